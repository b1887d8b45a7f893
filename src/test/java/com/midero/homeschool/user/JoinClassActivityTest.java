/*
 * Runs a new parent's join flows against the test server, building each screen from the intent the
 * previous one started. One test walks the province, area, school and grade pickers by row text to
 * a class list with no class. There, only the row's button opens an invite dialog. In the other, a
 * head teacher creates a class and the parent then searches by number. A malformed number and an
 * unknown one each give their own toast, the real number opens the apply screen, and applying
 * finishes that screen with a confirming toast.
 */
package com.midero.homeschool.user;

import static com.midero.homeschool.main.ui.activity.MainActivityTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.P1TestSupport;
import com.midero.homeschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A new parent finds a class by its number (a malformed or unknown one refused) and applies to join it; one whose
 * school lists no class for the grade is offered an invite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class JoinClassActivityTest {

    /**
     * Clearing toasts first means any toast seen afterwards belongs to this search. The wait ends
     * on either a toast or a started screen, and its result is not asserted. On a success with no
     * toast the method returns null and leaves the started intent for the caller.
     */
    private static String search(Activity join, String number) throws Exception {
        ShadowToast.reset();
        ((EditText) join.findViewById(R.id.et_join_class_num)).setText(number);
        join.findViewById(R.id.btn_join).performClick();
        P1TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(join).peekNextStartedActivity() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** the screen that [from] started last, built and shown */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) throws Exception {
        // peek waits without taking the intent, so the following get still finds it; without the
        // wait, a screen started late would give null.
        assertTrue(P1TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return (T) Robolectric.buildActivity((Class<T>) P1TestSupport.classOf(intent), intent).setup().get();
    }

    /** taps the row of the list whose text view [id] shows [text], once the list has it */
    private static void tap(ListView list, int id, String text) throws Exception {
        assertTrue(P1TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        // rowWith finds the row by the text shown in view id; a null row fails with the wanted
        // text as the message.
        View row = P1TestSupport.rowWith(list, id, text);
        assertNotNull(text, row);
        // The position comes from the row view itself, so the click targets that row wherever it
        // sits in the list.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    @Test
    public void parentWhoseClassIsNotListedIsOfferedAnInvite() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000743", "小红爸爸");

        Activity welcome = Robolectric.buildActivity(RegisterSuccessActivity.class).setup().get();
        welcome.findViewById(R.id.btn_join_parents).performClick();
        Activity join = next(welcome);
        join.findViewById(R.id.btn_search_class).performClick();
        Activity province = next(join);
        tap((ListView) province.findViewById(R.id.city_list), R.id.name, "北京");
        Activity area = next(province);
        tap((ListView) area.findViewById(R.id.lv_area), R.id.tv_area_list_item, "朝阳区");
        Activity school = next(area);
        assertTrue(P1TestSupport.waitFor(() -> school.findViewById(R.id.listview) != null));
        tap((ListView) school.findViewById(R.id.listview), R.id.tv_area_list_item, "朝阳实验小学");
        Activity grade = next(school);
        tap((ListView) grade.findViewById(R.id.lv_first_year), R.id.tv_area_list_item, "一年级");
        Activity choose = next(grade);

        // no class there yet: the list holds only the row "没有找到我的班级", which opens no class
        ListView classes = choose.findViewById(R.id.lv_area);
        assertTrue(P1TestSupport.waitFor(() -> classes.getAdapter() != null));
        assertEquals(1, classes.getAdapter().getCount());
        shadowOf(classes).populateItems();
        View row = classes.getChildAt(0);
        // The item click must start nothing, so the dialog that follows can only have come from
        // the button inside the row.
        classes.performItemClick(row, 0, classes.getAdapter().getItemId(0));
        assertNull(shadowOf(choose).peekNextStartedActivity());
        row.findViewById(R.id.btn_class_list).performClick();
        // The latest dialog is the one the button just showed; it must be showing and must offer
        // the invite button.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("邀请班主任创建班级", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_invite)).getText().toString());
    }

    @Test
    public void parentFindsClassByNumberAndApplies() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000741", "周老师");
        // The class is made by a head teacher account created first; its id is the number the
        // parent types.
        int classId = P1TestSupport.createClass("五年级一班");
        P1TestSupport.registerAndLogin("13800000742", "小军妈妈");

        Activity welcome = Robolectric.buildActivity(RegisterSuccessActivity.class).setup().get();
        layOut(welcome);
        P1TestSupport.assertShows(welcome.findViewById(R.id.btn_join_parents), "我是家长");
        welcome.findViewById(R.id.btn_join_parents).performClick();
        Intent open = shadowOf(welcome).getNextStartedActivity();
        Activity join = Robolectric.buildActivity(JoinClassActivity.class, open).setup().get();
        layOut(join);
        P1TestSupport.assertShows(join.findViewById(R.id.btn_join), "确定");
        // Zero gets the input-error toast, while 99999, a well-formed but unknown number, gets the
        // search-failed toast.
        assertEquals(join.getString(R.string.toast_class_id_input_err), search(join, "0"));
        assertEquals(join.getString(R.string.toast_search_class_fail), search(join, "99999"));
        // The real id opens the apply screen; its toast is not checked, and the started intent is
        // read next.
        search(join, String.valueOf(classId));
        Intent apply = shadowOf(join).getNextStartedActivity();
        assertEquals(ApplyJoinActivity.class, P1TestSupport.classOf(apply));

        Activity applyScreen = Robolectric.buildActivity(ApplyJoinActivity.class, apply).setup().get();
        layOut(applyScreen);
        P1TestSupport.assertShows(applyScreen.findViewById(R.id.menu_set_apply_item), "学生姓名");
        P1TestSupport.assertShows(applyScreen.findViewById(R.id.btn_apply_join), "申请加入班级");
        ((EditText) applyScreen.findViewById(R.id.btn_relate_student)).setText("小军");
        ((EditText) applyScreen.findViewById(R.id.et_relate_student_info)).setText("妈妈");
        applyScreen.findViewById(R.id.btn_apply_join).performClick();
        // Applying ends with the apply screen finishing, which is what the wait watches for; the
        // toast is checked after that.
        assertTrue(P1TestSupport.waitFor(applyScreen::isFinishing));
        assertEquals("已申请作为小军家长加入，请等待班主任审批", ShadowToast.getTextOfLatestToast());
    }
}
