/*
 * Phone-change step that takes the new number. It receives the login password in the
 * "login_password" extra and checks that the entered number is non-empty and exactly 11 characters
 * long. It then forwards both the password and the number to ActivityVerifyPhoneSMS. Views and
 * listeners are set up only when a current account exists.
 */
package com.midero.homeschool.leaf.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.AccountInfo;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;

/**
 * 更换手机之输入新的手机号码
 */
public class ActivityInputNewPhoneNums extends BaseActivity {
	private AccountInfo mAccountInfo;
	/**
	 * The input the new phone number is typed into; it is read when next is clicked.
	 */
	private EditText edittext_code;
	/**
	 * Starts empty, but init_data replaces it with getStringExtra, which gives null when the extra
	 * is absent.
	 */
	private String login_password="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_input_new_phone_nums);
		boolean bSuc = init_data();
		if (bSuc) {
			init_view();
			init_event();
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
		Intent in = getIntent();
		if (in == null) {
			return false;
		}
		// Kept only to pass on to the SMS screen; this screen does not use it otherwise.
		login_password =in.getStringExtra("login_password");
		mAccountInfo = AccountCenter.GetInstance().GetCurAccount() != null ? AccountCenter.GetInstance().GetCurAccount().AccountInfo()
				: null;
		return mAccountInfo != null;
	}

	/**
	 * UI初始化
	 */
	private void init_view() {
		edittext_code = (EditText) findViewById(R.id.edittext_code);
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
		
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String new_phone_nums =edittext_code.getText().toString();
				if(new_phone_nums.isEmpty()){
					Toast.makeText(ActivityInputNewPhoneNums.this, "手机号为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only the length is checked, not the characters: a 10-character entry is
				// rejected, while any 11 characters, digits or not, are passed on.
				if(new_phone_nums.length()!=11){
					Toast.makeText(ActivityInputNewPhoneNums.this, "手机号长度错误", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent in = new Intent(ActivityInputNewPhoneNums.this, ActivityVerifyPhoneSMS.class);
				in.putExtra("login_password", login_password);
				in.putExtra("new_phone_nums", new_phone_nums);
				// This screen is not finished, so backing out of the SMS step returns here with
				// the number still in the field.
				startActivity(in);
				overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
			}
		});
	}
	
	private void fill_view() {
		TextView tvContactTitle = (TextView) findViewById(R.id.tab_setting_titile);
		tvContactTitle.setText(this.getString(R.string.inputNewPhone));
	}


	@Override
	public void onBackPressed() {
		// The back key goes through exit, so the finish animation matches the back button.
		exit();
	}

	private void exit() {
		finish();
		this.overridePendingTransition(R.anim.activity_finish_enter,R.anim.activity_finish_exit);
	}
}
