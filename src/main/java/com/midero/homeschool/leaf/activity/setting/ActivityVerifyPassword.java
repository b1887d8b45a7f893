/*
 * Asks the user to re-enter the login password before the phone number can be changed. Tapping
 * next sends a non-empty password to the current account's Async_VerifyPwd while a progress dialog
 * is shown, and only OnVerifyPwdResult of the callback acts. On success the typed password is
 * passed to ActivityInputNewPhoneNums as the "login_password" extra. Otherwise a toast reports a
 * wrong password or a network error.
 */
package com.midero.homeschool.leaf.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.AccountInfo;
import com.midero.homeschool.AccountCenter.IPwdCallBack;
import com.midero.homeschool.R;
import com.midero.homeschool.leaf.base.FragmentActivityBase;
import com.midero.homeschool.leaf.dialog.c_progress_dialog;

public class ActivityVerifyPassword extends FragmentActivityBase {

    private EditText edittext_input;
    private Account mAccount;
    private AccountInfo mAccountInfo;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_password);
        if (init_data()) {
            init_view();
            init_event();
            fill_view();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Caches the current account and its info and returns false when the info is missing; onCreate
     * then skips wiring the views, so the buttons do nothing. The info is non-null only when the
     * account was, so a true result also means mAccount is set.
     */
    private boolean init_data() {
        mAccount = AccountCenter.GetInstance().GetCurAccount();
        mAccountInfo = AccountCenter.GetInstance().GetCurAccount() != null ? AccountCenter.GetInstance().GetCurAccount().AccountInfo() : null;
        return mAccountInfo != null;
    }

    private void init_view() {
        edittext_input = (EditText) findViewById(R.id.edittext_input);
    }

    private void init_event() {
        // Back closes the screen with the finish animation pair instead of the default transition.
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                finish();
                overridePendingTransition(R.anim.activity_finish_enter, R.anim.activity_finish_exit);
            }
        });

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final String password = edittext_input.getText().toString();

                // Empty input is rejected here with a toast, and no request is made.
                if (password.isEmpty()) {
                    Toast.makeText(ActivityVerifyPassword.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    c_progress_dialog.getProgressDialog().show(ActivityVerifyPassword.this, R.layout.comm_progress_dialog, false);
                    mAccount.Async_VerifyPwd(mAccountInfo.AccountId(), password, new IPwdCallBack() {
                        @Override
                        public void OnResetPwdResult(int nReqId, enumPwdResult oResult) {
                        }

                        @Override
                        public void OnModifyPwdResult(int nReqId, enumPwdResult oResult) {
                        }

                        @Override
                        public void OnVerifyPwdResult(final int nReqId, enumPwdResult oResult) {
                            // The dialog is dismissed before the finishing check so it closes even
                            // when the screen is leaving.
                            c_progress_dialog.getProgressDialog().dismiss();

                            // Once the activity is finishing, this late result starts no toast and
                            // no new screen.
                            if (isFinishing()) return;

                            // A null result leaves the dialog closed and shows no message.
                            if (oResult != null) {
                                final String verifySuc = IPwdCallBack.enumPwdResult.Err_Verify_pwd_suc.toString();
                                final String verifyPwdWrong = IPwdCallBack.enumPwdResult.Err_Verify_pwd_fail.toString();

                                // The result is matched by comparing its name with the string form
                                // of each constant. Any result other than success or wrong
                                // password is reported as a network error.
                                if (oResult.name().equals(verifySuc)) {
                                    final Intent in = new Intent(ActivityVerifyPassword.this, ActivityInputNewPhoneNums.class);
                                    // The verified password is carried forward so the later
                                    // phone-change request can send it.
                                    in.putExtra("login_password", password);
                                    startActivity(in);
                                    overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
                                } else if (oResult.name().equals(verifyPwdWrong)) {
                                    Toast.makeText(ActivityVerifyPassword.this, "密码错误", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ActivityVerifyPassword.this, "网络错误", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void OnGetSmsOfResetPwdResult(int nReqId, enumPwdResult oResult) {
                        }

                        @Override
                        public void OnVerifyPhoneResult(int nReqId, enumPwdResult oResult) {
                        }
                    });
                }

            }
        });

    }

    private void fill_view() {
        final TextView title = (TextView) findViewById(R.id.tab_setting_titile);
        title.setText(getString(R.string.VerifyPassword));
    }

}
