/*
 * Wraps ViewPager's touch handling so that an IllegalArgumentException raised during multi-finger
 * zoom gestures is swallowed.
 */
package com.midero.homeschool.picturepreview.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 图片预览的 ViewPager：缩放手势里多指切换时 ViewPager 会抛 IllegalArgumentException，这里吞掉
 */
class HackyViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // A failed event counts as not intercepted, so the child page keeps it.
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // A failed event counts as not handled.
            false
        }
    }
}
