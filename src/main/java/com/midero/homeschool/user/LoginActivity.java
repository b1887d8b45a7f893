/*
 * Signs a user in by phone number and password, then waits until the account reports ready before
 * entering the main screen. A valid form shows a loading dialog and calls
 * AccountCenter.Async_Login with a LoginHandler. On success the handler starts a 500 ms Timer that
 * posts MSG_CHECK_READY to a Handler, and handleMessage keeps rescheduling until IsReady is true,
 * then GotToMainActivity opens MainActivity, saves login info, starts ServiceMessageNotify and
 * finishes. A RESULT_OK from the register or forgot-password screen closes this screen, and
 * onDestroy cancels the timer and pending messages to end the polling loop.
 */
package com.midero.homeschool.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.MainActivity;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.dialog.LoadingDialog;
import com.midero.homeschool.service.ServiceMessageNotify;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录界面
 * 
 * 
 */
public class LoginActivity extends BaseActivity implements Handler.Callback {
	/** 登录按钮 */
	private RelativeLayout m_btnOfLogin;
	/** 注册 */
	private RelativeLayout m_btnOfRegister;
	/** 返回按钮 */
	private TextView m_btnOfTitleBack;
	private TextView mBtnForgetPwd;
	private EditText mEtPhone;
	private EditText mEtPwd;
	/**
	 * Copied from the inputs on each login tap, so recordLoginInfo later stores the values of the
	 * last submitted attempt.
	 */
	private String mPhone;
	private String mPwd;
	/*** 登录loading */
	protected LoadingDialog mLoadingDialog;
	private static final int REQUEST_CODE_REGISTER = 100;
	private static final int REQUEST_CODE_FORGETPWD = 101;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p1_login);
		// 登录按钮
		m_btnOfLogin = (RelativeLayout) findViewById(R.id.btn_login);
		// 注册按钮
		m_btnOfRegister = (RelativeLayout) findViewById(R.id.btn_register);
		mEtPhone = ((com.midero.homeschool.widget.EditTextWithTip) findViewById(R.id.et_login_phone)).getEditText();
		mEtPwd = (EditText) findViewById(R.id.et_login_code);
		m_btnOfLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPhone = mEtPhone.getText().toString();
				mPwd = mEtPwd.getText().toString();
				// Checks run in order: empty phone, a length other than 11 characters (e.g.
				// "1380013800" has 10 and fails), then empty password; only a form passing all
				// three starts login.
				if (mPhone.isEmpty()) {
					Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
				} else if (mPhone.length() != 11) {
					Toast.makeText(getApplicationContext(), getString(R.string.CheckPhoneFailTip), Toast.LENGTH_SHORT).show();
				} else if (mPwd.isEmpty()) {
					Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					showLoadingDialog(getString(R.string.please_waiting));
					
					// The dialog stays up through the call; each failure branch in LoginHandler
					// dismisses it, while success keeps it until GotToMainActivity.
					AccountCenter.GetInstance().Async_Login(mPhone, mPwd, new LoginHandler());
					
				}
			}
		});
		// 注册事件
		m_btnOfRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				// The literal 100 equals REQUEST_CODE_REGISTER, so onActivityResult treats this as
				// the register result.
				LoginActivity.this.startActivityForResult(intent, 100);
			}
		});
		mBtnForgetPwd = (TextView) findViewById(R.id.tv_register_get_password);
		mBtnForgetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), ForgetPwdActivity.class);
				startActivityForResult(intent, REQUEST_CODE_FORGETPWD);
			}
		});
		// Built in onCreate with this activity as callback, so messages posted from the Timer
		// thread are handled in handleMessage on the main thread.
		m_oHandler = new Handler(this);
		m_oTimer = new Timer();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// After cancel, further schedule calls throw IllegalStateException, which
		// TriggerCheckReady catches; removing queued MSG_CHECK_READY keeps a pending check from
		// running after destroy.
		m_oTimer.cancel();
		m_oHandler.removeMessages(MSG_CHECK_READY);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);// 注册完毕并且注册并登录成功
		// Both request codes simply finish; any other result leaves the login screen open.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_REGISTER) {
				finish();
			} else if (requestCode == REQUEST_CODE_FORGETPWD) {
				finish();
			}
		}
	}

	/**
	 * Delay in milliseconds between readiness checks; an account ready after 1.2 s is seen at the
	 * third check, about 1.5 s after login succeeds.
	 */
	private final long TIMER_INTERVAL = 500;
	private Handler m_oHandler;
	private Timer m_oTimer;
	/**
	 * Login time from the success callback, later stored as the first login time for this phone if
	 * none is recorded.
	 */
	private int m_nLoginTime;

	private void TriggerCheckReady() {
		try {
			// Each call schedules one one-shot task; repetition comes only from handleMessage
			// calling back here, so one chain keeps a single check pending.
			m_oTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Posting through the Handler moves the check off the Timer's background
					// thread onto the thread that created the Handler.
					Message oMsg = new Message();
					oMsg.what = MSG_CHECK_READY;
					m_oHandler.sendMessage(oMsg);
				}
			}, TIMER_INTERVAL);
		} catch (IllegalStateException e) {
			// timer already cancelled, activity destroyed
		}
	}

	private final int MSG_CHECK_READY = 1;

	private class LoginHandler implements AccountCenter.ILoginCallBack {
		@Override
		public void OnLoginResult(int nReqId, enumErr oLoginResult, int nLoginTime) {
			if (oLoginResult == enumErr.Err_Suc) {
				TriggerCheckReady();
				m_nLoginTime = nLoginTime;
			} else if (oLoginResult == enumErr.Err_NetworkFail) {
				dismissLoadingDialog();
				Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
			} else if (oLoginResult == enumErr.Err_AccountNotExist) {
				dismissLoadingDialog();
				Toast.makeText(getApplicationContext(), "账户不存在", Toast.LENGTH_SHORT).show();
			} else if (oLoginResult == enumErr.Err_WrongPwd) {
				dismissLoadingDialog();
				Toast.makeText(getApplicationContext(), "手机号或密码错误", Toast.LENGTH_SHORT).show();
			} else {
				dismissLoadingDialog();
				Toast.makeText(getApplicationContext(), "未知错误", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean handleMessage(Message oMsg) {
		Account oAccount = AccountCenter.GetInstance().GetCurAccount();
		assert (oAccount != null);
		// When not ready the check is rescheduled, so polling repeats every interval until the
		// account is ready or onDestroy stops it.
		if (oAccount.IsReady()) {
			GotToMainActivity();
		} else {
			TriggerCheckReady();
		}
		return true;
	}

	private void GotToMainActivity() {
		dismissLoadingDialog();
		Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
		// 调转到主界面
		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		startActivity(intent);
		//保存登录成功的account id
		recordLoginInfo();
		startService(new Intent(this, ServiceMessageNotify.class));
		finish();
	}
	
	
	private void recordLoginInfo(){
		Account oAccount = AccountCenter.GetInstance().GetCurAccount();
		// Zero is stored when there is no current account.
		int nAccountId = 0;
		if(oAccount != null){
			nAccountId = oAccount.AccountId();
		}
		SharedPreferences sp = getSharedPreferences("login_info", MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("phone", mPhone);
		edit.putString("pwd", mPwd);
		edit.putInt("accountId", nAccountId);
		edit.commit();
		
		//第一次登录的时间
		sp = getSharedPreferences("firstLoginTime", MODE_PRIVATE);
		edit = sp.edit();
		// Keyed by phone number with 0 meaning no record, so only the first successful login for a
		// phone writes its time and later logins keep it.
		int firstLoginTime = sp.getInt(mPhone, 0);
		if(firstLoginTime == 0){
			edit.putInt(mPhone, m_nLoginTime);
		}
		edit.commit();
	}
	
	protected void showLoadingDialog(String msg) {
		// Any previous dialog is closed first so only one is shown.
		dismissLoadingDialog();
		mLoadingDialog = LoadingDialog.show(this, null, msg);
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		// Cleared so repeated dismiss calls do nothing.
		mLoadingDialog = null;
	}

	/** 
	 * 自动编辑账号、密码
	 */
	private void autoEditAccountInfo() {
		SharedPreferences sharedPreferences = getSharedPreferences("login_info", MODE_PRIVATE);
		String strPhone = sharedPreferences.getString("phone", "");
		String strPwd = sharedPreferences.getString("pwd", "");
		if (strPhone != null && !strPhone.trim().isEmpty()) {
			mEtPhone.setText(strPhone);
			mEtPwd.setText(strPwd);
		}
	}
}
