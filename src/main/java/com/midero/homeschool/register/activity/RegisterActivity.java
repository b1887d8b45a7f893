/*
 * Collects a name, an account (phone number or email) and a password, validates them locally, and
 * submits a registration through RegisterBusiness. Progress and outcome come back to onRefreshView
 * by type code. initData must run first so the account passed in under "account" is ready when
 * setView fills the phone field. On success the global parameters are reinitialised and the user
 * goes to ChooseRoleActivity. On a duplicate-phone error, a dialog offers login or a password
 * reset, carrying the entered account along.
 */
package com.midero.homeschool.register.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.midero.homeschool.R;
import com.midero.homeschool.login.activity.LoginActivity;
import com.midero.homeschool.net.core.GlobalParams;
import com.midero.homeschool.net.core.HttpErrorMsg;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.register.business.RegisterBusiness;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.ConfirmDialog;
import com.midero.homeschool.widget.EditTextWithTip;
import com.midero.homeschool.widget.SingleButtonDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * @description 注册
 * 
 */
public class RegisterActivity extends AHeadRegisterBaseActivity implements IBaseRefreshViewListener {

	private RegisterBusiness mBusiness;

	private EditTextWithTip mEtPhone;
	private EditTextWithTip mEtPwd;

	private EditTextWithTip mEtName;
	private ConfirmDialog mErroNoticeDialog;
	private SingleButtonDialog mSingleButtonDialog;

	private String mPhone;
	private String mPassword;

