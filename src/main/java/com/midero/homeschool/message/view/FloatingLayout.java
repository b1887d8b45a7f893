/*
 * Takes over a list's scroll listener. From the change in the first visible row and its top edge
 * between callbacks, it decides the scroll direction, tells the direction listener and animates
 * this layout off or back on screen. Attaching replaces any listener the list had. The caller's
 * own scroll listener still receives every callback, after the direction handling.
 */
package com.midero.homeschool.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * The floating publish area over a message list: it slides away while the list scrolls up
 * (towards newer rows) and comes back when it scrolls down. setEnable(false) holds it where it is.
 */
public class FloatingLayout extends FrameLayout {

	/**
	 * While false, show() changes nothing, so mShown and the position stay as they are.
	 */
	private boolean mEnable = true;

	/**
	 * Whether the layout is on screen; it starts true, since the layout starts unshifted.
	 */
	private boolean mShown = true;

	public FloatingLayout(Context context) {
		super(context);
	}

	public FloatingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEnable(boolean enable) {
		mEnable = enable;
	}

	public void attachToListView(AbsListView listView, final ScrollDirectionListener directionListener,
			final AbsListView.OnScrollListener scrollListener) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int mLastFirst;

			private int mLastTop;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				View first = view.getChildAt(0);
				// An empty list counts as top 0.
				int top = first == null ? 0 : first.getTop();
				if (firstVisibleItem != mLastFirst || top != mLastTop) {
					// With the same first row, a falling top means scrolling up, so a top going
					// from -10 to -30 is up. With a different first row, a larger index means up.
					// Callbacks with no change were already skipped.
					boolean up = firstVisibleItem == mLastFirst ? top < mLastTop : firstVisibleItem > mLastFirst;
					mLastFirst = firstVisibleItem;
					mLastTop = top;
					if (up) {
						directionListener.onScrollUp();
					} else {
						directionListener.onScrollDown();
					}
					show(!up);
				}
				if (scrollListener != null) {
					scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	private void show(boolean shown) {
		if (!mEnable || mShown == shown) {
			return;
		}
		mShown = shown;
		// Hiding shifts the layout down by its own height and showing returns it to 0, each
		// animated over 200 ms.
		animate().translationY(shown ? 0 : getHeight()).setDuration(200).start();
	}
}
