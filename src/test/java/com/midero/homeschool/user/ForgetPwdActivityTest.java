/*
 * Resets a password through the forgot-password flow against the test server, then proves the new
 * password works by logging in directly. An unregistered phone is refused first. The registered
 * phone gets an SMS code. An empty code keeps the SMS screen in place, and the right code leads on
 * to the reset screen. The final login goes through the account center rather than through a
 * screen.
 */
package com.midero.homeschool.user;

import static com.midero.homeschool.main.ui.activity.MainActivityTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.P1TestSupport;
import com.midero.homeschool.R;
import com.midero.stubserver.P1Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class ForgetPwdActivityTest {

    @Test
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000501", "孙家长");
        P1TestSupport.logout();

        // visible() attaches the window so the views get measured; the next step waits until the
        // button has a height.
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().visible().get();
        assertEquals("忘记密码", ((TextView) forget.findViewById(R.id.tab_setting_titile)).getText().toString());
        assertTrue(P1TestSupport.waitFor(() -> forget.findViewById(R.id.btn_next_step).getHeight() > 0));
        ((EditText) forget.findViewById(R.id.et_login_phone)).setText("13800000599");
        forget.findViewById(R.id.btn_next_step).performClick();
        assertTrue(P1TestSupport.waitFor(() -> "未注册手机号".equals(ShadowToast.getTextOfLatestToast())));

        ((EditText) forget.findViewById(R.id.et_login_phone)).setText("13800000501");
        forget.findViewById(R.id.btn_next_step).performClick();
        assertTrue(P1TestSupport.waitFor(() -> "获取验证短信成功".equals(ShadowToast.getTextOfLatestToast())));
        // The SMS screen is built from the intent the forgot screen started, so it receives
        // whatever extras that screen set.
        Intent toSms = shadowOf(forget).getNextStartedActivity();
        ResetPwdSmsActivity sms = Robolectric.buildActivity(ResetPwdSmsActivity.class, toSms).setup().get();
        layOut(sms);
        P1TestSupport.assertShows(sms.findViewById(R.id.back_layout), "返回");
        // With the code field empty the check fails at once. No screen starts, and the fail tip is
        // the latest toast, checked without waiting.
        sms.findViewById(R.id.btn_next).performClick();
        assertNull(shadowOf(sms).getNextStartedActivity());
        assertEquals(sms.getString(R.string.CheckSmsFailTip), ShadowToast.getTextOfLatestToast());
        ((EditText) sms.findViewById(R.id.et_sms_code)).setText(P1Handler.smsCode("13800000501"));
        sms.findViewById(R.id.btn_next).performClick();
        // The right code starts the reset screen straight away, so its intent is read without a
        // wait.
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, shadowOf(sms).getNextStartedActivity()).setup().get();
        ((EditText) reset.findViewById(R.id.et_reset_pwd)).setText("newpass1");
        reset.findViewById(R.id.btn_next_step).performClick();
        assertTrue(P1TestSupport.waitFor(() -> "重置密码成功".equals(ShadowToast.getTextOfLatestToast())));

        final int[] result = new int[1];
        // The callback stores the error's ordinal plus one. That keeps 0 meaning no answer yet,
        // even for an ordinal of 0; success then reads as Err_Suc's ordinal plus one.
        AccountCenter.GetInstance().Async_Login("13800000501", "newpass1", (id, err, time) -> result[0] = err.ordinal() + 1);
        assertTrue(P1TestSupport.waitFor(() -> result[0] != 0));
        assertEquals(AccountCenter.ILoginCallBack.enumErr.Err_Suc.ordinal() + 1, result[0]);
    }
}
