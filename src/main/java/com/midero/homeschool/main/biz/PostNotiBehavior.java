/*
 * CoordinatorLayout behavior for a notice view: it measures the child at the parent's width with
 * the toolbar height counted as used, then places it horizontally centered 10dp below the parent's
 * top.
 */
package com.midero.homeschool.main.biz;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.ScreenUtil;

/**
 * 自定义行为
 */
public class PostNotiBehavior extends CoordinatorLayout.Behavior<View> {

	private View mDigestInfoLayoutView;
	private int topMargin;
	private final int mToolBarHeight;
	private CoordinatorLayout mRootView;
	private View anchorView;
	private int mRootHeight;

	public PostNotiBehavior(Context context, AttributeSet attr){
		super(context, attr);
		// 10dp converted to pixels for the current screen density, used as the fixed top offset.
		topMargin = ScreenUtil.dpToPx(context, 10.0F);
		// 获得toolbar高度
		mToolBarHeight = context.getResources().getDimensionPixelSize(R.dimen.toolBarHeight);
	}

	@Override
	public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
		// The top stays constant regardless of scrolling or other children.
		int top = topMargin;
		// Centers horizontally: parent 1080 and child 600 give left 240.
		int left = (parent.getMeasuredWidth()-child.getMeasuredWidth())/2;
		child.layout(left, top, 
				child.getMeasuredWidth() + left, child.getMeasuredHeight() + top);
		return true;
	}

	@Override
	public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
		mRootView = parent;
		int childLpWidth;
		int mode = View.MeasureSpec.getMode(parentWidthMeasureSpec);
		int maxWidth = View.MeasureSpec.getSize(parentWidthMeasureSpec);

		// Records the parent's available height each time the child is measured.
		mRootHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);

		// Takes the parent's full width with its mode unchanged, so an EXACTLY parent makes the
		// child as wide as it is.
		childLpWidth =  maxWidth;

		// 宽度沿用父布局，已用高度按toolbar高度计算
		int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childLpWidth, mode);
		// Replaces the heightUsed passed in with the toolbar height, so the child can take at most
		// the parent height minus the toolbar, before padding and margins.
		int usedHeight = mToolBarHeight;
		parent.onMeasureChild(child, childWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, usedHeight);
		return true;
	}

}
