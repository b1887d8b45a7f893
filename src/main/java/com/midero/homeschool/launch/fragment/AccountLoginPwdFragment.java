/*
 * Password login screen: hides the code row, offers links to code login and to the forgot-password
 * screen, and enables confirm once the password has six or more characters. On confirm it sends
 * the phone and password through loginPwdOrCode. A valid user goes to the presenter, while invalid
 * replies are counted and shown as a toast. From the third invalid reply on, a dialog pointing to
 * password recovery is shown instead of the toast.
 */
package com.midero.homeschool.launch.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.widget.AdmireTextView;
import com.midero.homeschool.widget.CustomDialog2;

/**
 * 登录界面-密码登录
 */
public class AccountLoginPwdFragment extends AccountPasswordFragment{
	/**
	 * Invalid login replies seen by this fragment instance; it only ever increases, and network
	 * errors handled in onError do not add to it.
	 */
	private int errCount;

	@Override
	protected void init() {
		super.init();
		llVerifyView.setVisibility(View.GONE);
		subFunLayoutView.setVisibility(View.VISIBLE);
		pageTitleView.setText(mActivity.getString(R.string.pwd_login_str));
		etPwdView.setHint(mActivity.getString(R.string.input_pwd_hint_str));
		setSubFunTxt(subFunTvLeftView, mActivity.getString(R.string.code_login_str),
				new AdmireTextView.CustomClickableSpan.OptListener() {

					@Override
					public void onClick(View view) {
						if(accountPasswordPresenter != null){
							accountPasswordPresenter.openCodeLoginWindow();
						}
						UmengEventConst.umengEvent(mActivity, "passwordlogin_verificationlogin");
					}
				});
		
		// The right link reads as the forgot-password string with a question mark appended.
		setSubFunTxt(subFunTvRightView, new StringBuilder(mActivity.getString(R.string.forget_pwd_str))
				.append("?").toString(), new AdmireTextView.CustomClickableSpan.OptListener() {

					@Override
					public void onClick(View view) {
						if(accountPasswordPresenter != null){
							accountPasswordPresenter.openForgetPwdWindow();
						}
						UmengEventConst.umengEvent(mActivity, "passwordlogin_forgetpassword");
					}
				});
	}

	@Override
	protected void checkBtnStatus() {
		super.checkBtnStatus();
		// Replaces the base enabled state: e.g. "12345" keeps the button off, "123456" turns it
		// on, and a null or empty password keeps it off.
		btnOk.setEnabled(!TextUtils.isEmpty(passwordStr) && passwordStr.length() >= 6);
	}

	@Override
	protected void onBtnOkClick() {
		mActivity.showLoadingDialog();
		UserBiz.getInstance().loginPwdOrCode(mActivity, 
				accountPasswordPresenter.getPhoneNumber(), "20" , passwordStr, verifyStr,
				new SimpleSubscriber<User>(mActivity) {

					@Override
					public void onNext(User u) {
						mActivity.closeLoadingDialog();
						if (u != null && u.isValid() && accountPasswordPresenter != null) {
							accountPasswordPresenter.loginSuccess(u);
						} else {
							// Prefers the server's error text; a null user or an empty error falls
							// back to the generic login-failure string.
							String errHint = u != null && !TextUtils.isEmpty(u.error)?u.error:mActivity.getString(R.string.login_fail_str);
							errCount++; 
							// Trace: the first and second invalid replies show the toast, and the
							// third and every later one shows the dialog in its place.
							if(errCount >= 3){
								showHintDialog(mActivity);
							}else {
								mActivity.showToastMsg(errHint);
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						mActivity.closeLoadingDialog();
					}
				});
		// Sent when the request starts, whatever its outcome.
		UmengEventConst.umengEvent(mActivity, "passwordlogin_done");
	}	
	
	
	/**
	 * Builds a warning that the account and password do not match. The negative button has no
	 * listener of its own, while the positive one opens the forgot-password screen when the
	 * presenter is set.
	 */
	public synchronized void showHintDialog(final BaseActivity activity){
    	CustomDialog2.Builder builder = new CustomDialog2.Builder(activity);
    	builder.setTitle(activity.getString(R.string.warm_prompt_str));
    	builder.setMessage(activity.getString(R.string.account_pwd_not_match_str));
    	builder.setNegativeButton(activity.getString(R.string.ok), null);
    	builder.setPositiveButton(activity.getString(R.string.find_pwd_str), new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {
                if(accountPasswordPresenter != null){
					accountPasswordPresenter.openForgetPwdWindow();
				}
            }  
        });
    	final CustomDialog2 dialog = builder.create();
    	builder.getBtnPositive().setBackgroundResource(R.drawable.btn_selector_light_blue);
    	// Touching outside the dialog does not dismiss it.
    	dialog.setCanceledOnTouchOutside(false);
		dialog.show();	
	}

}
