/*
 * Drives the class-member screens through Robolectric against the server that P1TestSupport
 * starts. A head teacher adds a student, is refused a short phone number, opens the student's info
 * and edit screens, and renames the student. Robolectric does not launch a started activity or
 * deliver its result by itself. So each step reads the intent the previous screen started, builds
 * the next activity from it, and passes results back with receiveResult. The helpers names and
 * rowOf read the member ListView through each row's name_tv. The second test adds a course first,
 * then picks it as a teacher's course from a dialog.
 */
package com.midero.homeschool.classtab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The head teacher adds a student (a malformed phone is refused), sees it listed, and renames it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class MemberListActivityTest {

    /** the names the member list shows */
    static String names(ListView list) {
        // populateItems makes the ListView create child views for its adapter items, so
        // getChildCount and getChildAt below see every row.
        shadowOf(list).populateItems();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name_tv);
            // Rows without a name_tv are skipped, so they add nothing to the result.
            if (name != null) {
                b.append(name.getText()).append(' ');
            }
        }
        // Names are joined with a trailing space, e.g. "小红 小红红 ", so callers test with contains.
        return b.toString();
    }

    /** the position of the row that names [name] */
    static int rowOf(ListView list, String name) {
        // The loop has no upper bound, so the name must already be listed and the rows populated,
        // as names() does first. It stops at the first row whose name contains the text, so "小红"
        // would also match a row reading "小红红".
        int row = 0;
        while (list.getChildAt(row).findViewById(R.id.name_tv) == null
                || !((TextView) list.getChildAt(row).findViewById(R.id.name_tv)).getText().toString().contains(name)) {
            row++;
        }
        return row;
    }

    @Test
    public void studentIsAddedListedAndRenamed() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000731", "钱老师");
        P1TestSupport.createClass("四年级三班");
        ActivityController<MemberListActivity> listScreen = Robolectric.buildActivity(MemberListActivity.class).setup();
        MemberListActivity members = listScreen.get();
        members.findViewById(R.id.addmember_btn).performClick();
        // Reads the intent and request code that the add button started for a result, so the add
        // screen can be built from that intent.
        ShadowActivity.IntentForResult addIntent = shadowOf(members).getNextStartedActivityForResult();
        AddMemberActivity add = Robolectric.buildActivity(AddMemberActivity.class, addIntent.intent).setup().get();
        ((EditText) add.findViewById(R.id.patriarch_name_edit)).setText("小红");
        ((EditText) add.findViewById(R.id.patriarch_phone_edit)).setText("1380000");
        add.findViewById(R.id.patriarch_finish_btn).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.patriarch_phone_edit)).setText("13800000732");
        add.findViewById(R.id.patriarch_finish_btn).performClick();
        assertTrue(P1TestSupport.waitFor(add::isFinishing));
        // Hands the add screen's result code and intent to the list screen's result handling,
        // because Robolectric does not return it on its own.
        shadowOf(members).receiveResult(addIntent.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ListView list = members.findViewById(R.id.list_view);
        assertTrue(P1TestSupport.waitFor(() -> names(list).contains("小红")));

        int row = rowOf(list, "小红");
        list.performItemClick(list.getChildAt(row), row, 0);
        Intent info = shadowOf(members).getNextStartedActivity();
        Activity infoScreen = Robolectric.buildActivity(MemberInfoActivity.class, info).setup().get();
        assertTrue(((TextView) infoScreen.findViewById(R.id.name_tv)).getText().toString().contains("小红"));
        // Starts the edit screen from the info screen with the member_info extra of the info
        // intent and the argument 1, so the edit screen gets the same member.
        MemberEditActivity.startActivity(infoScreen, info.getParcelableExtra("member_info"), 1);
        ShadowActivity.IntentForResult editIntent = shadowOf(infoScreen).getNextStartedActivityForResult();
        MemberEditActivity edit = Robolectric.buildActivity(MemberEditActivity.class, editIntent.intent).setup().get();
        // Clicking finish before any field changes gives the no-change toast rather than a save.
        edit.findViewById(R.id.finish_btn).performClick();
        assertEquals("无信息修改", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.name_edit)).setText("小红红");
        edit.findViewById(R.id.finish_btn).performClick();
        assertTrue(P1TestSupport.waitFor(edit::isFinishing));

        // A fresh list screen shows the rename only if the edit was stored, since no result is
        // passed back here.
        Activity again = Robolectric.buildActivity(MemberListActivity.class).setup().get();
        ListView list2 = again.findViewById(R.id.list_view);
        assertTrue(P1TestSupport.waitFor(() -> names(list2).contains("小红红")));
    }

    /** a course teacher is added with the course picked from the class's course list */
    @Test
    public void teacherIsAddedWithACourseOfTheClass() throws Exception {
        // Adds the course 科学 to the new class first, so the teacher's course picker has an entry
        // to choose.
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000735", "周老师");
        P1TestSupport.createClass("四年级四班");
        CourseListActivity courses = Robolectric.buildActivity(CourseListActivity.class).setup().get();
        ListView courseList = courses.findViewById(R.id.list_view);
        // The course list is used only after the latest dialog has stopped showing.
        assertTrue(P1TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        CourseListActivityTest.add(courseList, "科学");
        assertTrue(P1TestSupport.waitFor(() -> P1TestSupport.rowWith(courseList, R.id.course_tv, "科学") != null));

        AddMemberActivity add = Robolectric.buildActivity(AddMemberActivity.class).setup().get();
        add.findViewById(R.id.tab_teacher).performClick();
        // The course button is looked up only after the teacher tab is clicked and the button is
        // found.
        assertTrue(P1TestSupport.waitFor(() -> add.findViewById(R.id.course_btn) != null));
        add.findViewById(R.id.course_btn).performClick();
        // The picker is read only once its dialog holds a list view with an adapter set; before
        // that getChildAt would have nothing to return.
        assertTrue(P1TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list_view) != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).getAdapter() != null));
        ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        shadowOf(picker).populateItems();
        assertEquals("科学", ((TextView) picker.getChildAt(0).findViewById(R.id.course_tv)).getText().toString());
        picker.performItemClick(picker.getChildAt(0), 0, 0);
        // Clicking the picker row copies the course name into the teacher form's course field.
        assertEquals("科学", ((TextView) add.findViewById(R.id.teacher_course_tv)).getText().toString());
        ((EditText) add.findViewById(R.id.teacher_name_edit)).setText("郑老师");
        ((EditText) add.findViewById(R.id.teacher_phone_edit)).setText("13800000736");
        add.findViewById(R.id.teacher_finish_btn).performClick();
        // The add screen finishing after a valid name and phone is the sign that the teacher was
        // accepted.
        assertTrue(P1TestSupport.waitFor(add::isFinishing));
    }

}
