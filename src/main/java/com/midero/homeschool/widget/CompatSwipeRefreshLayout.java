/*
 * Pull-to-refresh container that creates its own AdmireListView child to fill it and acts as its
 * own refresh listener. A pull gesture is forwarded to OptListener.onRefresh. A scroll listener
 * records the last visible position and calls OptListener.onLoadMore when scrolling stops with the
 * last adapter item in view.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.midero.homeschool.R;

public class CompatSwipeRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {
    private AdmireListView admireListView;
    private OptListener mOptListener;

    public CompatSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CompatSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        admireListView = new AdmireListView(context);

        addView(admireListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnRefreshListener(this);
        setColorSchemeResources(R.color.bg_color_primary);
        admireListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated only in onScrolled, so it stays 0 until the first scroll.
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.Adapter adapter = admireListView.getAdapter();
                // Load-more needs the idle state plus the last item visible, e.g. 20 items with
                // last visible position 19 gives 19 + 1 == 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null && (lastVisibleItem + 1 == adapter.getItemCount())) {
                    if (mOptListener != null) {
                        mOptListener.onLoadMore(CompatSwipeRefreshLayout.this);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = admireListView.getLayoutManager().findLastVisibleItemPosition();
            }
        });
    }

    public AdmireListView getAdmireListView() {
        return admireListView;
    }

    public void setOptListener(OptListener mOptListener) {
        this.mOptListener = mOptListener;
    }

    /**
     * Forwards the pull to the listener; the layout keeps showing its refresh indicator until
     * setRefreshing(false) is called.
     */
    @Override
    public void onRefresh() {
        if (mOptListener != null) {
            mOptListener.onRefresh(this);
        }
    }

    public interface OptListener {
        void onRefresh(CompatSwipeRefreshLayout layout);

        void onLoadMore(CompatSwipeRefreshLayout layout);
    }
}
