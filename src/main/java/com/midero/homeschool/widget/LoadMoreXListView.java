/*
 * A ListView with a text footer that starts page loads. Tapping the footer, or the list coming to
 * rest with its last position shown, calls startLoadMore. That method runs onLoadMore only while
 * loading is enabled and no load is running. stopLoadMore ends the load and restores the footer
 * text. The view is its own scroll listener and forwards both callbacks to any listener set
 * through setOnScrollListener.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a footer that loads the next page: when the footer is tapped or scrolled into
 * view, the listener's onLoadMore() runs once until stopLoadMore().
 */
public class LoadMoreXListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();

		void onClickItem(int position);
	}

	private IXListViewListener mListener;

	private TextView mFooter;

	/**
	 * The footer text restored after each load. setPullLoadEnable(boolean) reuses it.
	 */
	private String mFooterText = "";

	private boolean mPullLoadEnable;

	private boolean mPullRefreshEnable;

	/**
	 * Set by startLoadMore and cleared only by stopLoadMore, so a load that never calls
	 * stopLoadMore blocks every later load.
	 */
	private boolean mLoading;

	private boolean mUpdateFooterHeight = true;

	private OnScrollListener mScrollListener;

	public LoadMoreXListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		mFooter.setPadding(0, pad, 0, pad);
		// Hidden until setPullLoadEnable(true) is called.
		mFooter.setVisibility(GONE);
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Added as not selectable, so tapping the footer fires no item click, only its own click
		// listener.
		addFooterView(mFooter, null, false);
		// Calls super directly, because this class's setOnScrollListener only stores a listener to
		// forward to.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		setPullLoadEnable(enable, mFooterText);
	}

	/** Shows or hides the load-more footer, with its text. */
	public void setPullLoadEnable(boolean enable, String text) {
		mPullLoadEnable = enable;
		mFooterText = text;
		mFooter.setText(text);
		// GONE only hides the footer. It stays a footer view, so getCount still counts it.
		mFooter.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	/** false while the list has no rows: scrolling to the footer then loads nothing by itself. */
	public void setUpdateFooterHeightEnable(boolean enable) {
		mUpdateFooterHeight = enable;
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText(mFooterText);
	}

	public void startLoadMore() {
		if (mPullLoadEnable && !mLoading && mListener != null) {
			mLoading = true;
			mFooter.setText("正在加载...");
			mListener.onLoadMore();
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		// getCount includes the footer, so getCount()-1 is the footer's position. Example: no
		// header, 20 rows and the footer give a count of 21, and stopping with last visible
		// position 20 starts a load.
		if (scrollState == SCROLL_STATE_IDLE && mUpdateFooterHeight && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/** Item clicks go to the listener too, with the adapter's position (headers left out). */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		// super runs first, so any normal OnItemClickListener fires before onClickItem.
		boolean handled = super.performItemClick(view, position, id);
		int index = position - getHeaderViewsCount();
		// Example: one header, 10 rows and one footer give a count of 12. Position 1 becomes index
		// 0, and position 11 (the footer) becomes 10 and is dropped.
		if (mListener != null && index >= 0 && index < getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
			mListener.onClickItem(index);
		}
		return handled;
	}
}
