/*
 * Runs the second login step, where the user types a four-digit verification code into four
 * single-character boxes and is then signed in. The VerifyCode received in the intent supplies the
 * expected characters and the phone number. Focus listeners keep the shared position index on the
 * focused box, and the text watcher uses that index to fill mVerifyCodeChars and move focus
 * forward. A full code is compared locally, and on a match the account is requested. Results come
 * back through onRefreshView, which may activate the account, then routes by role to role choice
 * or the main screen.
 */
package com.midero.homeschool.login.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.midero.homeschool.R;
import com.midero.homeschool.login.bean.User;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.net.core.GlobalParams;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.UserInfoDataBaseHelper;
import com.midero.homeschool.register.activity.AHeadRegisterBaseActivity;
import com.midero.homeschool.register.bean.VerifyCode;
import com.midero.homeschool.register.business.RegisterBusiness;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.widget.CommonNoticeDialog;

/**
 * 登录验证码
 * 
 */
public class InputVerifyActivity extends AHeadRegisterBaseActivity implements IBaseRefreshViewListener {

	/**
	 * 四个验证码输入框
	 */
	private EditText verifyCode1 = null,verifyCode2 = null,verifyCode3 = null,verifyCode4 = null;
	
	/**
	 * 重发验证码
	 */
	private Button resend_verify_btn = null;
	/**
	 * 验证码字符数组
	 */
	private char[] mVerifyCodeChars = new char[4];
	
	/**
	 * 四个验证码
	 */
	private String code1 = null,code2 = null,code3 = null,code4 = null;
	
	/**
	 * 当前验证码的位置
	 */
	private int position = 0;
	/**
	 * 倒计时
	 */
	private TimeCount mTimeCount = null;
	
	/**
	 * 注册业务类
	 */
	private RegisterBusiness  mRegisterBusiness = null;
	
	/**
	 * 验证码信息
	 */
	private VerifyCode mVerifyCode = null;
	
	/**
	 * 手机号
	 */
	private String mPhoneNum = null;
	
	/**
	 * 提示框
	 */
	private CommonNoticeDialog dialog  =null;
	
	/**
	 * 登录业务
	 */
	private LoginBusiness mLoginBusiness = null;
	
	/**
	 * Account returned by the lookup (case 15); switchActivity reads its currentRoleType.
	 */
	private User mUser = null;
	
