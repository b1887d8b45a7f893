/*
 * A ViewPager whose paging can be switched off, and it is on by default. When disabled, both touch
 * hooks return false, so the pager neither intercepts nor consumes touches. Those touches are left
 * for the child pages or parent views.
 */
package com.midero.homeschool.main.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class SolidViewPager : ViewPager {
    private var swipeEnabled: Boolean = true

    constructor(context: Context) : super(context)
    constructor(context: Context, set: AttributeSet?) : super(context, set)

    fun setSwipeEnabled(enabled: Boolean) {
        this.swipeEnabled = enabled
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (!this.swipeEnabled) {
            return false
        }
        return super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!this.swipeEnabled) {
            return false
        }
        return super.onTouchEvent(ev)
    }
}
