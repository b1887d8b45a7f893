/*
 * Covers changing the phone number. The change screen opens password verification, which refuses a
 * wrong password, and the right one leads to entering a new number. That leads to an SMS code
 * screen, whose code is read from the server's P1Handler, and finally to a login with the new
 * number. A second test opens the code screen from a hand-built intent, waits for its code to be
 * issued, destroys the screen and registers another account, checking that leaving the screen
 * early does not block registration.
 */
package com.midero.homeschool.leaf.activity.setting;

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
import com.midero.stubserver.P1Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A parent proves the password (a wrong one refused), enters a new number and its SMS code, and signs in with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class ActivityChangePhoneNumsTest {

    @Test
    public void phoneIsChangedAfterPasswordAndSmsCode() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000801", "秦家长");
        Activity change = Robolectric.buildActivity(ActivityChangePhoneNums.class).setup().get();
        layOut(change);
        P1TestSupport.assertShows(change.findViewById(R.id.btn_change), "更换手机号");
        change.findViewById(R.id.btn_change).performClick();
        Activity verify = Robolectric.buildActivity(ActivityVerifyPassword.class, shadowOf(change).getNextStartedActivity()).setup().get();
        ((EditText) verify.findViewById(R.id.edittext_input)).setText("000000");
        verify.findViewById(R.id.btn_next).performClick();
        assertTrue(P1TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) verify.findViewById(R.id.edittext_input)).setText(P1TestSupport.PASSWORD);
        verify.findViewById(R.id.btn_next).performClick();
        // Once the right password is accepted, the screen starts the new-number screen, which is
        // built from that intent next.
        assertTrue(P1TestSupport.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null));

        Activity input = Robolectric.buildActivity(ActivityInputNewPhoneNums.class, shadowOf(verify).getNextStartedActivity()).setup().get();
        ((EditText) input.findViewById(R.id.edittext_code)).setText("13800000802");
        input.findViewById(R.id.btn_next).performClick();
        Intent sms = shadowOf(input).getNextStartedActivity();
        assertEquals(ActivityVerifyPhoneSMS.class, P1TestSupport.classOf(sms));
        Activity code = Robolectric.buildActivity(ActivityVerifyPhoneSMS.class, sms).setup().get();
        layOut(code);
        P1TestSupport.assertShows(code.findViewById(R.id.btn_next), "下一步");
        // The test waits until P1Handler.smsCode gives a non-null code for the new number, then
        // types that code.
        assertTrue(P1TestSupport.waitFor(() -> P1Handler.smsCode("13800000802") != null));
        ((EditText) code.findViewById(R.id.edittext_code)).setText(P1Handler.smsCode("13800000802"));
        code.findViewById(R.id.btn_next).performClick();
        assertTrue(P1TestSupport.waitFor(() -> "修改手机号成功".equals(ShadowToast.getTextOfLatestToast())));

        // Signing in with the new number checks that the account now answers to it.
        P1TestSupport.login("13800000802");
    }

    /** the code screen is left before a code is entered: a new account can still be registered afterwards */
    @Test
    public void registeringWorksAfterTheCodeScreenIsLeft() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13806503004", "魏家长");
        // The intent is built by hand with the new_phone_nums and login_password extras instead of
        // coming from the new-number screen.
        Intent sms = new Intent().putExtra("new_phone_nums", "13806503005").putExtra("login_password", P1TestSupport.PASSWORD);
        ActivityController<ActivityVerifyPhoneSMS> code = Robolectric.buildActivity(ActivityVerifyPhoneSMS.class, sms).setup();
        assertTrue(P1TestSupport.waitFor(() -> P1Handler.smsCode("13806503005") != null));
        // The screen is torn down while its code is still unused.
        code.pause().stop().destroy();
        // Registering another account must still succeed after the code screen is gone.
        P1TestSupport.registerAndLogin("13806503006", "魏妈妈");
    }
}
