package com.midero.homeschool.classtab;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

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

/** The head teacher adds a course to the class's course list, finds it there when reopened, and deletes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class CourseListActivityTest {

    /** types [course] into the add dialog that the list's add row opens, and confirms it */
    static void add(ListView list, String course) {
        shadowOf(list).populateItems();
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.add_btn).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit)).setText(course);
        input.findViewById(R.id.ok_btn).performClick();
    }

    @Test
    public void courseIsAddedAndDeleted() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000771", "冯老师");
        P1TestSupport.createClass("二年级一班");
        CourseListActivity screen = Robolectric.buildActivity(CourseListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        assertTrue(P1TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        add(list, "美术");
        assertTrue(P1TestSupport.waitFor(() -> P1TestSupport.rowWith(list, R.id.course_tv, "美术") != null));

        // opened again, the list the server gives holds the added course
        screen.finish();
        screen = Robolectric.buildActivity(CourseListActivity.class).setup().get();
        ListView again = screen.findViewById(R.id.list_view);
        assertTrue(P1TestSupport.waitFor(() -> P1TestSupport.rowWith(again, R.id.course_tv, "美术") != null));
        ((android.widget.CheckBox) screen.findViewById(R.id.edit_btn)).setChecked(true);
        P1TestSupport.rowWith(again, R.id.course_tv, "美术").findViewById(R.id.delete_btn).performClick();
        assertTrue(P1TestSupport.waitFor(() -> P1TestSupport.rowWith(again, R.id.course_tv, "美术") == null));
    }

    /** a course the class already has is refused by the server: the screen says so instead of waiting on */
    @Test
    public void addingACourseTwiceIsReportedAsFailed() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000772", "褚老师");
        P1TestSupport.createClass("二年级二班");
        CourseListActivity screen = Robolectric.buildActivity(CourseListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        assertTrue(P1TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        add(list, "书法");
        assertTrue(P1TestSupport.waitFor(() -> P1TestSupport.rowWith(list, R.id.course_tv, "书法") != null));
        add(list, "书法");
        assertTrue(P1TestSupport.waitFor(() -> "添加课程失败".equals(ShadowToast.getTextOfLatestToast())));
    }
}
