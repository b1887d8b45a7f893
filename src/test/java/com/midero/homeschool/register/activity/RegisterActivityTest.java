package com.midero.homeschool.register.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.widget.EditText;
import android.widget.TextView;

import com.midero.homeschool.H2TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.login.activity.ChooseRoleActivity;
import com.midero.homeschool.login.bean.User;
import com.midero.homeschool.login.business.LoginBusiness;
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

/** Registering with a password, then a new password by SMS code: only the new one signs in. */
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

    @Test
    public void registerThenResetThePasswordBySmsCode() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        H2TestSupport.assertTappable(register, R.id.btn_register, "注册");
        H2TestSupport.assertTappable(register, R.id.iv_back, "返回");
        // the three fields and 注册 lie on the screen, each field with its hint
        for (int id : new int[]{R.id.et_register_name, R.id.et_register_password, R.id.et_register_phone}) {
            EditText field = ((EditTextWithTip) register.findViewById(id)).getEditText();
            assertTrue(field.getGlobalVisibleRect(new Rect()) && field.getHint().length() > 0);
        }
        assertTrue(register.findViewById(R.id.btn_register).getGlobalVisibleRect(new Rect()));
        ((EditTextWithTip) register.findViewById(R.id.et_register_name)).getEditText().setText("张老师");
        ((EditTextWithTip) register.findViewById(R.id.et_register_phone)).getEditText().setText("13800001301");
        ((EditTextWithTip) register.findViewById(R.id.et_register_password)).getEditText().setText("abc12");
        register.findViewById(R.id.btn_register).performClick();
        ((EditTextWithTip) register.findViewById(R.id.et_register_password)).getEditText().setText("abc123");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(ChooseRoleActivity.class.getName(), H2TestSupport.nextStarted(register).getComponent().getClassName());
        assertEquals(register.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        // the new user is signed in: the role he chooses reaches his account on the server
        String session = LoginBusiness.getInstance().getLoginUser().sessionId;
        Robolectric.buildActivity(ChooseRoleActivity.class).setup().get().findViewById(R.id.layout_teacher_role).performClick();
        Object[] me = new Object[2];
        assertTrue(H2TestSupport.waitFor(() -> {
            if (me[1] == null) {
                me[1] = "asking";
                LoginBusiness.getUserBySesionId(session, register, (type, data) -> {
                    me[0] = type == 300 ? data : me[0];
                    me[1] = type == 302 ? me[1] : null;
                });
            }
            return me[0] != null && ((User) me[0]).currentRoleType == 75;
        }));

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
}
