/*
 * A dismissible banner showing an invite message: initUI inflates its layout into this view and
 * wires the buttons, and show makes it visible with the given text.
 */
package com.midero.homeschool.invite.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;

public class InviteNotifyWindow extends LinearLayout {

	private TextView mTvNotifyMsg;

	public InviteNotifyWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InviteNotifyWindow(Context context) {
		super(context);
	}

	/**
	 * Must run before show, which uses the text view found here; the action button gets the
	 * caller's listener, and the close icon only hides the banner.
	 */
	public void initUI(Context context, OnClickListener listener) {
		LayoutInflater.from(context).inflate(
				R.layout.layout_invite_notify_window, this, true);
		findViewById(R.id.btn_deal).setOnClickListener(listener);
		findViewById(R.id.iv_close_window).setOnClickListener(
				new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						setVisibility(View.GONE);
					}
				});
		mTvNotifyMsg = (TextView) findViewById(R.id.tv_invite_msg);
	}

	public void show(String msg) {
		setVisibility(View.VISIBLE);
		mTvNotifyMsg.setText(msg);
	}
}
