/*
 * Reuses the account password screen to set a password for a user who is already logged in. init
 * hides the verification block, shows a hint under the confirm button, retitles the page and shows
 * the login user's phone number. Confirming submits the password behind a loading dialog.
 */
package com.midero.homeschool.user.fragment;

import android.text.TextUtils;
import android.view.View;

import com.midero.homeschool.R;
import com.midero.homeschool.launch.fragment.AccountPasswordFragment;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

/**
 * 安全中心账户密码设置
 */
public class AccountSafeSetPasswordFragment extends AccountPasswordFragment{
    @Override
    protected void init() {
        super.init();
        llVerifyView.setVisibility(View.GONE);
        btnOkHintView.setVisibility(View.VISIBLE);
        btnOkHintView.setText(mActivity.getString(R.string.set_pwd_ok_btn_hint_str));

        pageTitleView.setText(mActivity.getString(R.string.set_pwd_str2));
        showPhoneNumber(UserBiz.getInstance().getLoginUser(mActivity).phone);
    }
    @Override
    protected void checkBtnStatus() {
        super.checkBtnStatus();
        // This replaces whatever the parent decided. For example, "abc12" (5 characters) leaves
        // the button disabled and "abc123" enables it.
        this.btnOk.setEnabled(!TextUtils.isEmpty(passwordStr) && passwordStr.length() >= 6);
    }

    @Override
    protected void onBtnOkClick() {
        mActivity.showLoadingDialog();
        UserBiz.getInstance().setUserPwdAfterLogin(mActivity, passwordStr, new SimpleSubscriber<Boolean>(mActivity) {
            @Override
            public void onNext(Boolean isSuccess) {
                mActivity.closeLoadingDialog();
                if(isSuccess) {
                    mActivity.showToastMsg(mActivity.getString(R.string.set_pwd_success_str));
                    // On success the screen waits one second, so the toast can show, and then goes
                    // back. A false result only shows the error toast and stays on the page.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goBack();
                        }
                    },1000);
                }else {
                    mActivity.showToastMsg(mActivity.getString(R.string.set_pwd_error_str));
                }
            }
            @Override
            public void onError(Throwable t) {
                // Closing the dialog on error too keeps it from staying on screen after a failed
                // request.
                super.onError(t);
                mActivity.closeLoadingDialog();
            }
        });
    }
}
