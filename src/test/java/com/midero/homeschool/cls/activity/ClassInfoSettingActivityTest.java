/*
 * Tests the class settings screens against the J5 stub server through J5ClassTestSupport. Each
 * test signs up a new teacher with its own phone number, creates a class by a direct API call,
 * drives the screens by clicks, and checks the outcome by reading the user's classes back from the
 * server with classesOf. Activities that a screen starts are caught with shadowOf, built with
 * Robolectric, and their results are handed back by hand. The tests cover renaming, changing the
 * cover, transferring the class and then leaving it, and dissolving it, with the last one also
 * checking what the class tab shows afterwards.
 */
package com.midero.homeschool.cls.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.assertShows;
import static com.midero.homeschool.cls.J5ClassTestSupport.classesOf;
import static com.midero.homeschool.cls.J5ClassTestSupport.click;
import static com.midero.homeschool.cls.J5ClassTestSupport.layOut;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.main.view.ClassEmptyView;
import com.midero.homeschool.user.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ClassInfoSettingActivityTest {

    /**
     * arrayClassInfoFromData reads a {"clazzs":[...]} object, so the single class JSON is wrapped
     * in that shape and its first entry is returned.
     */
    private static ClassInfo classInfo(JsonObject clazz) {
        return ClassInfo.arrayClassInfoFromData("{\"clazzs\":[" + clazz + "]}").get(0);
    }

    /**
     * The class reaches the screen as the "class_info" extra, the same key the editor and detail
     * screens use.
     */
    private static ClassInfoSettingActivity open(JsonObject clazz) {
        return Robolectric.buildActivity(ClassInfoSettingActivity.class,
                new Intent().putExtra("class_info", classInfo(clazz))).setup().get();
    }

    /** Opens the header menu and clicks its item of that text. */
    private static void menu(Activity screen, int item) throws Exception {
        click(screen.findViewById(R.id.define_btn_menu));
        // Menu items are matched by their shown text, not by index, so the string resource is
        // resolved first.
        String text = screen.getString(item);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.menu_list_view) != null));
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.menu_list_view);
        // Every row with matching text is clicked; if none matches, nothing is clicked and the
        // caller's later wait fails.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (text.contentEquals(((TextView) items.getChildAt(i)).getText())) {
                click(items.getChildAt(i));
            }
        }
    }

    /**
     * Taps the positive button of the latest dialog, so it must follow the action that opened the
     * confirmation.
     */
    private static void confirm() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
    }

    @Test
    public void creatorRenamesTheClass() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000931", "孙老师", User.ROLE_TYPE_TEACHER);
        JsonObject clazz = J5ClassTestSupport.createClass(teacher, "二中", "初一1班");
        // The main screen's header is kept to check at the end that the new name reaches it, not
        // only the server.
        TextView header = J5ClassTestSupport.openClassTab("初一1班").get().findViewById(R.id.current_sel_class_name);

        ClassInfoDetailSettingActivity edit = Robolectric.buildActivity(ClassInfoDetailSettingActivity.class,
                new Intent().putExtra("class_info", classInfo(clazz))).setup().get();
        // on a phone's screen each row the creator taps holds its words
        layOut(edit.findViewById(android.R.id.content));
        assertShows(edit.findViewById(R.id.rl_class_name), "初一1班");
        assertShows(edit.findViewById(R.id.rl_class_serial_number), "班级");
        assertShows(edit.findViewById(R.id.rl_join_year), "入学年份");
        assertShows(edit.findViewById(R.id.rl_school), "二中");
        ((EditText) edit.findViewById(R.id.et_class_name)).setText("初一火箭班");
        click(edit.findViewById(R.id.define_btn_ok));
        // get(0) is the only class in this teacher's t_clazzs list; the name is polled because the
        // save is sent in the background.
        assertTrue(waitFor(() -> "初一火箭班".equals(classesOf(teacher, "t_clazzs").get(0).getAsJsonObject()
                .get("clazz_name").getAsString())));
        assertTrue(waitFor(() -> "初一火箭班".contentEquals(header.getText())));
    }

    @Test
    public void creatorChangesTheClassCover() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000935", "魏老师", User.ROLE_TYPE_TEACHER);
        JsonObject clazz = J5ClassTestSupport.createClass(teacher, "六中", "初一2班");

        ClassInfoSettingActivity setting = open(clazz);
        click(setting.findViewById(R.id.btn_set_cover));
        // Row 1 of the cover grid is picked; the class was created with default_portrait_no=0, so
        // the wait can pass only once the change is saved.
        J5ClassTestSupport.chooseCover(setting, 1);
        assertTrue(waitFor(() -> classesOf(teacher, "t_clazzs").get(0).getAsJsonObject().get("default_portrait_no").getAsInt() == 1));
    }

    @Test
    public void creatorTransfersTheClassThenLeavesIt() throws Exception {
        User creator = J5ClassTestSupport.signUp("13900000932", "吴老师", User.ROLE_TYPE_TEACHER);
        JsonObject clazz = J5ClassTestSupport.createClass(creator, "三中", "初二2班");
        // The class id comes from the creation reply's oid.
        String classId = clazz.get("oid").getAsString();
        User other = J5ClassTestSupport.signUp("13900000933", "郑老师", User.ROLE_TYPE_TEACHER);
        J5ClassTestSupport.join(other, null, creator, classId);
        // signUp logged the other teacher in on the app, so the creator is logged in again before
        // opening the screen.
        J5ClassTestSupport.logIn(creator);
        // The class is read back after the join so that the screen gets the class as the server
        // now holds it.
        clazz = classesOf(creator, "t_clazzs").get(0).getAsJsonObject();

        ClassInfoSettingActivity setting = open(clazz);
        assertEquals(clazz.get("clazz_number").getAsString(), ((TextView) setting.findViewById(R.id.tv_class_id)).getText().toString());
        // The transfer item starts the teacher picker; its intent is taken from the shadow and
        // built by hand below.
        menu(setting, R.string.transfer_clz_info_label_str);
        Intent pick = shadowOf(setting).getNextStartedActivity();
        TransferClassTeacherSelActivity sel = Robolectric.buildActivity(TransferClassTeacherSelActivity.class, pick).setup().get();
        RecyclerView list = sel.findViewById(R.id.contact_list);
        // Two teachers are in the class, but the picker is expected to list one row, the other
        // teacher.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        // The RecyclerView creates no child views until measured and laid out, and getChildAt(0)
        // needs one.
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 900);
        click(list.getChildAt(0));
        click(sel.findViewById(R.id.define_btn_ok));
        // Feeding the picker's result back makes the settings screen ask for confirmation, which
        // confirm() accepts.
        shadowOf(setting).receiveResult(pick, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        confirm();
        assertTrue(waitFor(() -> other.userId.equals(classesOf(creator, "t_clazzs").get(0).getAsJsonObject()
                .get("master_uid").getAsString())));

        // Opened again from fresh server JSON, since the class's master_uid has changed since the
        // first screen was built.
        ClassInfoSettingActivity again = open(classesOf(creator, "t_clazzs").get(0).getAsJsonObject());
        menu(again, R.string.out_class);
        confirm();
        // After the leave is confirmed, the creator's t_clazzs list must become empty.
        assertTrue(waitFor(() -> classesOf(creator, "t_clazzs").size() == 0));
    }

    @Test
    public void creatorDissolvesTheClass() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000934", "冯老师", User.ROLE_TYPE_TEACHER);
        J5ClassTestSupport.createClass(teacher, "四中", "初三3班");
        // the class tab's 设置
        MainActivity main = J5ClassTestSupport.openClassTab("初三3班").get();
        TabLayout tabMenu = main.findViewById(R.id.class_head_opt_menu_layout);
        // The last tab of the class head menu is the settings entry; selecting it starts
        // ClassInfoSettingActivity, whose intent is caught below.
        tabMenu.getTabAt(tabMenu.getTabCount() - 1).select();
        ClassInfoSettingActivity setting = Robolectric.buildActivity(ClassInfoSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        menu(setting, R.string.dismiss_clz_info_label_str);
        confirm();
        assertTrue(waitFor(() -> classesOf(teacher, "t_clazzs").size() == 0));
        // The settings screen is expected to finish on its own once the class is dissolved.
        assertTrue(waitFor(setting::isFinishing));

        // back on the tab: the create/join page covers all of it, the head bar with the class and its menu too
        ViewGroup tab = (ViewGroup) main.findViewById(R.id.header_bar_layout).getParent();
        // The empty view is expected to be added as the last child of the header bar's parent,
        // above the header bar.
        assertTrue(waitFor(() -> tab.getChildAt(tab.getChildCount() - 1) instanceof ClassEmptyView));
        // Laying out the whole window gives both the tab and the page real sizes to compare.
        layOut(main.getWindow().getDecorView());
        View page = ((ViewGroup) tab.getChildAt(tab.getChildCount() - 1)).getChildAt(0);
        // Comparing width and height as one "WxH" string makes a failure show both sizes.
        assertEquals(tab.getWidth() + "x" + tab.getHeight(), page.getWidth() + "x" + page.getHeight());
        // An opaque background means the head bar and class content beneath cannot show through
        // the page.
        assertTrue(page.getBackground() != null && page.getBackground().getOpacity() == PixelFormat.OPAQUE);
        assertShows(page.findViewById(R.id.btn_create_class), main.getString(R.string.create_class));
    }
}
