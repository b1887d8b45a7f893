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
import com.midero.homeschool.cls.bean.School;
import com.midero.homeschool.system.IntentKey;
import com.midero.homeschool.user.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CreateClassActivityTest {

    @Test
    public void teacherCreatesANamedClassInTheChosenSchool() throws Exception {
        User teacher = J5ClassTestSupport.signUp("13900000921", "陈老师", User.ROLE_TYPE_TEACHER);

        CreateClassActivity create = Robolectric.buildActivity(CreateClassActivity.class).setup().get();
        click(create.findViewById(R.id.rl_date));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        click(create.findViewById(R.id.rl_class_num));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        School school = new School();
        school.setSchool_name("育才小学");
        click(create.findViewById(R.id.rl_school));
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), 2001,
                new Intent().putExtra(IntentKey.SCHOOL, school));
        assertTrue(create.findViewById(R.id.btn_next).isEnabled());
        click(create.findViewById(R.id.btn_next));
        assertTrue(waitFor(() -> shadowOf(create).peekNextStartedActivity() != null));
        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals(ClassPerfectionActivity.class.getName(), next.getComponent().getClassName());

        ClassPerfectionActivity perfect = Robolectric.buildActivity(ClassPerfectionActivity.class, next).setup().get();
        ((EditText) perfect.findViewById(R.id.et_nick_name)).setText("阳光班");
        click(perfect.findViewById(R.id.btn_create));
        assertTrue(waitFor(() -> shadowOf(perfect).peekNextStartedActivity() != null));
        assertEquals("阳光班", J5ClassTestSupport.classesOf(teacher, "t_clazzs").get(0).getAsJsonObject()
                .get("clazz_name").getAsString());
    }
}
