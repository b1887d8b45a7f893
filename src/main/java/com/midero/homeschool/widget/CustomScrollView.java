/*
 * A scroll view that forwards every scroll position change to at most one listener, after the
 * parent class has handled it. Because it extends the view-package CustomScrollView, one layout
 * instance can be cast to either type.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Also a K5 view.CustomScrollView, so layouts shared by both generations satisfy each one's cast.
 */
public class CustomScrollView extends com.midero.homeschool.view.CustomScrollView {
    private OnScrollListener listener;

    public CustomScrollView(Context context) {
        this(context, null);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomScrollView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A later call replaces the earlier listener, and passing null turns forwarding off.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    /**
     * The superclass runs first; the listener then receives the new and old left/top scroll
     * offsets in pixels.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScroll(l, t, oldl, oldt);
        }
    }

    public interface OnScrollListener {
        public void onScroll(int l, int t, int oldl, int oldt);
    }
}
