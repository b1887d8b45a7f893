package com.midero.homeschool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose header asks for a refresh (the older messages) when the list, scrolled to its
 * top, is pulled down and let go. stopRefresh() ends the refresh.
 */
public class RefreshXListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onClickItem(int position);
	}

	/** how far, in dp, the list must be pulled down to refresh */
	private static final int PULL_DISTANCE_DP = 60;

	private IXListViewListener mListener;

	private TextView mHeader;

	private boolean mPullRefreshEnable = true;

	private boolean mRefreshing;

	private float mDownY = -1;

	public RefreshXListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setText("下拉加载更多");
		addHeaderView(mHeader, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		mHeader.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setHeaderBg(int color) {
		mHeader.setBackgroundColor(color);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeader.setText("下拉加载更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				float pulled = mDownY < 0 ? 0 : ev.getRawY() - mDownY;
				mDownY = -1;
				if (pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
					startRefresh();
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	/** Asks the listener for a refresh, when refreshing is enabled, the top is shown and none is running. */
	public void startRefresh() {
		if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0 && mListener != null) {
			mRefreshing = true;
			mHeader.setText("正在加载...");
			mListener.onRefresh();
		}
	}

	/** Item clicks go to the listener too, with the adapter's position (headers left out). */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		boolean handled = super.performItemClick(view, position, id);
		int index = position - getHeaderViewsCount();
		if (mListener != null && index >= 0 && index < getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
			mListener.onClickItem(index);
		}
		return handled;
	}
}
