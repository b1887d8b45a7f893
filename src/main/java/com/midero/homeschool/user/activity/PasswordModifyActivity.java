/*
 * Asks for the old password to confirm a password change whose new value arrives in the intent
 * under "password". Tapping finish runs checkInput and, if it passes, sends the old and new
 * password through UserBusiness.modifyUserInfo with an empty first argument; otherwise the error
 * row is shown. onRefreshView handles the results: a wrong old password is shown inline, other
 * errors as a toast, and success logs the user out and returns to LoginActivity with the account.
 */
package com.midero.homeschool.user.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.login.activity.LoginActivity;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.net.core.HttpErrorMsg;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.ui_base.ABaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.user.business.UserBusiness;
import com.midero.homeschool.util.ui.ActivityUtil;

/** 修改密码界面 */
public class PasswordModifyActivity extends ABaseActivity implements
		IBaseRefreshViewListener {
	private TextView	mTvNotice;
	private EditText	mEtOldPassword;
	private String		mOldPassword;
	private int		mModifyMode;
	private TextView	mTvTitle;
	private ImageView	mIvDel;
	private UserBusiness	mBusiness;
	private String		mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_modify);
		// Full width, but only as tall as its content needs.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		initView();
		initData();
		setView();
	}

	@Override
	public void initView() {
		mEtOldPassword = (EditText) findViewById(R.id.et_old_password);
		mTvNotice = (TextView) findViewById(R.id.tv_pwd_erro_notice);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mIvDel = (ImageView) findViewById(R.id.iv_del);
	}

	@Override
	public void initData() {
		// The mode picks the title in setView: 2, also the default when the extra is absent, uses
		// password_changed, and 3 uses phone_with_password_changed; any other value leaves the
		// title from the layout.
		mModifyMode = getIntent().getIntExtra("account_info_modify_mode", 2);
		mPassword = getIntent().getStringExtra("password");
		mBusiness = new UserBusiness(getContext());
	}

	@Override
	public void setView() {
		findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkInput()) {
					mBusiness.modifyUserInfo("", mOldPassword, mPassword, PasswordModifyActivity.this);
				} else {
					findViewById(R.id.layout_erro_notice).setVisibility(View.VISIBLE);
				}
			}
		});
		switch (mModifyMode) {
		case 2:
			mTvTitle.setText(getString(R.string.password_changed));
			break;
		case 3:
			mTvTitle.setText(getString(R.string.phone_with_password_changed));
			break;
		default:
			break;
		}
		mEtOldPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon follows the field: hidden while it is empty, shown once it has
				// text.
				String account = String.valueOf(s);
				mIvDel.setVisibility(TextUtils.isEmpty(account) ? View.GONE : View.VISIBLE);
			}
		});

		mIvDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEtOldPassword.setText("");
				mIvDel.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void release() {

	}

	/**
	 * isBlank becomes true when the field has text, and that is what is returned. Nothing is
	 * trimmed, so a field of spaces passes. On failure only the notice text is set here; the click
	 * handler makes the row visible.
	 */
	public boolean checkInput() {
		boolean isBlank = false;
		mOldPassword = String.valueOf(mEtOldPassword.getText());
		if (TextUtils.isEmpty(mOldPassword)) {
			mTvNotice.setText(getString(R.string.input_old_password));
		} else {
			isBlank = true;
		}
		return isBlank;
	}

	@Override
	public void onRefreshView(int viewId, Object object) {
		switch (viewId) {
		case 50:
			showLoading();
			break;
		case 51:
			// 40005: old password is wrong
			if (((Response) object).getStatus() == 40005) {
				findViewById(R.id.layout_erro_notice).setVisibility(View.VISIBLE);
				mTvNotice.setText(getString(R.string.old_password_err_notice));
			} else {
				showToastMsg(HttpErrorMsg.getErroMsg(((Response) object)
						.getStatus()));
			}
			stopLoading();
			break;
		case 52:

			stopLoading();
			showToastMsg(getString(R.string.modify_success));
			Bundle bd = new Bundle();
			// The account is read before logout is called below, while the login user is still
			// set, and is handed to LoginActivity in the bundle as it is brought back with
			// clear-top.
			bd.putString("account",LoginBusiness.getInstance().getLoginUser().account);
			ActivityUtil.backActivityWithClearTop(getContext(),LoginActivity.class, bd);
			LoginBusiness.getInstance().logout();
			ActivityUtil.exit(false);
			break;
		default:
			break;
		}
	}
}
