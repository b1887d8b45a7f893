/*
 * Checks the feedback screen: pressing OK with no content is refused with a toast, while content
 * plus a contact is submitted to the server, shows a success toast and finishes the screen.
 */
package com.midero.homeschool.leaf.activity.setting;

import static com.midero.homeschool.main.ui.activity.MainActivityTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class ActivityFeedBackTest {

    @Test
    public void feedbackNeedsContentAndIsSent() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000201", "李家长");
        ActivityFeedBack activity = Robolectric.buildActivity(ActivityFeedBack.class).setup().get();
        layOut(activity);
        // The layout pass lets the OK button's label be checked.
        P1TestSupport.assertShows(activity.findViewById(R.id.btn_ok), "确定");
        activity.findViewById(R.id.btn_ok).performClick();
        // The empty-content check gives its toast at once, so it is read without waiting.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edittext_input_content)).setText("希望增加作业提醒");
        ((EditText) activity.findViewById(R.id.edittext_input_contact)).setText("13800000201");
        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(P1TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        // After the success toast the screen finishes itself.
        assertTrue(activity.isFinishing());
    }
}
