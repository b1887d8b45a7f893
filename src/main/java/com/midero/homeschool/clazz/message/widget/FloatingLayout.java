package com.midero.homeschool.clazz.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.midero.homeschool.clazz.message.widget.lib.ScrollDirectionListener;

/**
 * The class message screen's floating layout: message.view.FloatingLayout, told its scroll
 * direction through this package's listener. activity_teacher_class_message names this class, so
 * both teacher message screens find the layout they expect.
 */
public class FloatingLayout extends com.midero.homeschool.message.view.FloatingLayout {

	public FloatingLayout(Context context) {
		super(context);
	}

	public FloatingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void attachToListView(AbsListView listView, final ScrollDirectionListener directionListener,
			AbsListView.OnScrollListener scrollListener) {
		attachToListView(listView, new com.midero.homeschool.message.view.ScrollDirectionListener() {
			@Override
			public void onScrollDown() {
				directionListener.onScrollDown();
			}

			@Override
			public void onScrollUp() {
				directionListener.onScrollUp();
			}
		}, scrollListener);
	}
}
