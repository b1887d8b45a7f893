/*
 * Forgot-password screen: on top of the shared account form it shows the code hint and a
 * forgot-password title. It sends the presenter's phone, the entered code and the new password
 * through reqForgetPwd, and a valid user is logged in through the presenter with a success toast.
 * Analytics events are sent for the confirm and code-request actions.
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
 * 登录界面-忘记密码
 */
public class AccountForgetPwdFragment extends AccountPasswordFragment {

	@Override
	protected void init() {
		super.init();
		setCodeFaqHintView(View.VISIBLE);
		pageTitleView.setText(mActivity.getString(R.string.forget_pwd_str));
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
						// Success needs a non-null user, isValid() and a presenter that is still
						// set; the presenter then takes over the login and the success toast
						// follows.
						if (u != null && u.isValid() && accountPasswordPresenter != null) {
							accountPasswordPresenter.loginSuccess(u);
							mActivity.showToastMsg(mActivity
									.getString(R.string.modify_pwd_success_str));
						} else if(u == null || TextUtils.isEmpty(u.error)) {
							mActivity.showToastMsg(mActivity
									.getString(R.string.modify_pwd_fail_str));
						}
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						mActivity.closeLoadingDialog();
						mActivity.showToastMsg(mActivity
								.getString(R.string.modify_pwd_fail_str));
					}
				});
		// Sent as soon as the request starts, before any response arrives, so every confirm click
		// counts.
		UmengEventConst.umengEvent(mActivity, "forgetpassword_password_done");
	}

	@Override
	protected void requestVerifyCode() {
		super.requestVerifyCode();
		UmengEventConst.umengEvent(mActivity, "forgetpassword_verificationcode");
	}
	
	

}
