/*
 * Second step of changing the password. The previous screen has already accepted the old password
 * and passed it in the "old_password" extra. This screen reads a new password twice, checks it
 * locally, and submits the old and new passwords together to the current account. The request runs
 * asynchronously, and a progress dialog covers the wait until a callback dismisses it. On success
 * the screen broadcasts to the settings tab, stores the new password in the "login_info"
 * preferences and returns to the main screen.
 */
package com.midero.homeschool.leaf.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.AccountInfo;
import com.midero.homeschool.AccountCenter.IPwdCallBack;
import com.midero.homeschool.MainActivity;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.leaf.dialog.c_progress_dialog;
import com.midero.homeschool.leaf.util.c_helper;

/**
 * 更换密码界面
 */
public class ActivityChangePassword_new_password extends BaseActivity {
	/**
	 * Set in init_data and used only to decide whether the rest of onCreate runs.
	 */
	private AccountInfo mAccountInfo;
	private EditText edit_new_password; // 新密码
	private EditText edit_verify_new_password; // 再次确认

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_change_password_new_psw);
		// With no current account, no listener is attached and the fields are never looked up, so
		// the finish button does nothing.
		boolean bSuc = init_data();
		if (bSuc) {
			init_event();
			init_view();
			fill_view();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 数据初始化
	 */
	private boolean init_data() {
		// BaseActivity首先需要判断账号是否有效
		mAccountInfo = AccountCenter.GetInstance().GetCurAccount() != null ? AccountCenter.GetInstance().GetCurAccount().AccountInfo()
				: null;
		return mAccountInfo != null;
	}
	
	/**
	 * 布局初始化
	 */
	private void init_view() {
		edit_new_password = (EditText) findViewById(R.id.edit_new_password);
		edit_verify_new_password = (EditText) findViewById(R.id.edit_verify_new_password);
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
				exit();
			}
		});
		// 完成事件 - 提交新密码
		findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean bSuc = check_password_is_same();
				if(bSuc){
					// Shown before the request is sent; OnModifyPwdResult dismisses it when the
					// reply arrives.
					c_progress_dialog.getProgressDialog().show(ActivityChangePassword_new_password.this, R.layout.comm_progress_dialog, false);
					Bundle extras = ActivityChangePassword_new_password.this.getIntent().getExtras();
					// Supplied by the old-password screen and sent to the server again together
					// with the new password.
					final String old_password = extras.getString("old_password");
					String new_password = edit_new_password.getText().toString();
					IPwdCallBack pwdCallBack = new IPwdCallBack() {
						@Override
						public void OnVerifyPwdResult(int nReqId, enumPwdResult oResult) {
						}
						@Override
						public void OnVerifyPhoneResult(int nReqId, enumPwdResult oResult) {
						}
						@Override
						public void OnModifyPwdResult(int nReqId, enumPwdResult oResult) {
							c_progress_dialog.getProgressDialog().dismiss();
							// Skips all UI work if the screen is closing or no result came back;
							// the dialog has already been dismissed on the line above.
							if (ActivityChangePassword_new_password.this.isFinishing() || oResult == null) {
								return;
							}
							String strSuc = enumPwdResult.Err_Modify_pwd_suc.toString();
							// Compares the result's enum name with the string form of the success
							// constant. Every other value, including a network failure, falls
							// through to the password-error toast.
							if (oResult.name().equals(strSuc)) {
								Toast.makeText(ActivityChangePassword_new_password.this, "密码修改成功", Toast.LENGTH_SHORT).show();
							    // 发送广播 刷新setting界面
								Intent in = new Intent(FragmentTabSetting.BroadCastAction);
								in.putExtra("type", FragmentTabSetting.enum_broadcast_type.enum_broadcast_type_show_setting_fragment.toString());
								sendBroadcast(in);
								// 记录修改到登陆界面的数据
								recordLoginInfo(edit_new_password.getText().toString()); 
								// 启动主界面
								Intent intentStart = new Intent(ActivityChangePassword_new_password.this,MainActivity.class);
								// With CLEAR_TOP and SINGLE_TOP together, an existing MainActivity
								// in the task is brought forward and receives the intent, and the
								// activities above it, including both password screens, are
								// finished.
								intentStart.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 需要重新生成栈顶界面
								c_helper.c_window.show_activity(ActivityChangePassword_new_password.this, true, intentStart);
						} else {
						    Toast.makeText(ActivityChangePassword_new_password.this, "密码错误", Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void OnGetSmsOfResetPwdResult(int nReqId, enumPwdResult oResult) {
						// This callback and the next one only dismiss the dialog; this screen acts
						// on no result from them.
						c_progress_dialog.getProgressDialog().dismiss();
					}
					@Override
					public void OnResetPwdResult(int nReqId, enumPwdResult oResult) {
						c_progress_dialog.getProgressDialog().dismiss();
					}
				};
				// Sends the old and new passwords; the reply comes back through
				// pwdCallBack.OnModifyPwdResult.
				AccountCenter.GetInstance().GetCurAccount().Async_ModifyPwd(old_password, new_password, pwdCallBack);
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		exit();
	}

	private void exit() {
		finish();
		this.overridePendingTransition(R.anim.activity_finish_enter,R.anim.activity_finish_exit);
	}
	
	/** 检查两次输入的密码是否一致  */
	private boolean check_password_is_same(){
		// The checks run in order, and only the first failing one shows a toast: empty new
		// password, empty confirmation, either length outside 6–16, then mismatch. For example,
		// "abc12" (5 characters) fails the length check even when both fields match, while
		// "abc123" typed twice passes.
		boolean bSuc = false;
		String new_password = edit_new_password.getText().toString();
		String verify_new_password = edit_verify_new_password.getText().toString();
		if(new_password.isEmpty()){
			Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(verify_new_password.isEmpty()){
			Toast.makeText(this, "请确认新密码", Toast.LENGTH_SHORT).show();
		}else if(new_password.length()<6 || new_password.length()>16 || verify_new_password.length()<6 || verify_new_password.length()>16){
			Toast.makeText(this, "新密码位数不对(6-16个字符)", Toast.LENGTH_SHORT).show();	
		}else if(!new_password.equals(verify_new_password)){
			Toast.makeText(this, "新密码不一致", Toast.LENGTH_SHORT).show();
		}else{
			bSuc = true;
		}
		return bSuc;
	}
	
	/** 修改密码后记录修改到登陆界面的数据  */
	private void recordLoginInfo(String pwd){
		//保存上次登陆的手机号码及密码
		SharedPreferences sp = getSharedPreferences("login_info", Context.MODE_PRIVATE);
		// Reads the stored phone so it can be written back unchanged beside the new password; if
		// none is stored, an empty string is written.
		String phonenum = sp.getString("phone", "");
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("phone", phonenum);
		edit.putString("pwd", pwd);
		// commit writes synchronously and returns whether it succeeded; that result is not used
		// here.
		edit.commit();
	}
	
}
