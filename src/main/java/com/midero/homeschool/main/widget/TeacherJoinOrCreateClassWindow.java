/*
 * Compound view that stays empty until initUI is called. initUI inflates
 * layout_teacher_join_class_window into it and sends taps on the join-class and create-class areas
 * to two separate listeners supplied by the caller.
 */
package com.midero.homeschool.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.midero.homeschool.R;

public class TeacherJoinOrCreateClassWindow extends LinearLayout {
	
	public TeacherJoinOrCreateClassWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TeacherJoinOrCreateClassWindow(Context context) {
		super(context);
	}

	public void initUI(Context context,
			OnClickListener teacherJoinClassLayoutListener,
			OnClickListener teacherCreateClassLayoutListener) {
		LayoutInflater.from(context).inflate(
				R.layout.layout_teacher_join_class_window, this, true);
		// Both lookups depend on the inflate above, and each id gets only its own listener.
		findViewById(R.id.layout_teacher_join_class).setOnClickListener(teacherJoinClassLayoutListener);
		findViewById(R.id.layout_teacher_create_class).setOnClickListener(teacherCreateClassLayoutListener);
	}
}
