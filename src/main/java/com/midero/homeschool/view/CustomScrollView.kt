/*
 * A ScrollView that passes each scroll offset change to one optional listener, after the
 * ScrollView has handled it itself.
 */
package com.midero.homeschool.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A ScrollView that tells its listener each scroll position change.
 */
open class CustomScrollView : ScrollView {
    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    interface OnScrollListener {
        fun onScrolled(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int)
    }

    private var scrollListener: OnScrollListener? = null

    fun setOnScrollListener(listener: OnScrollListener?) {
        scrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // onScrollChanged is called for scrollTo and smooth scrolls as well as drags.
        scrollListener?.onScrolled(l, t, oldl, oldt)
    }
}