	private String mName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_regisger);
		setTitle(getString(R.string.register_notice));
		initData();
		initView();
		setView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
	}


	/**
	 * Clears all three errors, then rereads every field, so each tap validates the current text.
	 * The name is trimmed before use.
	 */
	private void checkInput() {
		mEtName.setErro("");
		mEtPhone.setErro("");
		mEtPwd.setErro("");
		mPhone = String.valueOf(mEtPhone.getText());
		mPassword = String.valueOf(mEtPwd.getText());
		mName = String.valueOf(mEtName.getText()).trim();

		if (TextUtils.isEmpty(mPhone)) {
			mEtPhone.setErro(getString(R.string.no_input_account));
		} else {
			if (!StringUtil.checkedPhoneNumber(getContext(), mPhone) && !StringUtil.checkEmail(mPhone)) {
				mEtPhone.setErro(getString(R.string.account_format_erro));
			}
		}
		if (TextUtils.isEmpty(mName)) {
			mEtName.setErro(getString(R.string.no_input_name));
		} else {
			if (mName.trim().length() == 0) {
				mEtName.setErro(getString(R.string.name_format_erro));
			}
		}

		// The password must be 6 to 16 characters, not all whitespace, and free of spaces. For
		// example, "abc" fails the length rule. "abc 1234" has 8 characters and passes the length
		// rule, but is rejected for its space.
		if (TextUtils.isEmpty(mPassword)) {
			mEtPwd.setErro(getString(R.string.no_input_password));
		} else {
			if (mPassword.length() < 6 || mPassword.length() > 16 || mPassword.trim().length() == 0) {
				mEtPwd.setErro(getString(R.string.password_format_erro));
			} else {
				if (mPassword.contains(" ")) {
					mEtPwd.setErro(getString(R.string.password_has_space));
				}
			}
		}
	}

	@Override
	public void initView() {
		mEtPhone = (EditTextWithTip) findViewById(R.id.et_register_phone);
		mEtPwd = (EditTextWithTip) findViewById(R.id.et_register_password);
		// This input type masks the typed characters.
		mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mEtName = (EditTextWithTip) findViewById(R.id.et_register_name);
		// Shown only for the duplicate-phone error. Both buttons close it and carry the entered
		// account under "account", one to the login screen and one to the forgot-password screen.
		mErroNoticeDialog = new ConfirmDialog(this, getString(R.string.sorry), "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 登录
				mErroNoticeDialog.dismiss();
				Bundle bd = new Bundle();
				bd.putString("account", mPhone);
				RegisterActivity.this.startActivity(LoginActivity.class, bd);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 忘记密码
				mErroNoticeDialog.dismiss();
				Bundle bd = new Bundle();
				bd.putSerializable("account", mPhone);
				RegisterActivity.this.startActivity(ForgetPwdActivity.class, bd);
			}
		});
		mErroNoticeDialog.setButtonsText(getString(R.string.login), getString(R.string.forget_or_reset_pwd));
		// General error dialog; its title and text are supplied on each show.
		mSingleButtonDialog = new SingleButtonDialog(this, "", "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSingleButtonDialog.dismiss();
			}
		});
	}

	@Override
	public void setView() {
		mEtPhone.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		// Each field's tip listener hides the tips of the other two fields, so showing one tip
		// clears the others.
		mEtPhone.setOnTipsShowingListener(new EditTextWithTip.OnTipsShowingListener() {

			@Override
			public void onShowing() {
				mEtName.hideTips();
				mEtPwd.hideTips();
			}
		});

		// mPhone here is the account from the launching intent, read in initData. If it is null,
		// setText shows an empty field.
		mEtPhone.getEditText().setText(mPhone);

		mEtName.setOnTipsShowingListener(new EditTextWithTip.OnTipsShowingListener() {

			@Override
			public void onShowing() {
				mEtPhone.hideTips();
				mEtPwd.hideTips();

			}
		});
		// Limits the name to 20 characters.
		mEtName.getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		mEtPwd.setOnTipsShowingListener(new EditTextWithTip.OnTipsShowingListener() {

			@Override
			public void onShowing() {
				mEtPhone.hideTips();
				mEtName.hideTips();

			}
		});
		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkInput();
				// Registration is submitted only when the three check() results add up to zero.
				// Otherwise focus and the tip go to the first failing field, in the order name,
				// phone, password.
				if (mEtName.check() + mEtPhone.check() + mEtPwd.check() == 0) {
					ScreenUtil.input_method_hide_ex(getContext());
					mBusiness.register(mName, mPhone, mPassword, RegisterActivity.this);
					//友盟统计
					MobclickAgent.onEvent(RegisterActivity.this, "register2");
				} else {
					if (mEtName.check() > 0) {
						mEtName.getEditText().setFocusable(true);
						mEtName.getEditText().setFocusableInTouchMode(true);
						mEtName.getEditText().requestFocus();
						if (mEtName.getEditText().hasFocus()) {
							mEtName.showTips();
						}
					} else if (mEtPhone.check() > 0) {
						mEtPhone.getEditText().setFocusable(true);
						mEtPhone.getEditText().setFocusableInTouchMode(true);
						mEtPhone.getEditText().requestFocus();
						if (mEtPhone.getEditText().hasFocus()) {
							mEtPhone.showTips();
						}
					} else if (mEtPwd.check() > 0) {
						mEtPwd.getEditText().setFocusable(true);
						mEtPwd.getEditText().setFocusableInTouchMode(true);
						mEtPwd.getEditText().requestFocus();
						if (mEtPwd.getEditText().hasFocus()) {
							mEtPwd.showTips();
						}
					}
				}

			}
		});
		// Opens the soft keyboard on the name field.
		ScreenUtil.input_method_show(this, mEtName.getEditText());
	}

	@Override
	public void release() {

	}

	@Override
	public void initData() {
		mBusiness = new RegisterBusiness(this);
		mPhone = getIntent().getStringExtra("account");
	}

	@Override
	public void onRefreshView(int type, Object object) {
		switch (type) {
		case 13:
			showLoading();
			break;
		case 14:
			stopLoading();
			Response erro_response = (Response) object;
			// Only this exact server error text opens the login-or-reset dialog. Any other error
			// is mapped from its status code through HttpErrorMsg.
			if ("此电话已经注册过".equals(erro_response.getError())) {
				mErroNoticeDialog.show("此电话已经注册过");
			} else {
				mSingleButtonDialog.show(getString(R.string.sorry), HttpErrorMsg.getErroMsg(Integer.valueOf(erro_response.getStatus())), null);
			}
			break;
		case 15:
			stopLoading();
			// Reinitialises the global parameters before moving on to role selection, then shows
			// the success toast.
			GlobalParams.getInstance().init();
			startActivity(ChooseRoleActivity.class);

			showToastMsg(getString(R.string.register_success));
			break;

		}

	}
}
