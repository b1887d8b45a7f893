/*
 * Stacks child views in one frame and shows only the child at mCurrent. addView hides every new
 * child except the one at the current index, and snapTo swaps which child is visible and reports
 * the new index. onInterceptTouchEvent passes each touch to a gesture detector without taking the
 * touch away from the children, so a fling anywhere turns the page.
 */
package com.midero.homeschool.leaf.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Pages shown one at a time; a horizontal fling moves to the next or previous page and tells the
 * listener the new index.
 */
public class c_view_left_right_scroll extends FrameLayout {
	public interface i_view_change_listener {
		public void OnViewChange(int view);

		public void onClickListener(int view);
	}

	private int mCurrent = 0;
	private i_view_change_listener mListener;
	private GestureDetector mDetector;

	public c_view_left_right_scroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A negative velocityX is a leftward fling and moves forward. For example, on page
				// 1 a velocity of -800 asks for page 2, and snapTo ignores any index past either
				// end.
				snapTo(velocityX < 0 ? mCurrent + 1 : mCurrent - 1);
				return true;
			}
		});
	}

	public void SetOnViewChangeListener(i_view_change_listener listener) {
		mListener = listener;
	}

	@Override
	public void addView(View child) {
		super.addView(child);
		// The new child sits at index getChildCount() - 1. With mCurrent 0, the first child added
		// is shown and every later one is GONE.
		child.setVisibility(getChildCount() - 1 == mCurrent ? VISIBLE : GONE);
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		// Resetting the index makes the next first child added become the visible one.
		mCurrent = 0;
	}

	public void snapTo(int index) {
		// An out-of-range index, or a move to the page already shown, changes nothing and does not
		// call the listener.
		if (index < 0 || index >= getChildCount() || index == mCurrent) {
			return;
		}
		getChildAt(mCurrent).setVisibility(GONE);
		getChildAt(index).setVisibility(VISIBLE);
		mCurrent = index;
		if (mListener != null) {
			mListener.OnViewChange(index);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mDetector.onTouchEvent(ev);
		// Returning super's answer lets the detector only watch, so children still get their taps.
		return super.onInterceptTouchEvent(ev);
	}
}
