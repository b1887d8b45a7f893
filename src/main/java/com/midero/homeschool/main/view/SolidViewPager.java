/*
 * A ViewPager with a canScroll switch, true by default. While it is false, both touch overrides
 * return false, so the pager neither intercepts nor handles swipes and the page changes only from
 * code.
 */
package com.midero.homeschool.main.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off, so that only code (tabs) changes the page.
 */
public class SolidViewPager extends ViewPager {
    private boolean canScroll = true;

    public SolidViewPager(Context context) {
        super(context);
    }

    public SolidViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips the ViewPager's own handling entirely while scrolling is off, so
        // its children still get their touches.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
