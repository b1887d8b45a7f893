/*
 * Compound view whose constructors leave it empty. The caller must call initUI once, which
 * inflates layout_parent_join_class_window into it and wires the given listener to the
 * layout_parent_join_class child.
 */
package com.midero.homeschool.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.midero.homeschool.R;

public class ParentJoinClassWindow extends LinearLayout {

	public ParentJoinClassWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParentJoinClassWindow(Context context) {
		super(context);
	}

	public void initUI(Context context, OnClickListener clickListener) {
		LayoutInflater.from(context).inflate(
				R.layout.layout_parent_join_class_window, this, true);
		// findViewById can find this child only after the inflate above, so the two steps must
		// stay in this order.
		findViewById(R.id.layout_parent_join_class).setOnClickListener(
				clickListener);
	}

}
