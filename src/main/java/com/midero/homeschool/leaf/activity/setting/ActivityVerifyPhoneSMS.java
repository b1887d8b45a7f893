/*
 * Last step of changing the phone number: the user enters the SMS code sent to the new number. The
 * new number and login password arrive as intent extras. onCreate then starts a 60-second
 * countdown that also asks AccountRegister to send a code, and the resend button repeats this only
 * after the countdown ends. Submitting the code calls Async_ChangePhone on the current account; on
 * success the new number is saved to the "login_info" preferences and ActivityChangePhoneSuccess
 * opens. onDestroy cancels the timer and removes the handler registered with AccountRegister.
 */
package com.midero.homeschool.leaf.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.AccountInfo;
import com.midero.homeschool.AccountCenter.IUpdateUserInfoCallBack;
import com.midero.homeschool.AccountRegister.AccountRegister;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.leaf.dialog.c_progress_dialog;

/**
 * 输入验证码
 */
public class ActivityVerifyPhoneSMS extends BaseActivity {

    private EditText edittext_code;
    private String new_phone_nums = "";
    private String login_password = "";
    private AccountInfo mAccountInfo;
    /**
     * Non-null only while a countdown runs; start_get_sms_recounts uses it as the guard against
     * overlapping code requests.
     */
    private c_time_out mTimeOut;
    private Button m_btnGetSms;
    /**
     * Registered with the shared AccountRegister whenever a code is requested, and unregistered in
     * onDestroy.
     */
    RegistProgressHandler m_RegistProgressHandler = new RegistProgressHandler();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone_sms);
        // start_get_sms_recounts runs after init_event because setting a click listener makes the
        // button clickable again, which would undo its setClickable(false).
        if (init_data()) {
            init_view();
            init_event();
            fill_view();
            start_get_sms_recounts();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimeOut != null) {
            mTimeOut.cancel();
            mTimeOut = null;
        }
        AccountCenter.GetInstance().GetAccountRegister().Sync_UnSetRegistProgressCallBack(m_RegistProgressHandler);
    }

    /**
     * Returns false when there is no intent or no current account info, and onCreate then leaves
     * the screen unwired with no code requested. A missing extra gives null here, replacing the
     * empty-string defaults.
     */
    private boolean init_data() {
        final Intent in = getIntent();
        if (in == null) {
            return false;
        }

        new_phone_nums = in.getStringExtra("new_phone_nums");
        login_password = in.getStringExtra("login_password");
        mAccountInfo = AccountCenter.GetInstance().GetCurAccount() != null ? AccountCenter.GetInstance().GetCurAccount().AccountInfo() : null;
        return mAccountInfo != null;
    }

    private void init_view() {
        m_btnGetSms = (Button) findViewById(R.id.btn_resend);
        edittext_code = (EditText) findViewById(R.id.edittext_code);
    }

    private void init_event() {
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                exit();
            }
        });

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final String str_sms_code = edittext_code.getText().toString();

                // An empty code only shows a toast; no request is sent.
                if (str_sms_code.isEmpty()) {
                    Toast.makeText(ActivityVerifyPhoneSMS.this, "验证码为空", Toast.LENGTH_SHORT).show();
                } else {
                    c_progress_dialog.getProgressDialog().show(ActivityVerifyPhoneSMS.this, R.layout.comm_progress_dialog, false);
                    // Sends the password, code and new number. Every callback below closes the
                    // progress dialog, but only OnChangePhoneResult acts on the outcome.
                    AccountCenter.GetInstance().GetCurAccount().Async_ChangePhone(login_password, str_sms_code, new_phone_nums, new IUpdateUserInfoCallBack() {
                        @Override
                        public void OnUpdateResult(int nReqId, enumUpdateUserInfoResult oResult) {
                            c_progress_dialog.getProgressDialog().dismiss();
                        }

                        @Override
                        public void OnChangePhoneResult(int nReqId, enumChangePhoneResult oResult, String strOldPhone, String strNewPhone) {
                            c_progress_dialog.getProgressDialog().dismiss();

                            // Once the activity is finishing, there is no toast, no save and no
                            // navigation.
                            if (isFinishing()) return;

                            // Any result other than Change_suc, null included, counts as failure
                            // and leaves the user on this screen to try again.
                            if (oResult != null && oResult == enumChangePhoneResult.Change_suc) {
                                Toast.makeText(ActivityVerifyPhoneSMS.this, "修改手机号成功", Toast.LENGTH_SHORT).show();
                                final Intent in = new Intent(ActivityVerifyPhoneSMS.this, ActivityChangePhoneSuccess.class);
                                // The success screen gets the new number, and the login
                                // preferences are updated with the same value before it starts.
                                in.putExtra("new_phone_nums", new_phone_nums);
                                // 保存登录信息
                                recordLoginInfo(new_phone_nums);
                                startActivity(in);
                                // This screen closes on success, so going back from the success
                                // screen does not return here.
                                finish();
                                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
                            } else {
                                Toast.makeText(ActivityVerifyPhoneSMS.this, "修改手机号失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void OnGetChangePhoneSmsResult(int nReqId, enumGetSmsResult oResult) {
                            c_progress_dialog.getProgressDialog().dismiss();
                        }
                    });
                }

            }
        });

        findViewById(R.id.btn_resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                start_get_sms_recounts();
            }
        });

    }

    /**
     * Does nothing while a countdown is active. Otherwise it starts a 60 000 ms timer ticking
     * every 1000 ms and greys and disables the resend button. It then sets the number and password
     * on the shared AccountRegister and asks it for a code, and the answer arrives in
     * m_RegistProgressHandler.
     */
    private void start_get_sms_recounts() {
        if (mTimeOut == null) {
            mTimeOut = new c_time_out(60 * 1000, 1000);
            mTimeOut.start();
            m_btnGetSms.setClickable(false);
            m_btnGetSms.setTextColor(Color.GRAY);
            final AccountRegister oRegister = AccountCenter.GetInstance().GetAccountRegister();

            oRegister.SetPhoneNum(new_phone_nums);
            oRegister.SetPassWord(login_password);
            oRegister.Sync_SetRegistProgressCallBack(m_RegistProgressHandler);
            oRegister.Async_ReqSmsCodeToRegist();
        }
    }

    private void fill_view() {
        final TextView title = (TextView) findViewById(R.id.tab_setting_titile);
        title.setText(getString(R.string.inputNewPhone));

        String str = getString(R.string.WehasSendCode2YourPhone);
        str = String.format(str, new_phone_nums);
        final TextView tips = (TextView) findViewById(R.id.text_tips);
        tips.setText(str);
    }

    /**
     * Countdown that drives the resend button label and enables the button again when it ends.
     */
    public class c_time_out extends CountDownTimer {

        public c_time_out(final long millisInFuture, final long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            m_btnGetSms.setClickable(true);
            m_btnGetSms.setText(R.string.resendcode);
            m_btnGetSms.setTextColor(getResources().getColor(R.color.color_blue));
            // Clearing the field lets the next resend tap start a new request.
            mTimeOut = null;
        }

        public void onTick(final long millisUntilFinished) {
            // Integer division drops the remainder: with 42 700 ms left, the label shows 42.
            m_btnGetSms.setText("重新获取(" + Long.toString(millisUntilFinished / 1000) + ")");
        }

    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Used by both the title-bar back button and the hardware back key, so both leave with the
     * same animation.
     */
    private void exit() {
        finish();
        overridePendingTransition(R.anim.activity_finish_enter, R.anim.activity_finish_exit);
    }


    private class RegistProgressHandler implements AccountRegister.RegistProgressCallBack {

        public void OnReqSmsResult(final AccountRegister.RegistProgressCallBack.ResultOfReqSms oResult) {
            // Any result other than suc, null included, shows a failure toast. The countdown keeps
            // running, so resend stays blocked until it ends.
            if (oResult == null || oResult != AccountRegister.RegistProgressCallBack.ResultOfReqSms.suc) {
                Toast.makeText(ActivityVerifyPhoneSMS.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Registration results are not used on this screen.
         */
        public void OnRegistAccountResult(final AccountRegister.RegistProgressCallBack.ResultOfRegistAccount oResult, final int nLoginTime) {

        }
    }

    // 记录登录用户信息
    private void recordLoginInfo(String phonenum) {

        // The stored password is read and written back unchanged, so only "phone" changes; commit
        // writes the change synchronously.
        SharedPreferences sp = getSharedPreferences("login_info", Context.MODE_PRIVATE);
        String pwd = sp.getString("pwd", "");
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("phone", phonenum);
        edit.putString("pwd", pwd);
        edit.commit();

    }

}
