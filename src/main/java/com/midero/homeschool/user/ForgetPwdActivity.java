/*
 * First step of resetting a password: it takes a phone number, checks with the server that the
 * number is registered, then asks for a reset SMS and opens ResetPwdSmsActivity. A click starts
 * Async_VerifyPhone. OnVerifyPhoneResult either stops with a toast or saves the phone and calls
 * Async_GetSmsOfResetPwd. OnGetSmsOfResetPwdResult then opens the SMS screen with request code
 * 100. One progress dialog stays up across both requests. If the SMS screen returns RESULT_OK,
 * this activity passes RESULT_OK back and finishes.
 */
package com.midero.homeschool.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.IPwdCallBack;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.leaf.dialog.c_progress_dialog;
import com.midero.homeschool.model.ResetPwdModel;

public class ForgetPwdActivity extends BaseActivity {
	private TextView m_btnOfTitleBack;
	private RelativeLayout m_btnOfNextstep;
	private Account mAccount;
	private EditText mEtPhone;
	/**
	 * Set when the button is clicked and read later by the callbacks, which run after the click
	 * handler has returned.
	 */
	private String mPhone;
	private final String FORGETPWDACTIVITY_TAG = "ForgetPwdActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p1_forget_pwd);

		m_btnOfNextstep = (RelativeLayout) findViewById(R.id.btn_next_step);
		m_btnOfTitleBack = (TextView) findViewById(R.id.tab_setting_titile);
		m_btnOfTitleBack.setText(R.string.ForgetPageTitle);
		findViewById(R.id.back_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

		mEtPhone = (EditText) findViewById(R.id.et_login_phone);
		m_btnOfNextstep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPhone = mEtPhone.getText().toString();
				if (null != mPhone) {
					// Only the length is checked. Exactly 11 characters goes on to the server
					// check; 10 or 12 characters gets the format toast.
					if (mPhone.length() != 11) {
						// 手机号格式不正确
						Toast.makeText(getApplicationContext(),
								getString(R.string.CheckPhoneFailTip),
								Toast.LENGTH_SHORT).show();
					} else {
						// 首先去验证手机号是否正确,显示进度条
						c_progress_dialog.getProgressDialog().show(
								ForgetPwdActivity.this,
								R.layout.comm_progress_dialog, false, false);
						PwdHandler handler = new PwdHandler();
						// Called on the AccountCenter singleton rather than on an Account, since
						// no login is needed for this step.
						AccountCenter.GetInstance().Async_VerifyPhone(mPhone,
								handler);
					}
				}

			}
		});

	}

	// 处理密码相关请求的结果
	private class PwdHandler implements IPwdCallBack {

		// 提交修改密码的结果
		@Override
		public void OnModifyPwdResult(int nReqId, enumPwdResult oResult) {

		}

		// 重置密码的结果
		@Override
		public void OnResetPwdResult(int nReqId, enumPwdResult oResult) {

		}

		// 获取验证短信的结果结果
		@Override
		public void OnGetSmsOfResetPwdResult(int nReqId, enumPwdResult oResult) {
			// Dismissing first means every SMS result, success or not, closes the dialog that the
			// click opened.
			c_progress_dialog.getProgressDialog().dismiss();
			// This value marks success even though its name starts with Err.
			if (oResult == enumPwdResult.Err_Get_sms_suc_of_ResetPwd) {
				Toast.makeText(getApplicationContext(),
						"获取验证短信成功", Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent(getApplicationContext(),
						ResetPwdSmsActivity.class);
				// 把手机号传递到下一页面
				intent.putExtra("phone", mPhone);
				// Request code 100 is the one onActivityResult checks before finishing this
				// screen.
				startActivityForResult(intent, 100);

			} else {
				// Any other result is logged with its value so failures can be told apart.
				Log.e(FORGETPWDACTIVITY_TAG, "code:" + oResult);
				Toast.makeText(getApplicationContext(), "获取验证码失败",
						Toast.LENGTH_SHORT).show();
			}

		}

		// 验证手机号的结果
		@Override
		public void OnVerifyPhoneResult(int nReqId, enumPwdResult oResult) {
			// The success branch leaves the dialog open, because the SMS request that follows
			// still needs it.
			if (oResult == enumPwdResult.Err_Verify_phone_suc) {
				
				// Saved in ResetPwdModel so later reset steps can get the phone number without it
				// being passed in an intent.
				ResetPwdModel.getInstance().mPhone = mPhone;
				// 手机号正确，就发送短息验证、
				PwdHandler handler = new PwdHandler();
				AccountCenter.GetInstance().Async_GetSmsOfResetPwd(mPhone,
						handler);
			}else if(oResult == enumPwdResult.Err_Verify_phone_noexsit){
				c_progress_dialog.getProgressDialog().dismiss();
				Toast.makeText(getApplicationContext(), "未注册手机号", Toast.LENGTH_SHORT)
						.show();
			}else {
				c_progress_dialog.getProgressDialog().dismiss();
				Toast.makeText(getApplicationContext(), "验证手机号失败", Toast.LENGTH_SHORT).show();
                
			}
		}

		// 验证密码的结果
		@Override
		public void OnVerifyPwdResult(int nReqId, enumPwdResult oResult) {

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks must pass: a cancelled or differently coded result leaves this screen open.
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			// 重置密码完成后，这里要关闭自己；
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

}
