/*
 * Walks the phone sign-in flow across three screens against the test server, handing each started
 * Intent to the next Robolectric activity. LoginActivity requests a code, InputVerifyActivity
 * takes four characters, and ChooseRoleActivity picks the parent role and opens MainActivity. The
 * characters typed on the verify screen come from the verify_code extra, so the test needs no
 * knowledge of what the server generated.
 */
package com.midero.homeschool.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.widget.EditText;

import com.midero.homeschool.R;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.register.bean.VerifyCode;
import com.midero.homeschool.widget.EditTextWithTip;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign-in by phone and SMS code: a new account chooses its role and reaches the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    @Test
    public void phoneAndCodeSignInThenParentRoleOpensTheMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditTextWithTip phone = login.findViewById(R.id.login_phone_et);
        // a layout pass: 获取验证码 lies on the screen below the phone field
        H2TestSupport.assertTappable(login, R.id.send_verify_btn, "获取验证码");
        assertTrue(login.findViewById(R.id.send_verify_btn).getGlobalVisibleRect(new Rect()));
        // A seven-digit number is tried first, and the first intent read after both taps is
        // checked as the verify screen's, so this shorter number is expected to start nothing.
        phone.getEditText().setText("1380000");
        login.findViewById(R.id.send_verify_btn).performClick();
        phone.getEditText().setText("13800000401");
        login.findViewById(R.id.send_verify_btn).performClick();
        Intent verifyIntent = H2TestSupport.nextStarted(login);
        assertEquals(InputVerifyActivity.class.getName(), verifyIntent.getComponent().getClassName());
        // The VerifyCode carried in the extras holds rand_chars, the code the test types in below.
        VerifyCode code = (VerifyCode) verifyIntent.getSerializableExtra("verify_code");

        InputVerifyActivity verify = Robolectric.buildActivity(InputVerifyActivity.class, verifyIntent).setup().get();
        // Each box gets one character in order: for example, rand_chars ABCD puts A in box 1
        // through D in box 4. No button is tapped after the fourth box, so filling it is what
        // starts the role screen.
        int[] ids = {R.id.verify_code_1, R.id.verify_code_2, R.id.verify_code_3, R.id.verify_code_4};
        for (int i = 0; i < 4; i++) {
            ((EditText) verify.findViewById(ids[i])).setText(code.rand_chars.substring(i, i + 1));
        }
        Intent roleIntent = H2TestSupport.nextStarted(verify);
        assertEquals(ChooseRoleActivity.class.getName(), roleIntent.getComponent().getClassName());
        // The login state is already set by the code check, before any role is chosen.
        assertTrue(LoginBusiness.getInstance().isLogin());
        assertEquals("13800000401", LoginBusiness.getInstance().getLoginUser().account);

        ChooseRoleActivity role = Robolectric.buildActivity(ChooseRoleActivity.class, roleIntent).setup().get();
        role.findViewById(R.id.layout_parent_role).performClick();
        assertEquals(MainActivity.class.getName(), H2TestSupport.nextStarted(role).getComponent().getClassName());
        // Tapping the parent tile stores role type 25 on the logged-in user.
        assertEquals(25, LoginBusiness.getInstance().getLoginUser().currentRoleType);
    }
}
