/*
 * Runs the second step of a password reset: the user enters the SMS code that was sent to their
 * phone. A 60-second countdown starts as soon as the screen opens, and the resend button stays
 * locked until it ends. The resend button asks AccountCenter for a new SMS, and PwdHandler shows
 * the outcome as a toast. The next button stores the entered code in the shared ResetPwdModel and
 * opens ResetPwdActivity, which takes it from there.
 */
package com.midero.homeschool.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.IPwdCallBack;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.model.ResetPwdModel;

/**
 * Description:重置密码的第二步：获取验证短信，输入验证码
 */
public class ResetPwdSmsActivity extends BaseActivity {
	
	private EditText mEtSms;
	private TextView mTextViewGetSms;
	private Button m_btnResend;
	private Button m_btnOfNextstep;
	/**
	 * Used only for the tip text; the resend request takes its number from ResetPwdModel instead.
	 */
	private String mPhone;
	private String mSms;
	private TextView m_btnOfTitleBack;
	/**
	 * The countdown that is currently running; it is replaced on each resend and cancelled in
	 * onDestroy.
	 */
	private TimeCount mTime;
	
	/**
	 * Only the get-SMS result is acted on; the other callbacks are left empty.
	 */
	private  class PwdHandler implements IPwdCallBack
	{
		@Override
		public void OnModifyPwdResult(int nReqId, enumPwdResult oResult) {
		}

		@Override
		public void OnGetSmsOfResetPwdResult(int nReqId, enumPwdResult oResult) {
			
			// Success arrives as this enum value; any other value is shown raw as "code:" plus its
			// name.
			if(oResult == enumPwdResult.Err_Get_sms_suc_of_ResetPwd)
			{
				Toast.makeText(getApplicationContext(), "获取验证短信成功", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "code:" + oResult, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void OnResetPwdResult(int nReqId, enumPwdResult oResult) {
			
		}

		@Override
		public void OnVerifyPwdResult(int nReqId, enumPwdResult oResult) {
			
		}

		@Override
		public void OnVerifyPhoneResult(int nReqId, enumPwdResult oResult) {
			
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd_sms);
		// The launching intent is expected to carry extras with a "phone" string.
		mPhone = getIntent().getExtras().getString("phone");
		
		// 顶部标题部分
		m_btnOfTitleBack = (TextView) findViewById(R.id.tab_setting_titile);
		m_btnOfTitleBack.setText(R.string.InputYanzhengTitle);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mEtSms = (EditText) findViewById(R.id.et_sms_code);
		mTextViewGetSms = (TextView) findViewById(R.id.tv_tips);
		mTextViewGetSms.setText(getString(R.string.WehasSendCode2YourPhone, mPhone));
		
		// “重新获取”按钮
		m_btnResend = (Button) findViewById(R.id.btn_resend);
		m_btnResend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new PwdHandler is created for each request.
				AccountCenter.GetInstance().Async_GetSmsOfResetPwd(ResetPwdModel.getInstance().mPhone,new PwdHandler());
				// The button is locked and grayed again, and a new 60 s countdown with 1 s ticks
				// takes over its label.
				m_btnResend.setClickable(false);
				m_btnResend.setTextColor(Color.GRAY);
				mTime = new TimeCount(60000, 1000);
				mTime.start();
			}
		});
		// The button starts locked under the same countdown, so the first resend is possible only
		// after a minute.
		m_btnResend.setClickable(false);
		m_btnResend.setTextColor(Color.GRAY);
		mTime = new TimeCount(60000, 1000);
		mTime.start();
		
		// “下一步”按钮
		m_btnOfNextstep = (Button)findViewById(R.id.btn_next);
		m_btnOfNextstep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSms = mEtSms.getText().toString();
				// The only check is for an empty code; its format is not validated here.
				if (mSms.length() == 0) {
					Toast.makeText(getApplicationContext(), getString(R.string.CheckSmsFailTip), Toast.LENGTH_SHORT).show();
				} else {
					// The code travels through the shared model singleton, because the next
					// activity is started without extras.
					ResetPwdModel.getInstance().mSms = mSms;
					Intent intent = new Intent(getApplicationContext(), ResetPwdActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		if (mTime != null) {
			// Cancelling stops onTick and onFinish from touching this activity's views after it is
			// destroyed.
			mTime.cancel();
		}
		super.onDestroy();
	}
	
	/* “重新获取”按钮的倒计时 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables resend and switches the label back to its idle text in blue.
			if (m_btnResend != null) {
				m_btnResend.setClickable(true);
				m_btnResend.setText(R.string.resendcode);
				m_btnResend.setTextColor(getResources().getColor(R.color.color_blue));
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			if (m_btnResend != null) {
				// Integer division truncates; for example, 59400 ms left shows "重新获取(59)".
				m_btnResend.setText("重新获取(" + Long.toString(millisUntilFinished / 1000) + ")");
			}
		}

	}

}
