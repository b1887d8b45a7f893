/*
 * Registers a new account from a phone number, password, real name and SMS code. Tapping the
 * get-code button checks the phone and password and asks AccountCenter whether the number is
 * already taken. PwdHandler receives the answer, and only when the number is not found does
 * startGetSMS store the phone and password on the shared AccountRegister, attach
 * RegistProgressHandler, request the code and start a 60-second countdown on the button. Tapping
 * register checks all four fields and submits the name and code. On success, RegistProgressHandler
 * opens RegisterSuccessActivity, saves the login data and starts the notification service; onStop
 * then finishes this screen with RESULT_OK.
 */
package com.midero.homeschool.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.IPwdCallBack;
import com.midero.homeschool.AccountRegister.AccountRegister;
import com.midero.homeschool.AccountRegister.AccountRegister.RegistProgressCallBack;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.dialog.LoadingDialog;
import com.midero.homeschool.leaf.dialog.c_progress_dialog;
import com.midero.homeschool.model.PublicParams;
import com.midero.homeschool.service.ServiceMessageNotify;

public class RegisterActivity extends BaseActivity implements View.OnClickListener
{	
	private RelativeLayout m_btnGetSms;// 获取验证码按钮
	private RelativeLayout m_btnRegist;// 注册按钮	
	private EditText m_editTextOfPhone;// 手机号码输入框
	private EditText m_editTextOfPwd;// 密码输入框
	private EditText m_editTextOfName;// 真名口
	private EditText m_editTextOfSms;// 手机验证码口
	private TextView m_textViewOGetSms;// 获取验证码
	private TextView m_btnOfTitleBack;
	
	/**
	 * Set true only by a successful registration result, cleared in onResume and read in onStop.
	 * Because it is static, every instance of this activity shares the one value.
	 */
	private static boolean isRegistSuccess = false;
	/**
	 * A new countdown is created on each startGetSMS call; it stays null until the first code
	 * request, which is why stopTimeCount checks for null.
	 */
	private TimeCount m_oTime;
	protected LoadingDialog mLoadingDialog;

