/*
 * First screen of changing the phone number. It shows the current account's phone, formatted by
 * c_helper. Its change button opens ActivityVerifyPassword, so the password is asked for again
 * before a new number is taken. onCreate attaches the listeners and fills the views only when
 * init_data finds a current account; otherwise the bare layout shows and its buttons do nothing.
 */
package com.midero.homeschool.leaf.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.AccountInfo;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.leaf.util.c_helper;

public class ActivityChangePhoneNums extends BaseActivity {
	/**
	 * Non-null after a successful init_data; fill_view relies on that to read the phone.
	 */
	private AccountInfo mAccountInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_change_phone_nums);
		boolean bSuc = init_data();
		if (bSuc) {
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
		// BaseActivity首先需要判断账号是否有效
		mAccountInfo = AccountCenter.GetInstance().GetCurAccount() != null ? AccountCenter.GetInstance().GetCurAccount().AccountInfo()
				: null;
		return mAccountInfo != null;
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
		
		findViewById(R.id.btn_change).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ActivityChangePhoneNums.this, ActivityVerifyPassword.class);
				startActivity(in);
				// Uses the open animations for moving forward, while exit uses the finish
				// animations for moving back.
				overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
			}
		});
	}
	
	private void fill_view() {
		TextView tvContactTitle = (TextView) findViewById(R.id.tab_setting_titile);
		tvContactTitle.setText(this.getString(R.string.PhoneNums));
		TextView tvPhone =(TextView) findViewById(R.id.text_current_phone);
		// The phone is shown through changToPhoneForm rather than as stored.
		tvPhone.setText(c_helper.c_fun.changToPhoneForm(mAccountInfo.AccountPhone()));
		TextView tvPhoneText=(TextView) findViewById(R.id.text_current_phone);
		tvPhoneText.setTextColor(getResources().getColor(R.color.color_777777));
		TextView tvPhoneNums = (TextView) findViewById(R.id.text_phone);
		tvPhoneNums.setText(this.getString(R.string.current_phone_nums));
		Button btn = (Button) findViewById(R.id.btn_change);
		// The labels and button text are set in code because this layout is also used by
		// ActivityChangePhoneSuccess, which sets only the title and phone.
		btn.setText(this.getString(R.string.changePhone));
	}


	@Override
	public void onBackPressed() {
		// The back key takes the same path as the back button, so the finish animation plays.
		exit();
	}

	private void exit() {
		finish();
		this.overridePendingTransition(R.anim.activity_finish_enter,R.anim.activity_finish_exit);
	}
}
