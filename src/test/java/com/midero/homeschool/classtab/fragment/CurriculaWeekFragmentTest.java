/*
 * Saves a five-day timetable for a new class through the account, then checks that
 * CurriculaActivity's week view shows it. Each day gets an 08:00 course and a 14:00 course, and
 * only the first day's afternoon course has a name. The first test reads the morning and afternoon
 * rows and each weekday's content_tv inside them. The second test only checks that the screen
 * still shows its title after an activity recreation with the week mode selected.
 */
package com.midero.homeschool.classtab.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.CourseSchedule;
import com.midero.homeschool.AccountCenter.CourseScheduleItem;
import com.midero.homeschool.AccountCenter.ICourseListCallBack;
import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.P1TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.classtab.CurriculaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The week view shows the class's timetable: a morning and an afternoon row, one course per weekday. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class CurriculaWeekFragmentTest {

    /**
     * Finds the weekday's layout inside a timetable row, then the course text inside that layout.
     */
    private static String day(View row, int dayLayout) {
        return ((TextView) row.findViewById(dayLayout).findViewById(R.id.content_tv)).getText().toString();
    }

    @Test
    public void weekViewShowsTheClassCourses() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000791", "吴老师");
        int classId = P1TestSupport.createClass("二年级六班");
        Account account = AccountCenter.GetInstance().GetCurAccount();
        // The schedule is built for the id that createClass returned, so CurriculaActivity reads
        // it for the signed-in teacher's class.
        CourseSchedule week = new CourseSchedule(classId);
        String[] am = {"语文", "数学", "英语", "音乐", "科学"};
        // Day index d fills AllDaysItem().get(d). The asserts below show that index 0 appears
        // under Monday, 1 under Tuesday and 4 under Friday.
        for (int d = 0; d < 5; d++) {
            week.AllDaysItem().get(d).AddCourseScheduleItem(new CourseScheduleItem("" + d, "08:00", 40, 0, am[d]));
            // Only day 0 gets an afternoon course name; the other four afternoon items carry an
            // empty name.
            week.AllDaysItem().get(d).AddCourseScheduleItem(new CourseScheduleItem("" + d, "14:00", 40, 1, d == 0 ? "美术" : ""));
        }
        // A one-element array so the anonymous callback can set a flag that the test reads.
        boolean[] saved = new boolean[1];
        account.Async_UpdateCourseScheduleList(week, new ICourseListCallBack() {
            public void OnQueryCourseListFromLocalComplete(int nReqId, CourseSchedule schedule) {
            }

            public void OnGetCourseListResult(int nReqId, enumGetResult result, CourseSchedule schedule) {
            }

            public void OnUpdateCourseListResult(int nReqId, enumUpdateResult result) {
                // Only UPDATE_SUC sets the flag; any other result leaves it false, so the waitFor
                // below fails.
                saved[0] = result == enumUpdateResult.UPDATE_SUC;
            }
        });
        assertTrue(P1TestSupport.waitFor(() -> saved[0]));

        CurriculaActivity screen = Robolectric.buildActivity(CurriculaActivity.class).setup().get();
        // The screen is used only after its latest dialog stops showing, so the mode click acts on
        // a loaded screen.
        assertTrue(P1TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        screen.findViewById(R.id.mode_check_btn).performClick();
        View weekView = screen.findViewById(R.id.week_fragment_layout);
        // Waits until the afternoon layout exists and holds exactly one row, so getChildAt(0)
        // below finds it.
        assertTrue(P1TestSupport.waitFor(() -> weekView.findViewById(R.id.pm_layout) != null
                && ((ViewGroup) weekView.findViewById(R.id.pm_layout)).getChildCount() == 1));
        View morning = ((ViewGroup) weekView.findViewById(R.id.am_layout)).getChildAt(0);
        View afternoon = ((ViewGroup) weekView.findViewById(R.id.pm_layout)).getChildAt(0);
        assertEquals("语文", day(morning, R.id.monday_layout));
        assertEquals("数学", day(morning, R.id.tuesday_layout));
        // am[4] is 科学, so the Friday column of the morning row shows the fifth day's course.
        assertEquals("科学", day(morning, R.id.friday_layout));
        assertEquals("2", ((TextView) afternoon.findViewById(R.id.index_tv)).getText().toString());
        assertEquals("美术", day(afternoon, R.id.monday_layout));
        // Tuesday's afternoon course was saved with an empty name and is shown as 无.
        assertEquals("无", day(afternoon, R.id.tuesday_layout));
    }

    @Test
    public void weekViewOutlivesARotation() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000794", "钱老师");
        P1TestSupport.createClass("二年级七班");
        ActivityController<CurriculaActivity> screen = Robolectric.buildActivity(CurriculaActivity.class).setup();
        assertTrue(P1TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        screen.get().findViewById(R.id.mode_check_btn).performClick();
        // Recreation happens after the mode click, so the rebuilt screen and fragments start with
        // the week mode selected.
        screen.recreate(); // the phone turns: Android makes the screen and its fragments anew
        P1TestSupport.assertShows(screen.get().findViewById(R.id.title_tv), "课程表");
    }
}
