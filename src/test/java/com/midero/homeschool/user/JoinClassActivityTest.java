package com.midero.homeschool.user;

import static com.midero.homeschool.main.ui.activity.MainActivityTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.P1TestSupport;
import com.midero.homeschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A new parent finds a class by its number (a malformed or unknown one refused) and applies to join it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class JoinClassActivityTest {

    private static String search(Activity join, String number) throws Exception {
        ShadowToast.reset();
        ((EditText) join.findViewById(R.id.et_join_class_num)).setText(number);
        join.findViewById(R.id.btn_join).performClick();
        P1TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(join).peekNextStartedActivity() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void parentFindsClassByNumberAndApplies() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000741", "周老师");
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
        assertEquals(join.getString(R.string.toast_class_id_input_err), search(join, "0"));
        assertEquals(join.getString(R.string.toast_search_class_fail), search(join, "99999"));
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
        assertTrue(P1TestSupport.waitFor(applyScreen::isFinishing));
        assertEquals("已申请作为小军家长加入，请等待班主任审批", ShadowToast.getTextOfLatestToast());
    }
}
