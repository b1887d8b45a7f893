package com.midero.homeschool.register.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.EditText;
import android.widget.TextView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.main.ui.MainActivity;
import com.midero.homeschool.register.bean.VerifyCode;
import com.midero.homeschool.register.business.RegisterBusiness;
import com.midero.homeschool.widget.EditTextWithTip;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registering with a password, the role and H2's home of the role, then a new password by SMS code: only the new one signs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Rule
    public final H2TestSupport.Server server = new H2TestSupport.Server();

    private static int login(String phone, String password) throws Exception {
        int[] got = new int[1];
        new RegisterBusiness(RuntimeEnvironment.getApplication()).login(phone, password,
                (com.midero.homeschool.activity.base.IBaseRefreshViewListener) (type, data) -> got[0] = type == 10 ? got[0] : type);
        assertTrue(H2TestSupport.waitFor(() -> got[0] != 0));
        return got[0];
    }

    /** H2's main screen, started from the screen, shows the home of the role (its view with the given id). */
    private static void assertHome(Activity from, int homeView) throws Exception {
        Intent next = H2TestSupport.nextStarted(from);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        assertTrue(H2TestSupport.waitFor(() -> main.findViewById(homeView) != null && main.findViewById(homeView).isShown()));
    }

    /** The role screen that registration opened: the role is chosen, H2's home of the role opens; also on signing in again on H2's sign-in screen. */
    private static void chooseRole(RegisterActivity register, String password, int roleView, int homeView) throws Exception {
        Intent roleIntent = H2TestSupport.nextStarted(register);
        assertEquals(ChooseRoleActivity.class.getName(), roleIntent.getComponent().getClassName());
        ChooseRoleActivity role = Robolectric.buildActivity(ChooseRoleActivity.class, roleIntent).setup().get();
        role.findViewById(roleView).performClick();
        assertHome(role, homeView);
        String phone = LoginBusiness.getInstance().getLoginUser().account;
        LoginBusiness.getInstance().logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditTextWithTip) login.findViewById(R.id.et_login_phone)).getEditText().setText(phone);
        ((EditTextWithTip) login.findViewById(R.id.et_login_password)).getEditText().setText(password);
        login.findViewById(R.id.btn_login).performClick();
        assertHome(login, homeView);
    }

    /** H2's registration screen, filled in and 注册 tapped. */
    private static RegisterActivity register(String name, String phone, String password) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditTextWithTip) register.findViewById(R.id.et_register_name)).getEditText().setText(name);
        ((EditTextWithTip) register.findViewById(R.id.et_register_phone)).getEditText().setText(phone);
        ((EditTextWithTip) register.findViewById(R.id.et_register_password)).getEditText().setText(password);
        register.findViewById(R.id.btn_register).performClick();
        return register;
    }

    @Test
    public void registerThenResetThePasswordBySmsCode() throws Exception {
        RegisterActivity register = register("张老师", "13800001301", "abc12");
        H2TestSupport.assertTappable(register, R.id.btn_register, "注册");
        H2TestSupport.assertTappable(register, R.id.iv_back, "返回");
        // the three fields and 注册 lie on the screen, each field with its hint
        for (int id : new int[]{R.id.et_register_name, R.id.et_register_password, R.id.et_register_phone}) {
            EditText field = ((EditTextWithTip) register.findViewById(id)).getEditText();
            assertTrue(field.getGlobalVisibleRect(new Rect()) && field.getHint().length() > 0);
        }
        assertTrue(register.findViewById(R.id.btn_register).getGlobalVisibleRect(new Rect()));
        ((EditTextWithTip) register.findViewById(R.id.et_register_password)).getEditText().setText("abc123");
        register.findViewById(R.id.btn_register).performClick();
        assertTrue(H2TestSupport.waitFor(() -> register.getString(R.string.register_success).equals(ShadowToast.getTextOfLatestToast())));
        // the new user is signed in: the role he chooses reaches his account on the server, the teachers' home opens
        chooseRole(register, "abc123", R.id.layout_teacher_role, R.id.layout_teacher_no_class);

        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().visible().get();
        assertEquals(forget.getString(R.string.reset_password), ((TextView) forget.findViewById(R.id.tv_title)).getText().toString());
        // a layout pass: the back mark, the phone field and 获取验证码 lie on the screen
        H2TestSupport.assertTappable(forget, R.id.iv_back, "返回");
        H2TestSupport.assertTappable(forget, R.id.btn_send_verification_code, "获取验证码");
        EditText phone = ((EditTextWithTip) forget.findViewById(R.id.et_reset_pwd_phone)).getEditText();
        assertTrue(phone.getGlobalVisibleRect(new Rect()) && phone.getHint().length() > 0);
        assertTrue(forget.findViewById(R.id.btn_send_verification_code).getGlobalVisibleRect(new Rect()));
        ((EditTextWithTip) forget.findViewById(R.id.et_reset_pwd_phone)).getEditText().setText("13800001301");
        forget.findViewById(R.id.btn_send_verification_code).performClick();
        Intent resetIntent; // the started screens are one queue: the role's choice may have started one too
        do {
            resetIntent = H2TestSupport.nextStarted(forget);
        } while (!ResetPwdActivity.class.getName().equals(resetIntent.getComponent().getClassName()));
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, resetIntent).setup().get();
        ((EditText) reset.findViewById(R.id.et_verify)).setText(((VerifyCode) resetIntent.getSerializableExtra("verify_code")).rand_chars);
        ((EditText) reset.findViewById(R.id.et_reset_pwd)).setText("new456");
        reset.findViewById(R.id.btn_next_step).performClick();
        assertTrue(H2TestSupport.waitFor(reset::isFinishing));
        assertEquals(reset.getString(R.string.reset_password_success), ShadowToast.getTextOfLatestToast());

        assertEquals(11, login("13800001301", "abc123"));
        assertEquals(12, login("13800001301", "new456"));
    }

    @Test
    public void parentRegistersAndReachesTheParentsHome() throws Exception {
        chooseRole(register("王妈妈", "13800001302", "abc123"), "abc123", R.id.layout_parent_role, R.id.layout_parent_no_class);
    }
}
