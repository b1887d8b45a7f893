/*
 * Verification-code login screen: the password row is hidden and a link leads back to password
 * login. The confirm button depends only on the entered code. On click the code is looked up with
 * getVerificationCode and matched against the phone number before VerificationBiz is asked to
 * check it and fetch the account. A valid user is handed to the presenter's loginSuccess.
 */
package com.midero.homeschool.launch.fragment;

import android.text.TextUtils;
import android.view.View;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.launch.bean.VerifyCode;
import com.midero.homeschool.launch.biz.VerificationBiz;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.AdmireTextView;

/**
 * @Desc 登录界面-验证码登录
 */
public class AccountLoginCodeFragment extends AccountPasswordFragment {

	@Override
	protected void init() {
		super.init();
		setCodeFaqHintView(View.VISIBLE);
		llPasswordView.setVisibility(View.GONE);
		subFunLayoutView.setVisibility(View.VISIBLE);
		pageTitleView.setText(mActivity.getString(R.string.code_login_str));
		setSubFunTxt(subFunTvLeftView, mActivity.getString(R.string.pwd_login_str),
				new AdmireTextView.CustomClickableSpan.OptListener() {

					@Override
					public void onClick(View view) {
						goBack();
						UmengEventConst.umengEvent(mActivity, "verificationlogin_passwordlogin");
					}
				});
	}

	@Override
	protected void checkBtnStatus() {
		super.checkBtnStatus();
		// Replaces whatever enabled state the base check set: the button is on exactly when the
		// code field is non-empty, whatever the password field holds.
		btnOk.setEnabled(!TextUtils.isEmpty(verifyStr));
	}

	@Override
	protected void onBtnOkClick() {
		loginWidthCode();
		// Sent right after the attempt starts, including when the local check rejects the code.
		UmengEventConst.umengEvent(mActivity, "verificationlogin_done");
	}

	private void loginWidthCode() {
		SimpleSubscriber<User> subscriber = new SimpleSubscriber<User>(mActivity) {

			@Override
			public void onNext(User u) {
				mActivity.closeLoadingDialog();
				if (u != null && u.isValid() && accountPasswordPresenter != null) {
					accountPasswordPresenter.loginSuccess(u);
				}
				// Runs after every response, valid user or not: when mc is set, cancel() is called
				// and then onFinish() is invoked directly.
				if(mc != null){
					mc.cancel();
					mc.onFinish();
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				mActivity.closeLoadingDialog();
			}
		};
		VerifyCode vc = getVerificationCode(verifyStr);
		// Local check before any network call: a code that is not found, or one stored for a
		// different phone (compared ignoring case), stops here with an error toast and no loading
		// dialog.
		if (vc != null && phoneNumber.equalsIgnoreCase(vc.phone)) {
			((BaseActivity)getActivity()).showLoadingDialog();
			VerificationBiz.getInstance().checkVerifyCodeAndGetAccountInfo(mActivity, vc, subscriber);
		} else {
			ToastHelper.showToast(getActivity(), "验证码错误");
		}
	}

	@Override
	protected void requestVerifyCode() {
		super.requestVerifyCode();
		UmengEventConst.umengEvent(mActivity, "verificationlogin_verificationcode");
	}
	
}
