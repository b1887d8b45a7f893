/*
 * Registers a new phone through the register screen against the test server, then tries the same
 * phone again. A wrong SMS code is refused first. The real code, read from the stub server's
 * handler, then completes registration, opens the success screen and makes the new account
 * current. After logging out, a second request for a code for that phone is refused.
 */
package com.midero.homeschool.user;

import static com.midero.homeschool.main.ui.activity.MainActivityTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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
public class RegisterActivityTest {

    @Test
    public void registersWithTheSmsCodeAndRefusesARegisteredPhone() throws Exception {
        P1TestSupport.startServer();
        // Logging out first leaves no account current, so the register screen starts without one.
        P1TestSupport.logout();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        layOut(register);
        P1TestSupport.assertShows(register.findViewById(R.id.btn_register_getsms), "获取验证码");
        P1TestSupport.assertShows(register.findViewById(R.id.btn_register_done), "注册");
        ((EditText) register.findViewById(R.id.et_register_phone)).setText("13800000401");
        ((EditText) register.findViewById(R.id.et_register_password)).setText("abc123");
        register.findViewById(R.id.btn_register_getsms).performClick();
        assertTrue(P1TestSupport.waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) register.findViewById(R.id.et_register_name)).setText("钱家长");
        ((EditText) register.findViewById(R.id.et_register_sms)).setText("000000".equals(P1Handler.smsCode("13800000401")) ? "111111" : "000000");
        register.findViewById(R.id.btn_register_done).performClick();
        assertTrue(P1TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));

        ((EditText) register.findViewById(R.id.et_register_sms)).setText(P1Handler.smsCode("13800000401"));
        register.findViewById(R.id.btn_register_done).performClick();
        assertTrue(P1TestSupport.waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(RegisterSuccessActivity.class, P1TestSupport.nextStarted(register));
        assertEquals("13800000401", AccountCenter.GetInstance().GetCurAccount().AccountInfo().AccountPhone());

        P1TestSupport.logout();
        // A fresh screen carries no state from the first one; the refusal comes on the code
        // request, before any code is typed.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.et_register_phone)).setText("13800000401");
        ((EditText) again.findViewById(R.id.et_register_password)).setText("abc123");
        again.findViewById(R.id.btn_register_getsms).performClick();
        assertTrue(P1TestSupport.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
    }
}
