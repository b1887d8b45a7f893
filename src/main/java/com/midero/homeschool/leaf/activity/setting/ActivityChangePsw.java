/*
 * First step of changing the password. It reads the old password, asks the current account to
 * verify it asynchronously, and on success opens ActivityChangePassword_new_password with the old
 * password in the "old_password" extra. A progress dialog spans the request and is dismissed when
 * the verify callback answers. initData must succeed before the title is set and the listeners are
 * attached.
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
import com.midero.homeschool.leaf.util.c_helper;

/**
 * 验证旧密码界面
 */
public class ActivityChangePsw extends FragmentActivityBase {

	private AccountInfo mAccountInfo;
	/**
	 * The current account, used to send the verify request; initData returns true only when an
	 * account was found, so this is set whenever the next button is wired.
	 */
	private Account mAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_change_password);
		if (initData()) {
			fill_view();
			init_event();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化必要参数
	 * 
	 * @return 是否成功
	 */
	private boolean initData() {
		mAccount = AccountCenter.GetInstance().GetCurAccount();
		// Non-null only when GetCurAccount returned an account.
		mAccountInfo = AccountCenter.GetInstance().GetCurAccount() != null ? AccountCenter.GetInstance().GetCurAccount().AccountInfo()
				: null;
		return mAccountInfo != null;
	}
	
	private void fill_view() {
		TextView tvContactTitle = (TextView) findViewById(R.id.tab_setting_titile);
		tvContactTitle.setText(this.getString(R.string.verify_old_password));
	}

	/**
	 * UI事件处理
	 */
	private void init_event() {
		// 返回事件设置
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard, which may still be open over the password field, before
				// the screen closes.
				c_helper.c_fun.input_method_hide_ex(ActivityChangePsw.this, getWindow().getDecorView());
				exit();
			}
		});
		// 下一步事件，即验证旧密码
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String old_password = ((EditText) findViewById(R.id.edittext_input)).getText().toString();
				// Only emptiness is checked here; the length rules apply to the new password on
				// the next screen.
				if(old_password.isEmpty()){
					Toast.makeText(ActivityChangePsw.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				c_progress_dialog.getProgressDialog().show(ActivityChangePsw.this, R.layout.comm_progress_dialog, false);

				// Verifies against the account id; of the callbacks, only OnVerifyPwdResult acts,
				// and the others are empty.
				mAccount.Async_VerifyPwd(mAccountInfo.AccountId(), old_password, new IPwdCallBack() {
					@Override
					public void OnVerifyPhoneResult(int nReqId, enumPwdResult oResult) {
					}
					@Override
					public void OnVerifyPwdResult(int nReqId, enumPwdResult oResult) {
						c_progress_dialog.getProgressDialog().dismiss();
						// Skips all UI work if the screen is closing or there is no result.
						if (ActivityChangePsw.this.isFinishing() || oResult == null) {
							return;
						}
						String strSuc = enumPwdResult.Err_Verify_pwd_suc.toString();
						String strFail = enumPwdResult.Err_Verify_pwd_fail.toString();
						// There are three outcomes: the success constant moves on, the explicit
						// fail constant means a wrong password, and any other value is reported as
						// a network error. This screen is not finished, so backing out of the
						// new-password screen returns here.
						if (oResult.name().equals(strSuc)) {
							Intent in = new Intent(ActivityChangePsw.this, ActivityChangePassword_new_password.class);
							in.putExtra("old_password", old_password);
							startActivity(in);
							overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
						} else if(oResult.name().equals(strFail)){
							Toast.makeText(ActivityChangePsw.this, "密码错误", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(ActivityChangePsw.this, "网络错误", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void OnResetPwdResult(int nReqId, enumPwdResult oResult) {
					}

					@Override
					public void OnModifyPwdResult(int nReqId, enumPwdResult oResult) {
					}

					@Override
					public void OnGetSmsOfResetPwdResult(int nReqId, enumPwdResult oResult) {
					}

				});
			}
		});

	}

}
