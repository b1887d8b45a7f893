/*
 * Robolectric tests of the class timetable screen against the P1 test server. open() builds the
 * activity, lays it out, checks its title and waits until no dialog is showing. lesson() returns
 * the first row of the morning layout, and shows() searches every weekday page for a course name.
 * The first test adds a course and a teacher through the account API so the course picker has an
 * entry, then adds a lesson, is refused a second at the same time, names the lesson, saves, and
 * finds it on a reopened screen. The second test moves the only lesson an hour later.
 */
package com.midero.homeschool.classtab;

import static com.midero.homeschool.main.ui.activity.MainActivityTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.ICourseCallBack;
import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.P1TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.view.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The head teacher adds an 08:00 lesson to the timetable (a second one at that time refused), names it, saves it, and sees it again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class CurriculaActivityTest {

    /** the first lesson row the screen shows (null: none) */
    private static View lesson(CurriculaActivity screen) {
        // The result is null both when the morning layout is absent and when it has no rows, so
        // waitFor can poll it before any lesson exists.
        ViewGroup am = screen.findViewById(R.id.am_layout);
        return am == null || am.getChildCount() == 0 ? null : am.getChildAt(0);
    }

    /** whether a lesson row under [view] (any weekday's page) names the course [course] */
    private static boolean shows(View view, String course) {
        // Only a view with the curriculum_tv id is cast and compared, so other TextViews never
        // match.
        if (view.getId() == R.id.curriculum_tv && ((TextView) view).getText().toString().equals(course)) {
            return true;
        }
        // The instanceof check in the loop condition stops the search at leaf views, and the first
        // match anywhere in the tree ends it.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), course)) {
                return true;
            }
        }
        return false;
    }

    private static CurriculaActivity open() throws Exception {
        CurriculaActivity screen = Robolectric.buildActivity(CurriculaActivity.class).setup().get();
        layOut(screen);
        P1TestSupport.assertShows(screen.findViewById(R.id.title_tv), "课程表");
        // The screen is handed back only once the latest dialog has closed, so tests start on a
        // loaded screen.
        assertTrue(P1TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        return screen;
    }

    @Test
    public void lessonIsAddedNamedSavedAndShown() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000762", "孙老师");
        // The second login is the account in use from here on and creates the class; the first
        // exists only so it can be added as the class's teacher below.
        P1TestSupport.registerAndLogin("13800000761", "郑老师");
        int classId = P1TestSupport.createClass("一年级三班");
        Account account = AccountCenter.GetInstance().GetCurAccount();
        // A one-slot array, because the anonymous callback can only write through an effectively
        // final variable.
        boolean[] added = new boolean[1];
        // The course is added through the account's async call rather than the course screen, and
        // the test waits on the add callback before going on.
        account.Async_AddCourse(classId, "语文", new ICourseCallBack() {
            public void OnGetCourseResult(CourseReqResult result, int nClassId, ArrayList<String> arrCourseInfo) {
            }

            public void OnAddCourseResult(CourseReqResult result, int nReqId, String courseName) {
                added[0] = true;
            }

            public void OnDelCourseResult(CourseReqResult result, int nReqId, String courseName) {
            }
        });
        assertTrue(P1TestSupport.waitFor(() -> added[0]));
        P1TestSupport.addTeacher(classId, "孙老师", "语文", "13800000762"); // the picker lists the courses a teacher took

        CurriculaActivity screen = open();
        CheckBox edit = screen.findViewById(R.id.edit_check_btn);
        edit.performClick();
        assertTrue(edit.isChecked());
        screen.findViewById(R.id.add_btn).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        // Running the main looper's pending tasks lets the time dialog finish setting up before
        // OK; its untouched wheels give the 08:00 start checked below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        time.findViewById(R.id.ok_btn).performClick();
        // The failure message carries the latest toast, the first day's lesson count and whether
        // the dialog is still up, to show why no row appeared.
        assertTrue("toast " + ShadowToast.getTextOfLatestToast() + ", lessons "
                + screen.getCourseSchedule().AllDaysItem().get(0).ArrCourseScheduleItem().size() + ", dialog " + time.isShowing(),
                P1TestSupport.waitFor(() -> lesson(screen) != null));
        // A lesson lasts 40 minutes: it starts at 08:00 and ends at 08:40.
        assertEquals("08:00 ~ 08:40", ((TextView) lesson(screen).findViewById(R.id.interval_tv)).getText().toString());
        screen.findViewById(R.id.add_btn).performClick();
        Dialog clash = ShadowDialog.getLatestDialog();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clash.findViewById(R.id.ok_btn).performClick();
        // A second lesson at the same default time is refused with a clash toast, and the test
        // then dismisses that dialog by hand.
        assertTrue(P1TestSupport.waitFor(() -> "添加的课程时间与已有的课程时间冲突，请重新添加！".equals(ShadowToast.getTextOfLatestToast())));
        clash.dismiss();

        lesson(screen).findViewById(R.id.curriculum_layout).performClick();
        // The course picker is told apart from the two time dialogs by identity and by holding a
        // list_view.
        assertTrue(P1TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != time && ShadowDialog.getLatestDialog() != clash && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.list_view) != null));
        ListView courses = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        assertTrue(P1TestSupport.waitFor(() -> courses.getAdapter() != null));
        shadowOf(courses).populateItems();
        // Picking row 0 names the lesson with the only course the class has.
        courses.performItemClick(courses.getChildAt(0), 0, 0);
        // Clicking edit a second time leaves edit mode, and the success toast shows the timetable
        // was saved.
        edit.performClick();
        assertTrue(P1TestSupport.waitFor(() -> screen.getString(R.string.class_curricula_update_success).equals(ShadowToast.getTextOfLatestToast())));

        // The new screen loads from the server, so finding the course there shows it was stored.
        CurriculaActivity again = open();
        assertTrue(P1TestSupport.waitFor(() -> shows(again.findViewById(R.id.view_pager), "语文")));
    }

    @Test
    public void onlyLessonMovesLater() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000764", "周老师");
        P1TestSupport.createClass("一年级四班");
        CurriculaActivity screen = open();
        screen.findViewById(R.id.edit_check_btn).performClick();
        screen.findViewById(R.id.add_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue(P1TestSupport.waitFor(() -> lesson(screen) != null));

        // the 08:00 lesson moved to 09:00, where no other lesson is
        lesson(screen).findViewById(R.id.interval_layout).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((WheelView) time.findViewById(R.id.hour_view)).setCurrentItem(9);
        time.findViewById(R.id.ok_btn).performClick();
        // The interval view is looked up once, and the wait then polls its text.
        TextView interval = lesson(screen).findViewById(R.id.interval_tv);
        assertTrue(P1TestSupport.waitFor(() -> "09:00 ~ 09:40".equals(interval.getText().toString())));
    }
}
