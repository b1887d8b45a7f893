/*
 * Dialog with a title, a notice and two buttons whose labels default to "取消" and "确定". The
 * constructor stores the texts and listeners, and onCreate applies them on the first show, so
 * setButtonsText must come before that. Both show variants replace only the notice.
 * showGreenNotice also recolors the title, and nothing resets that color on later shows.
 */
package com.midero.homeschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.midero.homeschool.R;

public class ConfirmDialog extends Dialog {

	private Context mContext;
	private String title;
	private String notice;
	private TextView mTitle, mNotice;
	private Button mLeft, mRight;
	/**
	 * These defaults remain unless setButtonsText runs before onCreate.
	 */
	private String textLeft = "取消", textRight = "确定";

	private android.view.View.OnClickListener mLeftListener;
	private android.view.View.OnClickListener mRightListener;

	public ConfirmDialog(Context context, String title, String notice,
			android.view.View.OnClickListener left_listener,
			android.view.View.OnClickListener right_listener) {
		super(context, R.style.Theme_dialog);
		mContext = context;
		this.title = title;
		this.notice = notice;
		this.mLeftListener = left_listener;
		this.mRightListener = right_listener;
	}

	public void setButtonsText(String textLeft, String textRight) {
		this.textLeft = textLeft;
		this.textRight = textRight;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.layout_confirm_dialog,
				null);

		mTitle = (TextView) contentView.findViewById(R.id.dialog_title);
		mTitle.setText(title);
		mNotice = (TextView) contentView.findViewById(R.id.dialog_notice);
		mNotice.setText(notice);
		mLeft = (Button) contentView.findViewById(R.id.dialog_btn_left);
		mLeft.setText(textLeft);
		// With no listener the button has no click handler and does not close the dialog.
		if (mLeftListener != null) {
			mLeft.setOnClickListener(mLeftListener);
		}
		mRight = (Button) contentView.findViewById(R.id.dialog_btn_right);
		mRight.setText(textRight);
		if (mRightListener != null) {
			mRight.setOnClickListener(mRightListener);
		}

		setContentView(contentView);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public void show(String notice) {
		// Must precede setText so that onCreate has created mNotice on the first show.
		this.show();
		mNotice.setText(notice);
	}

	public void showGreenNotice(String notice) {
        this.show();
        mNotice.setText(notice);
        // The green title stays for any later show call on this instance.
        mTitle.setTextColor(getContext().getResources().getColor(R.color.text_green));
    }
}
