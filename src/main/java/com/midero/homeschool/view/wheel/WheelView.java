/*
 * A vertical picker that shows the previous, current and next item of a WheelViewAdapter. It
 * rebuilds all three rows whenever the adapter, the cyclic mode, the current index or the
 * adapter's data change. setCurrentItem is the one place where the index changes: it wraps or
 * rejects out-of-range values and notifies the listeners after the rows are rebuilt. A tap on a
 * row moves the index by that row's offset.
 */
package com.midero.homeschool.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.midero.homeschool.view.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker that shows the current item of its adapter between the previous and the next one; a tap
 * on the upper item steps back, on the lower one steps forward (wrapping when cyclic).
 */
public class WheelView extends LinearLayout {
	private WheelViewAdapter mAdapter;
	private int mCurrent = 0;
	private boolean mCyclic = false;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	/**
	 * Registered on the current adapter, so changes to the adapter's data rebuild the rows.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		// Unregistering stops the old adapter from rebuilding this view later.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.setWheelView(this);
			mAdapter.registerDataSetObserver(mObserver);
		}
		rebuild();
	}

	public WheelViewAdapter getViewAdapter() {
		return mAdapter;
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		rebuild();
	}

	public boolean isCyclic() {
		return mCyclic;
	}

	public int getCurrentItem() {
		return mCurrent;
	}

	public void setCurrentItem(int index) {
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		// An empty or missing adapter ignores the call and keeps mCurrent unchanged.
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			// Wraps into range: with 5 items, -1 gives (-1 + 5) % 5 = 4 and 7 gives 2 % 5 = 2.
			// Without cyclic mode, an out-of-range index is ignored.
			index = ((index % count) + count) % count;
		}
		// Setting the same index again neither rebuilds nor notifies.
		if (index != mCurrent) {
			int old = mCurrent;
			mCurrent = index;
			// Rebuilt before the listeners run, so they see the new rows.
			rebuild();
			for (OnWheelChangedListener l : mChangingListeners) {
				l.onChanged(this, old, mCurrent);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.remove(listener);
	}

	private void rebuild() {
		// Rows are recreated on each rebuild; no views are reused.
		removeAllViews();
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		for (int offset = -1; offset <= 1; offset++) {
			final int step = offset;
			int index = mCurrent + offset;
			int count = mAdapter.getItemsCount();
			View item;
			if (index < 0 || index >= count) {
				// At the ends, cyclic mode shows the wrapped item; otherwise the adapter's empty
				// item fills the slot. With one item in cyclic mode, all three rows show item 0.
				item = mCyclic ? mAdapter.getItem(((index % count) + count) % count, null, this) : mAdapter.getEmptyItem(null, this);
			} else {
				item = mAdapter.getItem(index, null, this);
			}
			// A null view is skipped, leaving fewer than three rows.
			if (item == null) {
				continue;
			}
			item.setAlpha(offset == 0 ? 1f : 0.4f);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// step is fixed per row: the upper row gives -1, the lower row +1, and the
					// middle row gives 0, which setCurrentItem ignores.
					setCurrentItem(mCurrent + step);
				}
			});
			addView(item);
		}
	}
}
