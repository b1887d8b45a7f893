/*
 * Compound view that inflates layout_connection_notice_window into itself from both constructors,
 * so creating it from XML or from code gives the same content.
 */
package com.midero.homeschool.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.midero.homeschool.R;

public class ConnectionNoticeWindow extends LinearLayout {

	public ConnectionNoticeWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public ConnectionNoticeWindow(Context context) {
		super(context);
		initUI(context);
	}

	public void initUI(Context context) {
		// Passing true for attachToRoot makes the inflated children direct children of this
		// LinearLayout.
		LayoutInflater.from(context).inflate(
				R.layout.layout_connection_notice_window, this, true);
	}

}
