/*
 * Shows two switches for sound and vibration on new messages and keeps them in preferences under
 * "notify_with_voice" and "notify_with_vibrate". Each toggle writes its value at once, so there is
 * no save step.
 */
package com.midero.homeschool.user.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.midero.homeschool.R;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

/** 新消息提醒设置界面 */
public class NewMessageNotifyActivity extends AHeadCommonBaseActivity{
	private CheckBox		mCbSwitchVoice;
	private CheckBox	mCbSwitchVibrate;
	private boolean		isVoiceOpen;
	private boolean		isVibrateOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_message_notify);
		setTitle(getString(R.string.new_msg_notify));
		initView();
		initData();
		setView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume so Umeng analytics records the span this screen is
		// visible.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void initView() {
		mCbSwitchVoice = (CheckBox) findViewById(R.id.cb_switch_voice);
		mCbSwitchVibrate = (CheckBox) findViewById(R.id.cb_switch_vibrate);
	}

	@Override
	public void initData() {
		// True is the default, so while no value is stored both switches appear on.
		isVoiceOpen = PreferenceUtil.getBoolean(this, "notify_with_voice", true);
		isVibrateOpen = PreferenceUtil.getBoolean(this, "notify_with_vibrate", true);
	}

	@Override
	public void setView() {
		// The state is set before the listener is attached, so restoring the saved value does not
		// write it back.
		mCbSwitchVibrate.setChecked(isVibrateOpen);
		mCbSwitchVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferenceUtil.putBoolean(getContext(), "notify_with_vibrate",
						isChecked);
			}
		});

		mCbSwitchVoice.setChecked(isVoiceOpen);
		mCbSwitchVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferenceUtil.putBoolean(getContext(), "notify_with_voice",
						isChecked);
			}
		});
	}

	@Override
	public void release() {

	}
}
