/*
 * Lets a user request a password-reset verification code for a phone number or email, then opens
 * ResetPwdActivity with the account and the returned code. The send button validates the field
 * through checkInput and applies a rate check through RegisterBusiness.checkTimes. It then calls
 * getVerifyCode with this activity as the listener, and results come back to onRefreshView by type
 * code. initView must run before initData, because initData writes the incoming account into the
 * field.
 */
package com.midero.homeschool.register.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.midero.homeschool.R;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.register.bean.VerifyCode;
import com.midero.homeschool.register.business.RegisterBusiness;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.EditTextWithTip;
import com.midero.homeschool.widget.SingleButtonDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * @description 忘记密码
 */
public class ForgetPwdActivity extends AHeadRegisterBaseActivity implements IBaseRefreshViewListener{
	private RegisterBusiness mBusiness;
	private EditTextWithTip mEtPhone;
	private String mAccount;
	private SingleButtonDialog mDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		setTitle(getString(R.string.reset_password));
		initView();
		setView();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}


	@Override
	public void initView() {
		mEtPhone = (EditTextWithTip) findViewById(R.id.et_reset_pwd_phone);
		mDialog = new SingleButtonDialog(this, getString(R.string.sorry), "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	@Override
	public void setView() {
		mEtPhone.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		findViewById(R.id.btn_send_verification_code).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkInput();
				// The code is requested only when check() reports zero after checkInput has set or
				// cleared the field's error.
				if (mEtPhone.check() == 0) {
					// A true result blocks the send. putTime in onRefreshView records each
					// successful send for this account, using the same clock.
					if (RegisterBusiness.checkTimes(System.currentTimeMillis(), mAccount)) {

							showToastMsg("验证码发送过于频繁，请稍后再试");
					} else {
						MobclickAgent.onEvent(ForgetPwdActivity.this, "Send_the_verification_code");
						ScreenUtil.input_method_hide_ex(getContext());
						mBusiness.getVerifyCode(mAccount, ForgetPwdActivity.this);
					}
				} else if (mEtPhone.check() > 0) {
					// Makes the field focusable before requesting focus, and the tip appears only
					// if focus actually lands there.
					mEtPhone.getEditText().setFocusable(true);
					mEtPhone.getEditText().setFocusableInTouchMode(true);
					mEtPhone.getEditText().requestFocus();
					if (mEtPhone.getEditText().hasFocus()) {
						mEtPhone.showTips();
					}
				}
			}
		});
		ScreenUtil.input_method_show(getContext(), mEtPhone.getEditText());
	}

	@Override
	public void release() {	}


	@Override
	public void initData() {
		if (getIntent() != null) {
			mAccount = getIntent().getStringExtra("account");
			mEtPhone.getEditText().setText(mAccount);
		}
		mBusiness = new RegisterBusiness(this);

	}


	private void checkInput() {
		// Reads the current text and clears the old error first, so a corrected entry does not
		// keep a stale message. An account passes if it is a valid phone number or a valid email.
		mAccount = String.valueOf(mEtPhone.getText());
		mEtPhone.setErro("");
		if (TextUtils.isEmpty(mAccount)) {
			mEtPhone.setErro(getString(R.string.no_input_account));
		} else {
			if (!StringUtil.checkedPhoneNumber(getContext(), mAccount) && !StringUtil.checkEmail(mAccount)) {
				mEtPhone.setErro(getString(R.string.account_format_erro));
			}
		}

	}

	@Override
	public void onRefreshView(int type, Object object) {
		switch (type) {
		// On success, the account and the VerifyCode result go to ResetPwdActivity. The send time
		// is recorded only here, so failed requests do not count toward the rate check.
		case 112:
			stopLoading();
			showToastMsg("验证码发送成功");
			Bundle bd = new Bundle();
			bd.putString("account", mAccount);
			bd.putSerializable("verify_code", (VerifyCode) object);
			startActivity(ResetPwdActivity.class, bd);
			RegisterBusiness.putTime(System.currentTimeMillis(), mAccount);

			break;
		// Shows the server's error text in the single-button dialog.
		case 110:
			stopLoading();
			Response erro_response = (Response) object;
			mDialog.show(getString(R.string.sorry), erro_response.getError(), null);
			break;
		// The loading indicator shown here stays up until case 112 or 110 stops it.
		case 19:
			showLoading();
			break;

		default:
			break;
		}

	}

}
