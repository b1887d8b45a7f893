/*
 * Checks the login screen against the test server for an account that was registered and then
 * logged out. After a layout pass it asserts that the password field and the three buttons are on
 * screen with their words. A wrong password then gets the refusal toast. The account's password
 * gets the success toast and starts the main screen.
 */
package com.midero.homeschool.user;

import static com.midero.homeschool.main.ui.activity.MainActivityTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class LoginActivityTest {

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneOpensTheMainScreen() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000301", "赵家长");
        P1TestSupport.logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // a layout pass: below the phone field, the password field, 登录, 注册 and 忘记密码 lie on the screen
        layOut(login);
        EditText password = login.findViewById(R.id.et_login_code);
        // getGlobalVisibleRect returns true only for a view with some visible area after layout;
        // the hint must also be non-empty.
        assertTrue(password.getGlobalVisibleRect(new Rect()) && password.getHint().length() > 0);
        // ids and words are parallel arrays: entry i of each is checked together, so both need the
        // same length.
        int[] ids = {R.id.btn_login, R.id.btn_register, R.id.tv_register_get_password};
        String[] words = {"登录", "注册", "忘记密码"};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(words[i], login.findViewById(ids[i]).getGlobalVisibleRect(new Rect()));
            P1TestSupport.assertShows(login.findViewById(ids[i]), words[i]);
        }
        ((com.midero.homeschool.widget.EditTextWithTip) login.findViewById(R.id.et_login_phone)).getEditText().setText("13800000301");
        ((EditText) login.findViewById(R.id.et_login_code)).setText("000000");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(P1TestSupport.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));

        ((EditText) login.findViewById(R.id.et_login_code)).setText(P1TestSupport.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(P1TestSupport.waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(MainActivity.class, P1TestSupport.nextStarted(login));
    }
}
