/*
 * Tests the password change. verifyOld opens the old-password screen, submits a password and
 * returns the intent that screen started, or null if it started none. The test has a wrong old
 * password refused and the right one accepted. It then has two differing new passwords rejected
 * and a matching one saved, after which the main screen starts. Last it checks that the former
 * password is refused and the new one accepted.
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
import com.midero.homeschool.MainActivity;
import com.midero.homeschool.P1TestSupport;
import com.midero.homeschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Modify password: the old one is checked by the server, a wrong one refused, the new one checked and kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class ActivityChangePswTest {

    private static Intent verifyOld(String password) throws Exception {
        // Clearing toasts first keeps an earlier toast from ending the wait below at once.
        ShadowToast.reset();
        Activity verify = Robolectric.buildActivity(ActivityChangePsw.class).setup().get();
        ((EditText) verify.findViewById(R.id.edittext_input)).setText(password);
        verify.findViewById(R.id.btn_next).performClick();
        // The wait's result is not asserted: either a toast or a started screen ends it, and the
        // returned intent tells which.
        P1TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(verify).peekNextStartedActivity() != null);
        // getNextStartedActivity gives null when nothing was started, which the callers take as a
        // refusal.
        return shadowOf(verify).getNextStartedActivity();
    }

    @Test
    public void wrongOldPasswordIsRefusedAndTheNewOneIsKept() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000711", "赵家长");
        assertEquals(null, verifyOld("wrong1"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        Intent next = verifyOld(P1TestSupport.PASSWORD);
        assertEquals(ActivityChangePassword_new_password.class, P1TestSupport.classOf(next));
        Activity change = Robolectric.buildActivity(ActivityChangePassword_new_password.class, next).setup().get();
        layOut(change);
        P1TestSupport.assertShows(change.findViewById(R.id.back_layout), "返回");
        P1TestSupport.assertShows(change.findViewById(R.id.btn_finish), "完成");
        ((EditText) change.findViewById(R.id.edit_new_password)).setText("654321");
        ((EditText) change.findViewById(R.id.edit_verify_new_password)).setText("654322");
        change.findViewById(R.id.btn_finish).performClick();
        // Differing entries give this toast at once, so it is read without waiting.
        assertEquals("新密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.edit_verify_new_password)).setText("654321");
        change.findViewById(R.id.btn_finish).performClick();
        assertTrue(P1TestSupport.waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast())));
        // After saving, the screen starts the main screen.
        assertEquals(MainActivity.class, P1TestSupport.nextStarted(change));

        // After the change the former password is refused, so no screen is started.
        assertEquals(null, verifyOld(P1TestSupport.PASSWORD));
        assertEquals(ActivityChangePassword_new_password.class, P1TestSupport.classOf(verifyOld("654321")));
    }
}
