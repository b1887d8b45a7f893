/*
 * Lets the user enter a phone number and request a login verification code for it. The number
 * typed into the field is kept in mPhoneNum, and the send button is enabled only while it is
 * non-empty. The number's format is checked only when the button is tapped. A successful request
 * returns a VerifyCode through onRefreshView, which attaches the phone and passes it to
 * InputVerifyActivity. The field starts with the number stored under "invite_phone", which release
 * clears. A global layout listener, registered only between onResume and onPause, lifts the notice
 * view above the soft keyboard.
 */
package com.midero.homeschool.login.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.R;
import com.midero.homeschool.register.activity.AHeadRegisterBaseActivity;
import com.midero.homeschool.register.bean.VerifyCode;
import com.midero.homeschool.register.business.RegisterBusiness;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.widget.EditTextWithTip;

/**
 * 输入手机号登录页面
 *
 */
public class LoginActivity extends AHeadRegisterBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener, IBaseRefreshViewListener {
	
	/**
	 * 输入手机号的编辑框
	 */
	private EditTextWithTip phoneEt = null;
	
	/**
	 * 获取验证码按钮 
	 */
	private Button sendCodeBtn = null;
	
	/**
	 * 显示客服电话
	 */
	private TextView serverPhone = null;

	/**
	 * Its bottom margin is set to the keyboard height in onGlobalLayout; the cast there needs its
	 * parent to be a RelativeLayout.
	 */
	private LinearLayout loginNoticeView = null;
	
	/**
	 * 手机号
	 */
	private String mPhoneNum = null;
	
	/**
	 * 客服电话
	 */
	private String mServerPhone = null;
	
	/**
	 * 注册的业务类
	 */
	private RegisterBusiness mRegisterBusiness = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_h2_login_new);
		setTitle(getString(R.string.verify_phone));
		initView();
		setView();
		initData();
	}
	
	@Override
	public void initView() {
		phoneEt=(EditTextWithTip) findViewById(R.id.login_phone_et);
		serverPhone=(TextView) findViewById(R.id.server_phone_tv);
		sendCodeBtn=(Button) findViewById(R.id.send_verify_btn);
		loginNoticeView=(LinearLayout) findViewById(R.id.login_notice_view);
	}

	@Override
	public void initData() {
		// Runs after setView, so focus is requested only if mPhoneNum is still empty at this
		// point.
		if(StringUtil.isNullOrEmpty(mPhoneNum))
		{
			phoneEt.getEditText().setFocusable(true);
			phoneEt.getEditText().setFocusableInTouchMode(true);
			phoneEt.getEditText().requestFocus();
		}
		mRegisterBusiness = new RegisterBusiness(this);
	}

	@Override
	public void setView() {
		phoneEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Eleven is the length StringUtil.checkedPhoneNumber is asked to accept on send.
		phoneEt.setMaxLength(11);
		phoneEt.setEditextChangedListener(new EditTextWithTip.EditTextChangedListener() {
			
			@Override
			public void edittextChanged(Editable et) {
				if(et != null)
				{
					mPhoneNum = et.toString();
					checkInput();
				}
			}
		});
		
		sendCodeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(checkPhoneNum())
				{
					//发送请求
					mRegisterBusiness.getVerifyCode(mPhoneNum, LoginActivity.this);
				}
			}
		});

		// Set last, after the change listener is attached; an empty default is used when nothing
		// is stored.
		phoneEt.getEditText().setText(PreferenceUtil.getString(getContext(), "invite_phone", ""));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Added here and removed in onPause, so the keyboard handling runs only while the screen
		// is in the foreground.
		phoneEt.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		phoneEt.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	@Override
	public void release() {
		phoneEt = null;
		sendCodeBtn = null;
		serverPhone = null;
		mPhoneNum = null;
		mServerPhone = null;
		// Clearing the stored number means the next setView reads the empty default.
		PreferenceUtil.putString(getContext(), "invite_phone", "");
	}
	
	@Override
	public void onRefreshView(int type, Object object) {
		switch(type)
		{
		//获取验证码成功
		case 112:
			//获取验证码成功之后，跳转到下个界面
			String notice = getString(R.string.login_get_verify_success_notice, mPhoneNum);
			VerifyCode code = (VerifyCode) object;
			showToastMsg(notice);
			// InputVerifyActivity reads the phone from this object under the "verify_code" key, so
			// both the phone and the key must be set here.
			code.phone = mPhoneNum;
			Bundle bd = new Bundle();
			bd.putSerializable("verify_code", code);
			startActivity(InputVerifyActivity.class, bd);
			break;
		case 110:
			if(object != null)
			{
				Toast.makeText(this, (String)object, Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(this, R.string.login_get_verify_fail_notice, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	

	/**
	 * 检查输入
	 */
	public void checkInput()
	{
		// Only emptiness is checked here; the format check waits for the tap on send.
		boolean isEnabled = !StringUtil.isNullOrEmpty(mPhoneNum);
		sendCodeBtn.setEnabled(isEnabled);
	}
	

	/**
	 * 检查输入的手机号是否正确
	 * @return
	 */
	public boolean checkPhoneNum()
	{
		// The previous error is cleared first so a valid number shows no stale message.
		phoneEt.setErro("");
		boolean result = StringUtil.checkedPhoneNumber(this, mPhoneNum);
		if(!result)
		{
			phoneEt.setErro(getString(R.string.login_phone_format_erro_notice));
			phoneEt.check();
			phoneEt.showTips();
		}
		return result;
	}
	
	/**
	 * Last bottom margin applied to loginNoticeView; it starts at 0, i.e. no keyboard.
	 */
	private int heightDifference;
	
	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		int screenHeight = getWindow().getDecorView().getRootView().getHeight();

		// The part of the root view below the visible frame is taken as the keyboard height.
		// Example: a root 1920 high with visible bottom 1200 gives 720, and 0 once the keyboard
		// closes.
		int heightDifference = screenHeight - r.bottom;

		// Layout params are reset only when the height changes, since setting them on every layout
		// pass would request yet another layout.
		if (this.heightDifference != heightDifference) {
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) loginNoticeView.getLayoutParams();
			params.setMargins(0, 0, 0, heightDifference);
			loginNoticeView.setLayoutParams(params);
			this.heightDifference = heightDifference;
		}
	}
	
}
