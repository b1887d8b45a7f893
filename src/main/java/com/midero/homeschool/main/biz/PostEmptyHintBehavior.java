/*
 * CoordinatorLayout behavior that centers a view in its parent on both axes, keeping its measured
 * size.
 */
package com.midero.homeschool.main.biz;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义行为
 */
public class PostEmptyHintBehavior extends CoordinatorLayout.Behavior<View> {

	public PostEmptyHintBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
		// Integer division rounds down: parent 1080 wide and child 301 gives left 389.
		int left = (parent.getMeasuredWidth() - child.getMeasuredWidth())/2;
		int top = (parent.getMeasuredHeight() - child.getMeasuredHeight())/2;
		child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		// Returning true tells CoordinatorLayout the child is already laid out.
		return true;
	}

}
