/*
 * A composite view that inflates the loading layout into itself. It shows or hides itself as a
 * whole, and reuses one text line for both the loading message and error messages.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;

public class LoadingView extends RelativeLayout {

	private TextView mTvErroNotice;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
 	}

	public LoadingView(Context context) {
		super(context);
		initUI(context);
	}

	public void initUI(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_loading_view, this, true);
		mTvErroNotice = (TextView) findViewById(R.id.tv_erro_notice);
	}

	/**
	 * Hides the whole view, including the notice text.
	 */
	public void stopLoading() {
		this.setVisibility(View.GONE);
	}

	public void showErroNotice(String erro) {
		mTvErroNotice.setVisibility(View.VISIBLE);
		mTvErroNotice.setText(erro);
	}

	/**
	 * Resets the text but leaves the notice's visibility as it was, so a notice made visible by
	 * showErroNotice stays visible.
	 */
	public void showLoading() {
		this.setVisibility(View.VISIBLE);
		mTvErroNotice.setText("正在加载...");
	}
}
