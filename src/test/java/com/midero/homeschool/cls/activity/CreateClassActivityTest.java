/*
 * Robolectric tests cover creating a class. The next helper fills the create screen: year dialog,
 * class-number list and a school returned as an activity result. It then taps next and returns the
 * intent that screen starts. The tests follow that intent to the perfection screen, where the
 * class is named, given a cover or left to be named by year and number. One test follows it to the
 * screen of an existing matching class instead. Each test checks the result by reading the
 * teacher's classes from the server.
 */
package com.midero.homeschool.cls.activity;

import static com.midero.homeschool.cls.J5ClassTestSupport.click;
import static com.midero.homeschool.cls.J5ClassTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.J5ClassTestSupport;
import com.midero.homeschool.cls.bean.ClassCreateRequest;
import com.midero.homeschool.cls.bean.School;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.main.ui.activity.MainActivityTest;
import com.midero.homeschool.system.IntentKey;
import com.midero.homeschool.user.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CreateClassActivityTest {

    /** The create screen filled in: this year, the class of that row, the school; "next" clicked; the screen it opens. */
    private static Intent next(CreateClassActivity create, int classRow, String schoolName) throws Exception {
        // Accepting the date dialog unchanged keeps its preset year.
        click(create.findViewById(R.id.rl_date));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        click(create.findViewById(R.id.rl_class_num));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, classRow, classRow);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        School school = new School();
        school.setSchool_name(schoolName);
        click(create.findViewById(R.id.rl_school));
        // The picker is not run; its result comes back under request code 2001 with a School
        // extra, and this code must match the one the screen checks.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), 2001,
                new Intent().putExtra(IntentKey.SCHOOL, school));
        // The next button must be enabled once year, number and school are all set.
        assertTrue(create.findViewById(R.id.btn_next).isEnabled());
        click(create.findViewById(R.id.btn_next));
        assertTrue(waitFor(() -> shadowOf(create).peekNextStartedActivity() != null));
        return shadowOf(create).getNextStartedActivity();
    }

    @Test
    public void teacherCreatesANamedClassInTheChosenSchool() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000921", "陈老师", User.ROLE_TYPE_TEACHER);
        // from the main screen, with its start's work done
        MainActivityTest.Task task = new MainActivityTest.Task();
        task.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        task.idle(1500);

        CreateClassActivity create = (CreateClassActivity) task.start(new Intent(RuntimeEnvironment.getApplication(), CreateClassActivity.class));
        Intent next = next(create, 0, "育才小学");
        assertEquals(ClassPerfectionActivity.class.getName(), next.getComponent().getClassName());

        ClassPerfectionActivity perfect = (ClassPerfectionActivity) task.start(next);
        ((EditText) perfect.findViewById(R.id.et_nick_name)).setText("阳光班");
        click(perfect.findViewById(R.id.btn_create));
        // the created class returns to the main screen, which the task holds alone
        task.follow(MainActivity.class);
        // After creation, the task holds only the main screen; the create and perfection screens
        // are gone.
        assertEquals(Collections.singletonList(MainActivity.class.getName()), task.names());
        assertEquals("阳光班", J5ClassTestSupport.classesOf(teacher, "t_clazzs").get(0).getAsJsonObject()
                .get("clazz_name").getAsString());
    }

    @Test
    public void teacherChoosesTheNewClassCover() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000924", "蒋老师", User.ROLE_TYPE_TEACHER);
        ClassCreateRequest request = classCreateRequest("2");

        ClassPerfectionActivity perfect = Robolectric.buildActivity(ClassPerfectionActivity.class,
                new Intent().putExtra(IntentKey.CLASS_CREATE_REQUEST, request)).setup().get();
        click(perfect.findViewById(R.id.btn_set_cover));
        // Cover 1 is chosen, and the stored class must carry default_portrait_no 1.
        J5ClassTestSupport.chooseCover(perfect, 1);
        ((EditText) perfect.findViewById(R.id.et_nick_name)).setText("星星班");
        click(perfect.findViewById(R.id.btn_create));
        assertTrue(waitFor(() -> shadowOf(perfect).peekNextStartedActivity() != null));
        assertEquals(1, J5ClassTestSupport.classesOf(teacher, "t_clazzs").get(0).getAsJsonObject()
                .get("default_portrait_no").getAsInt());
    }

    @Test
    public void theScreenItsLaunchOpensSkipsToAClassNamedByYearAndNumber() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000927", "韩老师", User.ROLE_TYPE_TEACHER);
        ClassCreateRequest request = classCreateRequest("3");

        CreateClassActivity create = Robolectric.buildActivity(CreateClassActivity.class).setup().get();
        // launch builds the intent, which the test takes from the create screen to build the
        // perfection screen.
        ClassPerfectionActivity.launch(create, request);
        ClassPerfectionActivity perfect = Robolectric.buildActivity(ClassPerfectionActivity.class,
                shadowOf(create).getNextStartedActivity()).setup().get();
        // Confirming without a nickname leaves the name to the year and serial number in the
        // request, 2021 and 3 here.
        click(perfect.findViewById(R.id.define_btn_ok));
        assertTrue(waitFor(() -> shadowOf(perfect).peekNextStartedActivity() != null));
        assertEquals("2021年3班", J5ClassTestSupport.classesOf(teacher, "t_clazzs").get(0).getAsJsonObject()
                .get("clazz_name").getAsString());
    }

    @Test
    public void teacherIsShownTheClassThatExistsAndCreatesHisOwnAnyway() throws Exception {
        User other = J5ClassTestSupport.signUp("13900000925", "沈老师", User.ROLE_TYPE_TEACHER);
        // Another teacher creates a class directly, in the current year at this school with serial
        // number 2; is_must_create=1 is part of the request.
        J5ClassTestSupport.call(other, "POST", "clazzs", "school_name=" + J5ClassTestSupport.enc("启明小学") + "&clazz_name="
                + J5ClassTestSupport.enc("二班") + "&join_year=" + Calendar.getInstance().get(Calendar.YEAR)
                + "&clazz_serial_no=2&default_portrait_no=0&is_must_create=1");
        J5ClassTestSupport.signUp("13900000926", "杨老师", User.ROLE_TYPE_TEACHER);

        // Row 1 at the same school is picked, and the test expects the existing class to be
        // offered rather than the perfection screen.
        Intent next = next(Robolectric.buildActivity(CreateClassActivity.class).setup().get(), 1, "启明小学");
        assertEquals(ClassHadActivity.class.getName(), next.getComponent().getClassName());
        ClassHadActivity had = Robolectric.buildActivity(ClassHadActivity.class, next).setup().get();
        // The existing class is the only one listed.
        assertEquals(1, had.class_list_view.getAdapter().getItemCount());
        click(had.findViewById(R.id.define_btn_ok));
        // Confirming on the existing-class screen still goes on to the perfection screen.
        assertEquals(ClassPerfectionActivity.class.getName(), shadowOf(had).getNextStartedActivity().getComponent().getClassName());
    }

    /** The request the class-create screens pass on: 育英小学, joined in 2021, that class number. */
    private static ClassCreateRequest classCreateRequest(String serialNo) {
        ClassCreateRequest request = new ClassCreateRequest();
        request.setSchool_name("育英小学");
        request.setJoin_year("2021");
        request.setClazz_serial_no(serialNo);
        return request;
    }
}
