/*
 * A single-line text view set to marquee with no repeat limit; scrolling runs while the view is
 * selected.
 */
package com.midero.homeschool.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line text that scrolls sideways while started.
 */
class MarqueeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 repeats the marquee without end.
        marqueeRepeatLimit = -1
    }

    fun setContent(content: String) {
        text = content
    }

    fun startScroll() {
        // A TextView marquee only moves while the view is selected or focused, so toggling the
        // selection starts and stops it.
        isSelected = true
    }

    fun stopScroll() {
        isSelected = false
    }
}
