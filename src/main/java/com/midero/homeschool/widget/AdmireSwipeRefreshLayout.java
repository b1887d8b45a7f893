/*
 * Wraps SwipeRefreshLayout so that one Listener hears both pull-to-refresh and load-more. A pull
 * runs the framework refresh callback, which reports status 3 to the head view and calls
 * onRefresh. A RecyclerView child scrolled downward to its end calls onLoadMore once, and
 * closeRefreshBoard ends both a refresh and a load. The head view comes from the Adapter and only
 * receives status numbers through status().
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull to refresh around a list, and load more when the list is scrolled to its end.
 * Modes: 1 refresh only, 2 load more only, 4 both.
 */
public class AdmireSwipeRefreshLayout extends SwipeRefreshLayout {

    /** A view that shows the refresh state: 1 pulling, 2 release, 3 refreshing, 4 done, 0 stopped. */
    public interface CsView {
        void onStatusChanged(int newStatus);
    }

    /** Makes the view that shows the refresh state. */
    public abstract static class Adapter {
        public abstract CsView createHeadView(Context context);
    }

    public interface Listener {
        void onRefresh(AdmireSwipeRefreshLayout layout);

        void onLoadMore(AdmireSwipeRefreshLayout layout);
    }

    private Listener mListener;
    private CsView mHeadView;
    /**
     * The default of 4 allows both. onScrolled skips load-more only for mode 1, and setMode turns
     * off pulling only for mode 2.
     */
    private int mMode = 4;
    /**
     * Stops repeated onLoadMore calls while a load runs. Only closeRefreshBoard clears it.
     */
    private boolean mLoadingMore;

    public AdmireSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public AdmireSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                status(3);
                if (mListener != null) {
                    mListener.onRefresh(AdmireSwipeRefreshLayout.this);
                }
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        // A null adapter drops the head view, and later status changes then go nowhere.
        mHeadView = adapter == null ? null : adapter.createHeadView(getContext());
    }

    public void setMode(int mode) {
        mMode = mode;
        // Mode 2 turns off the pull gesture and any other value turns it back on. Load-more is not
        // touched here.
        setEnabled(mode != 2);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void status(int s) {
        if (mHeadView != null) {
            mHeadView.onStatusChanged(s);
        }
    }

    /** Ends a refresh or a load-more. */
    public void closeRefreshBoard() {
        setRefreshing(false);
        mLoadingMore = false;
        // Status 4 is sent even if nothing was running.
        status(4);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only RecyclerView children get the end-of-list check. Other added views never trigger
        // load-more.
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // dy > 0 means scrolling toward the end, and canScrollVertically(1) being
                    // false means the bottom is reached. Example: mode 4, not loading, and the
                    // last row comes into view while scrolling down, so onLoadMore runs once and
                    // later scrolls are ignored until closeRefreshBoard.
                    if (dy > 0 && mMode != 1 && !mLoadingMore && !recyclerView.canScrollVertically(1) && mListener != null) {
                        mLoadingMore = true;
                        mListener.onLoadMore(AdmireSwipeRefreshLayout.this);
                    }
                }
            });
        }
    }
}
