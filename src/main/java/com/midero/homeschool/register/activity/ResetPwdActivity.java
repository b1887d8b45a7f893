/*
 * The second step of a password reset. It checks the typed code against the code carried in the
 * intent, requires a non-empty new password, and passes both to RegisterBusiness. RegisterBusiness
 * reports back through onRefreshView with a type: 120 when the request starts, 121 on failure with
 * a Response, and 122 on success. onCreate runs initView and initData before setView because the
 * click handler reads the views and the code.
 */
package com.midero.homeschool.register.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.midero.homeschool.R;
import com.midero.homeschool.net.core.HttpErrorMsg;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.register.bean.VerifyCode;
import com.midero.homeschool.register.business.RegisterBusiness;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;

/**
 * The second step of a forgotten password: the code sent to "account" ("verify_code") and a new
 * password; once reset, the login screen opens with the account filled in.
 */
public class ResetPwdActivity extends AHeadRegisterBaseActivity implements IBaseRefreshViewListener {

	private EditText mEtCode;
	private EditText mEtPassword;
	private VerifyCode mVerifyCode;
	private String mAccount;
	private RegisterBusiness mBusiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		setTitle(getString(R.string.reset_password));
		initView();
		initData();
		setView();
	}

	@Override
	public void initView() {
		mEtCode = (EditText) findViewById(R.id.et_verify);
		mEtPassword = (EditText) findViewById(R.id.et_reset_pwd);
	}

	@Override
	public void initData() {
		mAccount = getIntent().getStringExtra("account");
		mVerifyCode = (VerifyCode) getIntent().getSerializableExtra("verify_code");
		mBusiness = new RegisterBusiness(this);
	}

	@Override
	public void setView() {
		findViewById(R.id.btn_next_step).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = mEtPassword.getText().toString();
				// The code is checked on the device by exact match with rand_chars; a missing
				// verify_code extra always fails here.
				if (mVerifyCode == null || !mEtCode.getText().toString().equals(mVerifyCode.rand_chars)) {
					showToastMsg(getString(R.string.login_verify_code_err));
				} else if (TextUtils.isEmpty(password)) {
					showToastMsg(getString(R.string.no_input_password));
				} else {
					mBusiness.resetPassword(mVerifyCode, password, ResetPwdActivity.this);
				}
			}
		});
	}

	@Override
	public void release() {
	}

	@Override
	public void onRefreshView(int type, Object object) {
		switch (type) {
			case 120:
				showLoading();
				break;
			case 121:
				stopLoading();
				// The failure object is read as a Response, and the message comes from its status.
				showToastMsg(HttpErrorMsg.getErroMsg(((Response) object).getStatus()));
				break;
			case 122:
				stopLoading();
				showToastMsg(getString(R.string.reset_password_success));
				Bundle bd = new Bundle();
				bd.putString("account", mAccount);
				// The account goes on as "account" so the login screen can fill it in; this screen
				// then closes.
				startActivity(LoginActivity.class, bd);
				finish();
				break;
			default:
				break;
		}
	}
}
