/*
 * Smoothly scrolls a RecyclerView until a given adapter position sits at the top of the list. A
 * target that is already on screen is scrolled into place at once. A target below the last visible
 * row needs two phases, which depend on the fields and on mOnScrollListener being registered on
 * the same RecyclerView.
 */
package com.midero.homeschool.util.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerViewHelper {

    /**
     * Set when a target lies below the visible rows; the next idle scroll state clears it and runs
     * the second phase.
     */
    private boolean mShouldScroll;
    private int mToPosition;

    public void smoothMoveToPosition(RecyclerView recyclerView, int n) {
        if(n < 0) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // These are the adapter positions of the first and last attached children, which means the
        // visible range.
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        // Scrolling to a position above the first visible row brings that row in at the top, so
        // one call is enough here.
        if (n < firstItem) {
            // 如果跳转位置在第一个可见位置之前，就smoothScrollToPosition可以直接跳转
            recyclerView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {// 跳转位置在第一个可见项之后，最后一个可见项之前
            // Example: visible positions 10–15 and n = 12 give child index 2, and scrolling by
            // that child's top aligns it with the list's top.
            int pos = n - firstItem;
            if (pos >= 0 && pos < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(pos).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {// 如果要跳转的位置在最后可见项之后，则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置
            // This only brings the target into view at the bottom edge. The listener later calls
            // this method again, and the target then takes the visible-range branch.
            recyclerView.smoothScrollToPosition(n);
            mShouldScroll = true;
            mToPosition=n;
        }

    }

    /**
     * The second phase runs only if the caller attaches this listener to the RecyclerView.
     */
    public RecyclerView.OnScrollListener mOnScrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if ( mShouldScroll&&RecyclerView
                   .SCROLL_STATE_IDLE == newState){
                mShouldScroll=false;
                smoothMoveToPosition(recyclerView, mToPosition);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }
    };

}
