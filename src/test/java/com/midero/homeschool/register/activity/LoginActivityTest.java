/*
 * Registers an account through RegisterBusiness on the H2 test server, signs out, and then drives
 * LoginActivity. First a layout pass checks that the fields and buttons are on screen. A wrong
 * password must raise a notice dialog with the wrong-password text. The right password must start
 * MainActivity and leave the typed phone as LoginBusiness's signed-in account. Signing out first
 * means that account can only have come from the screen's own sign-in.
 */
package com.midero.homeschool.register.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.widget.EditText;
import android.widget.TextView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.main.ui.MainActivity;
import com.midero.homeschool.register.business.RegisterBusiness;
import com.midero.homeschool.widget.EditTextWithTip;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A registered user signs in with phone and password; a wrong password is told as such. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The rule wraps each test, and the register and sign-in calls below go to the server it
     * provides.
     */
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    @Test
    public void signsInWithPassword() throws Exception {
        // A one-element array lets the lambda store the callback's type, since a lambda may only
        // capture effectively final locals; it stays 0 until the callback fires.
        int[] got = new int[1];
        new RegisterBusiness(RuntimeEnvironment.getApplication()).register("王老师", "13800001501", "abc123",
                (com.midero.homeschool.activity.base.IBaseRefreshViewListener) (type, data) -> got[0] = type);
        // Registration answers asynchronously, so the test polls until the callback has reported
        // type 15 before it goes on.
        assertTrue(H2TestSupport.waitFor(() -> got[0] == 15));
        LoginBusiness.getInstance().logout();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // a layout pass: the password field, 登录 and 忘记密码 lie on the screen below the phone field
        H2TestSupport.assertTappable(login, R.id.btn_login, "登录");
        H2TestSupport.assertTappable(login, R.id.tv_forget_pwd, "忘记密码");
        // EditTextWithTip wraps the real EditText, whose text and hint are read through
        // getEditText().
        EditText password = ((EditTextWithTip) login.findViewById(R.id.et_login_password)).getEditText();
        // getGlobalVisibleRect returns true only when some part of the view lies on the screen
        // after the layout pass.
        assertTrue(password.getGlobalVisibleRect(new Rect()) && password.getHint().length() > 0);
        assertTrue(login.findViewById(R.id.btn_login).getGlobalVisibleRect(new Rect()) && login.findViewById(R.id.tv_forget_pwd).getGlobalVisibleRect(new Rect()));
        ((EditTextWithTip) login.findViewById(R.id.et_login_phone)).getEditText().setText("13800001501");
        ((EditTextWithTip) login.findViewById(R.id.et_login_password)).getEditText().setText("abc124");
        login.findViewById(R.id.btn_login).performClick();
        // The dialog appears only after the server replies, so the test polls the latest dialog
        // until its notice view holds the wrong-password text.
        assertTrue(H2TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && "你的密码有误。".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notice)).getText().toString())));
        ((EditTextWithTip) login.findViewById(R.id.et_login_password)).getEditText().setText("abc123");
        // Only the password is retyped; the phone field still holds the number typed above.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), H2TestSupport.nextStarted(login).getComponent().getClassName());
        assertEquals("13800001501", LoginBusiness.getInstance().getLoginUser().account);
    }
}
