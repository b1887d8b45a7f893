/*
 * Drives a new head teacher from the registration welcome screen, through the school pickers, to a
 * created class. Each next screen is built from the intent the previous one started. Province,
 * area, school and grade each take their first list row. The grade screen sends an intent back to
 * the class screen, which the same controller receives so the screen keeps its state. The done
 * screen then shows the typed class name and a numeric class number.
 */
package com.midero.homeschool.user;

import static com.midero.homeschool.main.ui.activity.MainActivityTest.layOut;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

/** A new head teacher picks city, area, school and grade from the server's lists and creates a class. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class CreateClassActivityTest {

    /** the screen that [from] started last, built and shown */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the queue, so a second call for the same
        // screen finds null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started by " + from.getClass().getSimpleName(), intent);
        // The cast is unchecked: a caller that expects another screen type fails with a
        // ClassCastException where the result is assigned.
        return (T) Robolectric.buildActivity((Class<T>) P1TestSupport.classOf(intent), intent).setup().get();
    }

    private static void clickFirst(ListView list) throws Exception {
        // Waits for a non-empty adapter, since the rows come from the server. populateItems then
        // has Robolectric create the child views, so getChildAt(0) is not null.
        assertTrue(P1TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
    }

    @Test
    public void headTeacherChoosesSchoolAndGradeAndCreatesClass() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000701", "李老师");
        Activity welcome = Robolectric.buildActivity(RegisterSuccessActivity.class).setup().get();
        layOut(welcome);
        P1TestSupport.assertShows(welcome.findViewById(R.id.btn_join_class_teacher), "我是班主任");
        welcome.findViewById(R.id.btn_join_class_teacher).performClick();
        ActivityController<CreateClassActivity> controller = Robolectric.buildActivity(CreateClassActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup();
        CreateClassActivity create = controller.get();
        assertEquals("创建班级", ((TextView) create.findViewById(R.id.tab_setting_titile)).getText().toString());
        assertNull(create.findViewById(R.id.btn_next));

        create.findViewById(R.id.menu_choose_school).performClick();
        SearchProvinceActivity province = next(create);
        clickFirst((ListView) province.findViewById(R.id.city_list));
        SearchAreaActivity area = next(province);
        clickFirst((ListView) area.findViewById(R.id.lv_area));
        ChooseSchoolActivity school = next(area);
        assertTrue(P1TestSupport.waitFor(() -> school.findViewById(R.id.listview) != null));
        assertNull(school.findViewById(R.id.ll_search_tip));
        clickFirst((ListView) school.findViewById(R.id.listview));
        ChooseGradeActivity grade = next(school);
        clickFirst((ListView) grade.findViewById(R.id.lv_first_year));
        Intent back = shadowOf(grade).getNextStartedActivity();
        assertEquals(CreateClassActivity.class, P1TestSupport.classOf(back));
        // newIntent hands the back intent to the create screen already built, instead of building
        // a new one. This way the school choice lands on the screen the test goes on using.
        controller.newIntent(back);
        // The school button must show the school name kept in the model singleton.
        assertEquals(com.midero.homeschool.model.CreateClassModle.getInstance().mSchoolName,
                ((TextView) create.findViewById(R.id.btn_choose_school)).getText().toString());

        ((EditText) create.findViewById(R.id.et_class_name)).setText("三年级二班");
        create.findViewById(R.id.btn_create_class).performClick();
        // peek waits without taking the intent, which next then consumes.
        assertTrue(P1TestSupport.waitFor(() -> shadowOf(create).peekNextStartedActivity() != null));
        CreateClassDoneActivity done = next(create);
        layOut(done);
        P1TestSupport.assertShows(done.findViewById(R.id.btn_copy), "复制班级号");
        assertEquals("三年级二班", ((TextView) done.findViewById(R.id.tv_class_name)).getText().toString());
        // The class number must be all digits, with at least one digit.
        assertTrue(((TextView) done.findViewById(R.id.tv_class_num)).getText().toString().matches("\\d+"));
    }
}