	/**
	 * One handler instance is kept so the object attached in startGetSMS is the same one removed
	 * in onDestroy.
	 */
	RegistProgressHandler m_RegistProgressHandler = new RegistProgressHandler();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		m_btnGetSms = (RelativeLayout) findViewById(R.id.btn_register_getsms);
		m_btnGetSms.setOnClickListener(this);		
		m_btnRegist = (RelativeLayout) findViewById(R.id.btn_register_done);
		m_btnRegist.setOnClickListener(this);
		m_editTextOfPhone = (EditText) findViewById(R.id.et_register_phone);
		m_editTextOfPwd = (EditText) findViewById(R.id.et_register_password);
		m_editTextOfName=(EditText) findViewById(R.id.et_register_name);
		m_editTextOfSms=(EditText) findViewById(R.id.et_register_sms);
		m_textViewOGetSms=(TextView) findViewById(R.id.tv_register_getsms);
		m_btnOfTitleBack = (TextView) findViewById(R.id.tab_setting_titile);
		m_btnOfTitleBack.setText(R.string.RegistPageTitle);
		findViewById(R.id.back_layout).setOnClickListener(this);
	}
	private void registEvent()
	{
		// The && chain stops at the first failing check, so only one toast appears, tested in the
		// order phone, password, name, code.
		if (checkPhoneNum() && checkPwd() && checkName() && checkSms())
		{
			showLoadingDialog(getString(R.string.please_waiting));
			AccountRegister oRegister = AccountCenter.GetInstance().GetAccountRegister();
			// Only the name and code are passed here; the phone and password are the ones
			// startGetSMS stored on this same AccountRegister when the code was requested. A false
			// return means no request went out, so the dialog is closed at once; otherwise
			// OnRegistAccountResult closes it.
			boolean isRegistSuc = oRegister.Async_RegistWithSmsCode(m_editTextOfName.getText().toString().trim(), m_editTextOfSms.getText().toString());
			if(!isRegistSuc){
				dismissLoadingDialog();
				TipsUtils(getString(R.string.NetFail));
			}
		}
	}

	private void getSmsEvent(){
		// The password is checked this early because startGetSMS stores it along with the phone.
		if (checkPhoneNum() && checkPwd())
		{
			String phone= m_editTextOfPhone.getText().toString();
			// The answer arrives in PwdHandler.OnVerifyPhoneResult, which decides whether a code
			// is requested.
			AccountCenter.GetInstance().Async_VerifyPhone(phone,new PwdHandler());
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Clearing the flag on every return to the foreground keeps an earlier success from
		// finishing the screen later.
		isRegistSuccess=false;
	}
	@Override
	protected void onStop(){
		super.onStop();
		// After a success this screen stops because RegisterSuccessActivity covers it; finishing
		// with RESULT_OK tells this activity's caller that registration completed.
		if(isRegistSuccess)
		{
			setResult(RESULT_OK);
			finish();
		}
	}
	
	private boolean checkPhoneNum()
	{
		boolean result = false;
		if (m_editTextOfPhone != null)
		{
			String phone = m_editTextOfPhone.getText().toString();
			// Only the length is checked, and it must be exactly 11, so "1380000" (7 characters)
			// fails while any 11 characters pass.
			if (phone.length() != 11)
			{
				TipsUtils(this.getString(R.string.CheckPhoneFailTip));
			}
			else
			{
				result = true;
			}
		}
		return result;
	}
	protected boolean checkPwd()
	{
		boolean result = false;
		if (m_editTextOfPwd != null)
		{
			String pwd = m_editTextOfPwd.getText().toString();
			// Accepts lengths 6 to 16 inclusive, so 5 characters fail and 16 pass.
			if (pwd.length() < 6 || pwd.length() > 16)
			{
				TipsUtils(getString(R.string.CheckPwdFailTip));
			}
			else
			{
				result = true;
			}
		}

		return result;
	}
	private boolean checkName()
	{
		boolean result=false;
		if(m_editTextOfName != null)
		{
			String phone=m_editTextOfName.getText().toString();
			// The text is not trimmed here, so a name made only of spaces passes; registEvent
			// trims it before sending.
			if(TextUtils.isEmpty(phone))
			{
				TipsUtils(getString(R.string.CheckNameFailTip));
			}
			else
			{
				result=true;
			}
		}
		return result;
	}
	protected boolean checkSms()
	{
		boolean result=false;
		if(m_editTextOfSms !=null)
		{
			String pwd=m_editTextOfSms.getText().toString();
			// Only emptiness is checked; the code's format is left to the server result.
			if(TextUtils.isEmpty(pwd))
			{
				TipsUtils(getString(R.string.CheckSmsFailTip));
			}
			else
			{
				result=true;
			}
		}
		return result;
	}
	private void TipsUtils(String tips)
	{
		Toast.makeText(getApplicationContext(),tips,Toast.LENGTH_SHORT).show();
	}
	/**
	 * Used when the code request fails or the number is already registered, so the user can ask
	 * again right away.
	 */
	private void resetTimeAndSmsTV(){
		stopTimeCount();
		initGetSmsTextView();
	}
	/**
	 * Undoes what startGetSMS did: the button becomes clickable again and gets its blue label
	 * back.
	 */
	private void initGetSmsTextView(){
		if(m_btnGetSms!=null){
			m_btnGetSms.setClickable(true);
			m_textViewOGetSms.setText(R.string.GetSms);
			m_textViewOGetSms.setTextColor(getResources().getColor(R.color.color_blue));
		}
	}
	/**
	 * Overwrites login_info with the form's phone, password and account id, using 0 when there is
	 * no current account. The firstLoginTime file is keyed by phone and written only when no value
	 * is stored yet. For example, the first registration of a number stores nLoginTime, and later
	 * calls keep it.
	 */
	private void recordLoginInfo(int nLoginTime)
	{
		Account oAccount = AccountCenter.GetInstance().GetCurAccount();
		int nAccountId = 0;
		if (oAccount != null)
		{
			nAccountId = oAccount.AccountId();
		}
		SharedPreferences sp = getSharedPreferences("login_info", MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		String phone=m_editTextOfPhone.getText().toString();
		edit.putString("phone", phone);
		edit.putString("pwd", m_editTextOfPwd.getText().toString());
		edit.putInt("accountId", nAccountId);
		edit.commit();
		sp = getSharedPreferences("firstLoginTime", MODE_PRIVATE);
		edit = sp.edit();
		// A missing key reads as 0, so a stored value of 0 is treated as absent too.
		int firstLoginTime=sp.getInt(phone, 0);
		if(firstLoginTime==0){
			edit.putInt(phone,nLoginTime);
		}
		edit.commit();
		
	}
	protected void showLoadingDialog(String msg) {
		// Closing the previous dialog first keeps at most one loading dialog open.
		dismissLoadingDialog();
		mLoadingDialog = LoadingDialog.show(this, null, msg);
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		mLoadingDialog = null;
	}
	@Override
	protected void onDestroy() {
		stopTimeCount();
		// Detaches the callback so register results that arrive after destruction do not reach
		// this activity.
		AccountCenter.GetInstance().GetAccountRegister().Sync_UnSetRegistProgressCallBack(m_RegistProgressHandler);
		super.onDestroy();
	}
	private void stopTimeCount(){
		if(m_oTime!=null){
			m_oTime.cancel();
		}
	}
	/**
	 * Counts down the code cooldown on the button label and restores the button when it finishes.
	 */
	class TimeCount extends CountDownTimer{  
	    public TimeCount(long millisInFuture, long countDownInterval) {  
	        super(millisInFuture, countDownInterval);
	    }
	    public void onFinish() {
	    	initGetSmsTextView();
	    }   
	    public void onTick(long millisUntilFinished) {
	    	if(m_textViewOGetSms!=null){
	    		// Integer division truncates, so 59500 ms remaining is shown as 59.
	    		m_textViewOGetSms.setText("重新获取("+Long.toString(millisUntilFinished / 1000)+")");
	    	}
	    }   
	}   

	private void startGetSMS(){
		// Runs for 60 seconds and ticks once per second.
		m_oTime=new TimeCount(60000, 1000);
		AccountRegister oRegister = AccountCenter.GetInstance().GetAccountRegister();
		oRegister.SetPhoneNum(m_editTextOfPhone.getText().toString());
		oRegister.SetPassWord(m_editTextOfPwd.getText().toString());
		oRegister.Sync_SetRegistProgressCallBack(m_RegistProgressHandler);
		oRegister.Reset();
		// The request is sent only after the phone, password and callback have been set, so its
		// result reaches RegistProgressHandler.
		oRegister.Async_ReqSmsCodeToRegist();
		if(m_btnGetSms!=null){
			m_btnGetSms.setClickable(false);
			m_textViewOGetSms.setTextColor(Color.GRAY);
			m_oTime.start();
		}
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_register_getsms:
				getSmsEvent();
				break;
			case R.id.btn_register_done:
				registEvent();
				break;
			case R.id.back_layout:
				onBackPressed();
			default:
				break;
		}
	}

	private class RegistProgressHandler implements RegistProgressCallBack
	{

		@Override
		public void OnReqSmsResult(ResultOfReqSms oResult)
		{
			// Network and other failures stop the countdown so the user can retry; on success the
			// countdown keeps running. Results not matched here do nothing.
			if (oResult == ResultOfReqSms.err_network_fail)
			{
				resetTimeAndSmsTV();
				TipsUtils(getString(R.string.NetFail));
			}
			if (oResult == ResultOfReqSms.suc)
			{
				TipsUtils(getString(R.string.SmsTips));
			}
			if (oResult == ResultOfReqSms.err_other)
			{
				resetTimeAndSmsTV();
				TipsUtils(getString(R.string.GetSmsFail));
			}
		}

		@Override
		public void OnRegistAccountResult(ResultOfRegistAccount oResult, int nLoginTime)
		{	
			// The dialog is closed for every result, including ones not matched below, which show
			// no toast.
			dismissLoadingDialog();
			if (oResult == ResultOfRegistAccount.err_network_fail)
			{
				TipsUtils(getString(R.string.NetFail));
			}
			if (oResult == ResultOfRegistAccount.err_Sms_Invalid)
			{
				TipsUtils(getString(R.string.SmsError));
			}
			if (oResult == ResultOfRegistAccount.suc)
			{
				// Set before startActivity, so onStop, which runs when the new screen covers this
				// one, sees it.
				isRegistSuccess = true; 
				TipsUtils(getString(R.string.RegistSucessToast));
				AccountCenter.GetInstance().GetAccountRegister().Reset();
				Intent intent = new Intent(RegisterActivity.this, RegisterSuccessActivity.class);
				// Tells the next screen to hide its back button and show the registration tips.
				intent.putExtra(PublicParams.KEY_SHOW_BACK, false);
				intent.putExtra(PublicParams.KEY_SHOW_REGISTER_TIPS, true);
				startActivity(intent);
				// Reads the phone and password that are still in this form's fields.
				recordLoginInfo(nLoginTime);
				startService(new Intent(RegisterActivity.this, ServiceMessageNotify.class));
				stopTimeCount();//注册成功后停止计时
			}
		}
	}
	private class PwdHandler implements IPwdCallBack
	{

		@Override
		public void OnGetSmsOfResetPwdResult(int nReqId, enumPwdResult oResult)
		{
			
		}

		@Override
		public void OnModifyPwdResult(int nReqId, enumPwdResult oResult)
		{
			
		}

		@Override
		public void OnResetPwdResult(int nReqId, enumPwdResult oResult)
		{
			
		}

		@Override
		public void OnVerifyPhoneResult(int nReqId, enumPwdResult oResult)
		{
			c_progress_dialog.getProgressDialog().dismiss();
			// Err_Verify_phone_suc means the number was found, so it is already registered; only
			// Err_Verify_phone_noexsit leads to a code request. Any other result restores the
			// button and shows a generic failure toast.
			if (oResult == enumPwdResult.Err_Verify_phone_suc)
			{
				resetTimeAndSmsTV();
				TipsUtils(getString(R.string.PhonenumExsit));
			}
			else if (oResult == enumPwdResult.Err_Verify_phone_noexsit)
			{
				startGetSMS();
			}
			else
			{
				resetTimeAndSmsTV();
				Toast.makeText(RegisterActivity.this.getApplicationContext(), "验证手机号失败",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void OnVerifyPwdResult(int nReqId, enumPwdResult oResult)
		{
			
		}
	}
}
