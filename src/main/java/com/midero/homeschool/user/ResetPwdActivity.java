/*
 * Final step of a password reset. It reads the new password from the single input field and takes
 * the phone and SMS code from the ResetPwdModel singleton, which this activity never writes. Valid
 * input is sent through AccountCenter.Async_ResetPwd. Of PwdHandler's callbacks, only
 * OnResetPwdResult acts: success opens LoginActivity and finishes with RESULT_OK, and any other
 * result shows its code.
 */
package com.midero.homeschool.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.IPwdCallBack;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.model.ResetPwdModel;

public class ResetPwdActivity extends BaseActivity {
	private TextView m_btnOfTitleBack;
	private RelativeLayout m_btnOfNextstep;
	/**
	 * Despite its name, this field's text is used as the new password.
	 */
	private EditText mEtSms;
	private String mPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);

		m_btnOfTitleBack = (TextView) findViewById(R.id.tab_setting_titile);
		m_btnOfTitleBack.setText(R.string.ResetPwdTitle);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mEtSms = (EditText) findViewById(R.id.et_reset_pwd);
		m_btnOfNextstep = (RelativeLayout) findViewById(R.id.btn_next_step);
		m_btnOfNextstep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mPwd = mEtSms.getText().toString();
				String mSms = ResetPwdModel.getInstance().mSms;
				String mPhone =ResetPwdModel.getInstance().mPhone;
				// A null phone or code on the model gets the phone-number toast before the
				// password is looked at.
				if (mPwd == null || mSms == null || mPhone == null) {
					Toast.makeText(getApplicationContext(), "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
				} else {
					// An empty password gets its own message, lengths 6 to 16 are sent, and
					// anything else gets CheckPwdFailTip; for example, "12345" is rejected.
					if (mPwd.isEmpty()) {
						Toast.makeText(ResetPwdActivity.this, "密码不能为空", Toast.LENGTH_SHORT)
								.show();
					} else if (mPwd.length() >= 6 && mPwd.length() <=16) {
						AccountCenter.GetInstance().Async_ResetPwd(mPhone, mSms,mPwd, new PwdHandler());
					} else {
						Toast.makeText(
								ResetPwdActivity.this,
								getString(R.string.CheckPwdFailTip),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private class PwdHandler implements IPwdCallBack {

		@Override
		public void OnGetSmsOfResetPwdResult(int nReqId, enumPwdResult oResult) {
		
		}

		@Override
		public void OnModifyPwdResult(int nReqId, enumPwdResult oResult) {
		
		}

		@Override
		public void OnResetPwdResult(int nReqId, enumPwdResult oResult) {
			if (oResult == enumPwdResult.Err_Reset_pwd_suc) {
				Toast.makeText(getApplicationContext(), "重置密码成功", Toast.LENGTH_SHORT)
						.show();
				// Starts LoginActivity, then finishes this screen with RESULT_OK for its caller.
				Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
				startActivity(intent);
				setResult(RESULT_OK);
				finish();
			}else {
				// Any result other than Err_Reset_pwd_suc is shown as "code:" followed by the
				// result's string form.
				Toast.makeText(getApplicationContext(), "code:" + oResult,Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void OnVerifyPhoneResult(int nReqId, enumPwdResult oResult) {
		
		}

		@Override
		public void OnVerifyPwdResult(int nReqId, enumPwdResult oResult) {
		
		}

	}
}