	private UserInfoDataBaseHelper mUserInfoData;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_input_verify);
		setTitle(getString(R.string.verify_phone));
		initView();
		setView();
		initData();
	}
	
	@Override
	public void initView() {
		// 初始化验证码编辑框
		verifyCode1 = (EditText) findViewById(R.id.verify_code_1);
		verifyCode2 = (EditText) findViewById(R.id.verify_code_2);
		verifyCode3 = (EditText) findViewById(R.id.verify_code_3);
		verifyCode4 = (EditText) findViewById(R.id.verify_code_4);
		resend_verify_btn = (Button) findViewById(R.id.resend_verify_code_btn);
	}

	@Override
	public void setView() {
		setEdittextFocus(verifyCode1);
		verifyCode1.setOnFocusChangeListener(new FoucsListener());
		verifyCode1.addTextChangedListener(new EditTextWatcher());
		
		verifyCode2.setOnFocusChangeListener(new FoucsListener());
		verifyCode2.addTextChangedListener(new EditTextWatcher());
		
		
		verifyCode3.setOnFocusChangeListener(new FoucsListener());
		verifyCode3.addTextChangedListener(new EditTextWatcher());
		
		verifyCode4.setOnFocusChangeListener(new FoucsListener());
		verifyCode4.addTextChangedListener(new EditTextWatcher());
		
		
		resend_verify_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				getVerifyCode();
			}
		});
	}

	@Override
	public void initData() {
		// The "verify_code" extra is put by LoginActivity with the phone already attached, so
		// mVerifyCode and mPhoneNum are non-null from here on.
		mVerifyCode = (VerifyCode) getIntent().getSerializableExtra("verify_code");
		mUserInfoData=new UserInfoDataBaseHelper(DataBaseHelper.getInstance());
		mPhoneNum = mVerifyCode.phone;
		mRegisterBusiness = new RegisterBusiness(this);
		mLoginBusiness = LoginBusiness.getInstance();
		// Counts 60 s in 1 s ticks; the button stays disabled from each tick until onFinish, so a
		// new code can be requested only after the wait.
		mTimeCount= new TimeCount(60000, 1000, resend_verify_btn);
		mTimeCount.start();
	}

	@Override
	public void release() {

	}

	@Override
	protected void onDestroy() {
		if (mTimeCount != null) {
			// Cancelling stops pending ticks from updating the button after the activity is gone.
			mTimeCount.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onRefreshView(int type, Object object) {
		switch(type)
		{
		//获取验证码成功
		case 112:
			//设置验证码信息
			mVerifyCode = (VerifyCode) object;
			// The phone is put back on the new code so that later resends and the account lookup
			// still carry the number.
			mVerifyCode.phone = mPhoneNum;
			break;
		//验证码获取失败
		case 110:
			Toast.makeText(this, R.string.login_get_verify_fail_notice, Toast.LENGTH_SHORT).show();
			break;
		//验证码错误
		case 14:
			Toast.makeText(this, (String)object, Toast.LENGTH_SHORT).show();
			break;
		//获取账户信息成功
		case 15:
			mUser = (User) object;
			// Runs before checkUserStatus, so global parameters are ready before any role screen
			// opens.
			GlobalParams.getInstance().init();
			//检查用户状态
			checkUserStatus(mUser);
			break;
			//获取账户信息失败
		case 17:
			if(object != null)
			{
				Toast.makeText(this, (String)object, Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(this, R.string.login_activate_fail, Toast.LENGTH_SHORT).show();
			}
			break;
			//激活成功
		case 18:
			switchActivity();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 检查验证码是否正确
	 */
	private void checkVerifyCode()
	{
		LogUtil.d("InputVerifyActivity::checkVerifyCode()");
		// Example: boxes "1","2","3","4" give "1234"; an empty box contributes '\0', which makes
		// the strings differ.
		if(mVerifyCode.rand_chars.equals(String.valueOf(mVerifyCodeChars)))
		{
			LogUtil.d("InputVerifyActivity::checkVerifyCode() <===> 验证码正确");
			// The result returns to onRefreshView as case 15 (account) or 17 (failure).
			mLoginBusiness.getAccountInfo(this,mVerifyCode,this);
		}
		else
		{
			dialog = new CommonNoticeDialog(this, new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					// Each setText("") triggers the watcher, which writes '\0' into the slot for
					// the current position.
					verifyCode1.setText("");
					verifyCode2.setText("");
					verifyCode3.setText("");
					verifyCode4.setText("");
					setEdittextFocus(verifyCode1);
				}
			}, getString(R.string.ok), getString(R.string.login_verify_code_err));
			dialog.show();
		}
	}
	
	/**
	 * 重发验证码
	 */
	private void getVerifyCode()
	{
		//点击之后开始倒计时
		mTimeCount.start();
		//发送请求
		mRegisterBusiness.getVerifyCode(mVerifyCode.phone, this);
	}
	
	/***
	 * 为输入框设置焦点
	 */
	private void setEdittextFocus(EditText et)
	{
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
	}
	
	private void switchActivity()
	{
			// Roles 25 and 75 go to the main screen and 0 to role selection; any other value
			// leaves the user on this screen.
			switch(mUser.currentRoleType)
			{
			//选择角色
			case 0:
				startActivity(ChooseRoleActivity.class);
				break;
			case 25:
				//用户数据本地化
				
				inputMainActivit(25);
				break;
			case 75:
				inputMainActivit(75);
				break;
			default:
				break;
			}
	}
	
	/**
	 * 检查用户状态，如果时未激活状态，则要去激活
	 * @param user
	 */
	private void checkUserStatus(User user)
	{
		// Status 41 needs activation first; its result comes back as case 18, which leads to
		// switchActivity, or case 17.
		if(41 == user.userStatus)
		{
			activiteUser(user);
		}
		else
		{
			switchActivity();
		}
	}
	
	private void inputMainActivit(int role){
		 // The role is written to the user held by LoginBusiness, not to mUser, and that user is
		 // then saved to the local user table.
		 LoginBusiness.getInstance().getLoginUser().currentRoleType=role;
		 mUserInfoData.updateUser(LoginBusiness.getInstance().getLoginUser());
		 LoginBusiness.getInstance().chooseRole(this, role);
		 startActivity(MainActivity.class);
	}
	
	/**
	 * 激活账户
	 */
	private void activiteUser(User user)
	{
		LoginBusiness.getInstance().activiteUser(this, user.userName, this);
	}

	/**
	 * 获取焦点的类型
	 */
	private class FoucsListener implements View.OnFocusChangeListener
	{
		@Override
		public void onFocusChange(View view, boolean isFocus) 
		{
			// isFocus is not checked, so both losing and gaining focus set position to that box's
			// index.
			switch(view.getId())
			{
			case R.id.verify_code_1:
				position = 0;
				break;
			case R.id.verify_code_2:
				position = 1;
				break;
			case R.id.verify_code_3:
				position = 2;
				break;
			case R.id.verify_code_4:
				position = 3;
				break;
			}
		}

	}
	

	/**
	 * 验证码输入框监听
	 *
	 */
	private class EditTextWatcher implements TextWatcher
	{
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}
		@Override
		public void afterTextChanged(Editable edit) {
			LogUtil.d("InputVerifyActivity::afterTextChanged() <===> position"+position);
			// The slot is chosen by position, not by which box raised the event; the text of the
			// changed box is written into the slot of the focused box.
			switch(position)
			{
			case 0:
				if(edit != null && edit.toString().length() >= 1)
				{
					// Only the first character counts; a non-empty first box moves focus to the
					// second box, whose focus callback sets position to 1.
					mVerifyCodeChars[0] = edit.toString().charAt(0);
					setEdittextFocus(verifyCode2);
				}
				else
				{
					mVerifyCodeChars[0] = '\0';
				}
				break;
			case 1:
				if(edit != null && edit.toString().length() >= 1)
				{
					mVerifyCodeChars[1] = edit.toString().charAt(0);
					setEdittextFocus(verifyCode3);
				}
				else
				{
					mVerifyCodeChars[1] = '\0';
				}
				break;
			case 2:
				if(edit != null && edit.toString().length() >= 1)
				{
					mVerifyCodeChars[2] = edit.toString().charAt(0);
					setEdittextFocus(verifyCode4);
				}
				else
				{
					mVerifyCodeChars[2] = '\0';
				}
				break;
			case 3:
				if(edit != null && edit.toString().length() >= 1)
				{
					mVerifyCodeChars[3] = edit.toString().charAt(0);
					// The fourth character completes the code, so the check runs as soon as it is
					// typed.
					checkVerifyCode();
				}
				else
				{
					mVerifyCodeChars[3] = '\0';
				}
				break;
			}
		}
		
	}
	
	/***
	 * 倒计时类
	 */
	@SuppressWarnings("deprecation")
	private class TimeCount extends CountDownTimer
	{
		private Button button = null;
		public TimeCount(long millisInFuture, long countDownInterval,Button button) 
		{
			super(millisInFuture, countDownInterval);
			this.button = button;
		}

		@Override
		public void onFinish() 
		{
			button.setText(getText(R.string.login_resend_verify));
			button.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			button.setEnabled(false);
			StringBuilder buffer = new StringBuilder();
			buffer.append(getText(R.string.login_resend_verify));
			buffer.append("<");
			// Integer division floors the seconds, e.g. 59400 ms remaining shows as 59.
			buffer.append(getString(R.string.login_wait_verify_time, millisUntilFinished/1000));
			buffer.append(">");
			button.setText(buffer.toString());
		}
		
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode)
		{
		// Delete on an already empty box (slot '\0') moves focus back one box and clears it.
		// Example: at position 2 with box 3 empty, box 2 gets focus and is cleared. Position 0 has
		// no earlier box.
		case KeyEvent.KEYCODE_DEL:
			switch(position)
			{
			case 1:
				if(mVerifyCodeChars[1] == '\0')
				{
					setEdittextFocus(verifyCode1);
					verifyCode1.setText("");
				}
				break;
			case 2:
				if(mVerifyCodeChars[2] == '\0')
				{
					setEdittextFocus(verifyCode2);
					verifyCode2.setText("");
				}
				break;
			case 3:
				if(mVerifyCodeChars[3] == '\0')
				{
					setEdittextFocus(verifyCode3);
					verifyCode3.setText("");
				}
				break;
			}
			break;
		}
		// The key is always passed on to the superclass as well.
		return super.onKeyDown(keyCode, event);
	}
}
