/*
 * Robolectric tests of the class tab in MainActivity, run against a stub server.
 * J5ClassTestSupport calls set up the accounts, classes and posts by method and path. The real
 * activity is then built and driven through its views. The first test has a parent come online on
 * the push server before the teacher posts, so a push feeds the new-post bar. The second deletes a
 * post through its menu and checks both the server and the adapter. The third walks the class
 * switcher popup, which it reads from the fragment by reflection.
 */
package com.midero.homeschool.main.fragment;

import static com.midero.homeschool.cls.J5ClassTestSupport.call;
import static com.midero.homeschool.cls.J5ClassTestSupport.enc;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static com.midero.homeschool.main.ui.activity.MainActivityTest.layOut;
import static com.midero.homeschool.main.ui.activity.SettingActivityTest.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.cls.activity.ClassSearchActivity;
import com.midero.homeschool.cls.activity.CreateClassActivity;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.stubserver.J5PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TabClassFragmentTest {

    @Test
    public void aPushedNewPostShowsTheNewMessagesBarOfTheClass() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000991", "孔老师", User.ROLE_TYPE_TEACHER);
        // createClass returns a JSON object, and its "oid" string is the class id used in the
        // message paths below.
        String classId = J5ClassTestSupport.createClass(teacher, "十小", "一年级2班").get("oid").getAsString();
        // a post from before the parent joined: the list is not empty, so the bar waits for a tap
        call(teacher, "POST", "clazz_messages/" + classId, "message=" + enc("{\"content\":\"明天带尺子\"}"));
        User parent = J5ClassTestSupport.signUp("13900000992", "孔爸爸", User.ROLE_TYPE_PARENT);
        // The join goes through a child of the parent, so the class belongs to the parent before
        // the activity starts.
        J5ClassTestSupport.join(parent, J5ClassTestSupport.createChild(parent, "孔小明"), teacher, classId);
        J5ClassTestSupport.bindPushService();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.bootom_tab_layout)).getTabAt(2).select();
        // Waits until the tab has inflated its header and shows the joined class, so the class
        // list has come back before anything is pushed.
        assertTrue(waitFor(() -> main.findViewById(R.id.current_sel_class_name) != null
                && "一年级2班".contentEquals(((TextView) main.findViewById(R.id.current_sel_class_name)).getText())));
        // The second post is sent only once the parent is online on the push server, so it is
        // delivered while the parent's connection is up.
        assertTrue(waitFor(() -> J5PushServer.isOnline(parent.userId)));
        call(teacher, "POST", "clazz_messages/" + classId, "message=" + enc("{\"content\":\"周五春游\"}"));

        TextView bar = main.findViewById(R.id.new_post_noti_view);
        // the tab reloads its red dots 200 ms after the notices change: the looper's clock moves on too
        assertTrue(waitFor(() -> {
            // Each poll moves the main looper's clock 50 ms on, so the 200 ms delayed reload runs
            // after about four polls; the clock moves only when the test moves it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return bar.getVisibility() == View.VISIBLE;
        }));
        // The count is 1, because only the post sent while the parent watched is new, not the one
        // from before the join.
        assertEquals("1条新消息", bar.getText().toString());
    }

    @Test
    public void teacherDeletesHerPostFromTheClassList() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000993", "柳老师", User.ROLE_TYPE_TEACHER);
        String classId = J5ClassTestSupport.createClass(teacher, "十小", "一年级3班").get("oid").getAsString();
        // A post exists before the activity starts, so the list has one row to delete.
        call(teacher, "POST", "clazz_messages/" + classId, "message=" + enc("{\"content\":\"发错了\"}"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.bootom_tab_layout)).getTabAt(1).select();
        RecyclerView posts = J5ClassTestSupport.classPosts(main, 1);
        // Opens the menu of row 0 and picks the entry with the delete label, read from resources
        // so it matches the app's own string.
        J5ClassTestSupport.choosePostMenuItem(main, posts, 0, main.getString(R.string.del_post_label_str));
        // The delete waits for a confirming dialog, and the positive button of the latest dialog
        // confirms it.
        J5ClassTestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));

        // Both conditions must hold: the server's message list for the class is empty and the
        // adapter has dropped the row, so neither a local-only nor a server-only removal passes.
        assertTrue(waitFor(() -> call(teacher, "GET", "clazz_messages/clazz_messages", "clazz_id=" + classId)
                .getAsJsonArray("messages").size() == 0 && posts.getAdapter().getItemCount() == 0));
    }

    @Test
    public void theClassSwitcherSwitchesToTheOtherClassAndOpensCreatingAndJoining() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000994", "钱老师", User.ROLE_TYPE_TEACHER);
        J5ClassTestSupport.createClass(teacher, "十小", "一年级4班");
        J5ClassTestSupport.createClass(teacher, "十小", "一年级5班");
        for (String bubble : new String[]{"class_share_pop", "class_select_pop"}) { // first-run bubbles seen
            PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "GLOBAL_SETTING", bubble, true);
        }
        MainActivity main = J5ClassTestSupport.openClassTab("一年级4班").get();
        TextView header = main.findViewById(R.id.current_sel_class_name);
        // a layout pass: the head bar, tapped to switch, shows the class; the post list has the room below it
        layOut(main);
        View headBar = main.findViewById(R.id.header_bar_layout);
        // Height and width above zero show that the head bar and the class name took part in the
        // layout, and the bar's text starts with the selected class.
        assertTrue(headBar.getHeight() > 0 && header.getWidth() > 0 && words(headBar).startsWith("一年级4班"));
        // The refresh layout holding the post list must get more than 500 pixels, so the list
        // below the bar has real room.
        assertTrue(main.findViewById(R.id.compat_swipe_refresh_layout).getHeight() > 500);

        J5ClassTestSupport.click(header);
        PopupWindow popup = switcher(main); // the latest window may be a first-run bubble shown after it
        RecyclerView classes = popup.getContentView().findViewById(R.id.class_list);
        // The popup fills its list asynchronously, so both of the teacher's classes must be in the
        // adapter before the rows are measured.
        assertTrue(waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getItemCount() == 2));
        // The popup's list is measured and laid out by hand at 900 by 900 pixels; a RecyclerView
        // creates child views only in layout, so without this getChildAt(1) would be null.
        classes.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        classes.layout(0, 0, 900, 900);
        // Row 1 is the second class, the one not currently selected.
        assertEquals("一年级5班", ((TextView) classes.getChildAt(1).findViewById(R.id.class_name)).getText().toString());
        J5ClassTestSupport.click(classes.getChildAt(1));
        // Choosing a row must both close the popup and switch the header to that class.
        assertTrue(waitFor(() -> !popup.isShowing() && "一年级5班".contentEquals(header.getText())));

        // Empties the queue of started activities, so the next two reads see only the starts
        // caused by the create and join buttons.
        shadowOf(main).clearNextStartedActivities();
        J5ClassTestSupport.click(header);
        J5ClassTestSupport.click(switcher(main).getContentView().findViewById(R.id.btn_create_class));
        // getNextStartedActivity takes the oldest queued start, so the create button is checked
        // before join is clicked.
        assertEquals(CreateClassActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        J5ClassTestSupport.click(switcher(main).getContentView().findViewById(R.id.btn_join_class));
        assertEquals(ClassSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** the class tab's open class switcher */
    private static PopupWindow switcher(MainActivity main) throws Exception {
        // The popup field is read by reflection, and setAccessible keeps the access check from
        // stopping the read.
        java.lang.reflect.Field window = TabClassFragment.class.getDeclaredField("mSwitchClassWindow");
        window.setAccessible(true);
        // Looks through the activity's fragments for the class tab; the first TabClassFragment
        // found wins, and with none the helper returns null.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabClassFragment) {
                return (PopupWindow) window.get(f);
            }
        }
        return null;
    }
}
