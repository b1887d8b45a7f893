/*
 * A vertical LinearLayout with a hidden header text at index 0 that watches touches passing to its
 * children. A mostly downward fling shows the header and calls the listener once. The header stays
 * up, and later flings are ignored, until onHeaderRefreshComplete hides it.
 */
package com.midero.homeschool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list holder that refreshes on a downward fling: it shows "正在刷新…" at its top and asks its
 * listener to reload; onHeaderRefreshComplete() hides the header again.
 */
public class PullToRefreshView extends LinearLayout {
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener mListener;
	private boolean mRefreshing = false;
	private final TextView mHeader;
	private final GestureDetector mDetector;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new TextView(context);
		mHeader.setText("正在刷新…");
		mHeader.setVisibility(GONE);
		// Added in the constructor, before children declared in the layout are added, so the
		// header stays first.
		addView(mHeader, 0);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A positive velocityY is a downward fling, and it must be faster than the
				// sideways motion.
				if (velocityY > Math.abs(velocityX)) {
					headerRefreshing();
					return true;
				}
				return false;
			}
		});
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mListener = listener;
	}

	public void headerRefreshing() {
		// This guard keeps the listener from being called again until onHeaderRefreshComplete
		// resets the flag.
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mHeader.setVisibility(VISIBLE);
		if (mListener != null) {
			mListener.onHeaderRefresh(this);
		}
	}

	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The detector only watches. The parent's own result is returned, so children still
		// receive the touches.
		mDetector.onTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}
}
