/*
 * Walks the test screen through registering by SMS code and then logging in against the test
 * server, reading each outcome from the latest toast. The code typed is the one the stub server's
 * handler recorded for the phone. Login is tried first with a wrong password and then with the
 * password the test expects registration to have set.
 */
package com.midero.homeschool.test;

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
public class TestActivityTest {

    @Test
    public void registersBySmsCodeThenLogsIn() throws Exception {
        P1TestSupport.startServer();
        final TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Typing starts only once the account center reports ready; the same check is repeated
        // after registering, before login is tried.
        assertTrue(P1TestSupport.waitFor(() -> AccountCenter.GetInstance().IsReady()));
        ((EditText) activity.findViewById(R.id.editTextOfPhoneNum)).setText("13800000001");
        activity.findViewById(R.id.btnGetSms).performClick();
        // A recorded code shows that the server received the SMS request, so the code can be read
        // back and typed in.
        assertTrue(P1TestSupport.waitFor(() -> P1Handler.smsCode("13800000001") != null));
        assertTrue(P1TestSupport.waitFor(() -> "请从短信中输入验证码".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) activity.findViewById(R.id.editTextOfSms)).setText(P1Handler.smsCode("13800000001"));
        activity.findViewById(R.id.btnRegist).performClick();
        assertTrue(P1TestSupport.waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast())));

        assertTrue(P1TestSupport.waitFor(() -> AccountCenter.GetInstance().IsReady()));
        ((EditText) activity.findViewById(R.id.editTextPwd)).setText("654321");
        activity.findViewById(R.id.btnLogin).performClick();
        assertTrue(P1TestSupport.waitFor(() -> "登录密码错误".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) activity.findViewById(R.id.editTextPwd)).setText("123456");
        activity.findViewById(R.id.btnLogin).performClick();
        assertTrue(P1TestSupport.waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast())));
        // The current account's phone shows that the login switched to the new account.
        assertEquals("13800000001", AccountCenter.GetInstance().GetCurAccount().AccountInfo().AccountPhone());
    }
}
