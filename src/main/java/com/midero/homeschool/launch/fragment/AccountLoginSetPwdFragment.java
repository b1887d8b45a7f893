/*
 * Set-new-password screen: reuses the shared form with a set-password hint above the phone number
 * and the code hint. It sends the phone, verification code and new password through the same
 * reqForgetPwd call as the forgot-password screen. A valid user is logged in through the presenter
 * with a set-password success toast, and failures show the set-password error string.
 */
package com.midero.homeschool.launch.fragment;

import android.text.TextUtils;
import android.view.View;

import com.midero.homeschool.R;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

/**
 * 登录界面-设置新密码
 */
public class AccountLoginSetPwdFragment extends AccountPasswordFragment {

	@Override
	protected void init() {
		super.init();
		phoneNumberHintView.setText(mActivity.getString(R.string.set_pwd_hint_str));
		setPhoneHintViewVisibility(View.VISIBLE);
		setCodeFaqHintView(View.VISIBLE);
		pageTitleView.setText(mActivity.getString(R.string.set_pwd_str));
	}

	@Override
	protected void onBtnOkClick() {
		mActivity.showLoadingDialog();
		UserBiz.getInstance().reqForgetPwd(mActivity,
				accountPasswordPresenter.getPhoneNumber(), verifyStr,
				passwordStr, new SimpleSubscriber<User>(mActivity) {

					@Override
					public void onNext(User u) {
						mActivity.closeLoadingDialog();
						// Success needs a non-null valid user and a presenter that is still set;
						// the toast comes after the presenter's loginSuccess.
						if (u != null && u.isValid() && accountPasswordPresenter != null) {
							accountPasswordPresenter.loginSuccess(u);
							mActivity.showToastMsg(mActivity
									.getString(R.string.set_pwd_success_str));
						} else if(u == null || TextUtils.isEmpty(u.error)) {
							mActivity.showToastMsg(mActivity
									.getString(R.string.set_pwd_error_str));
						}
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						mActivity.closeLoadingDialog();
						// Every network error ends with the error toast once the loading dialog is
						// closed.
						mActivity.showToastMsg(mActivity
								.getString(R.string.set_pwd_error_str));
					}
				});
		// Sent at request start, before the outcome is known.
		UmengEventConst.umengEvent(mActivity, "password_done");
	}

	@Override
	protected void requestVerifyCode() {
		super.requestVerifyCode();
		UmengEventConst.umengEvent(mActivity, "password_verificationcode");
	}
	
}
