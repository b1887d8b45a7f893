/*
 * Adds small View and Context helpers: lazy color lookup, dp and sp to pixel conversion, and a
 * click binding handed to ViewClickHelper.
 */
package com.midero.toolkit.util

import android.content.Context
import android.util.TypedValue
import android.view.View

fun View.bindColor(res: Int): Lazy<Int> {
    // The color is read from resources on first access of the Lazy, not when bindColor is called.
    return lazy { this.resources.getColor(res) }
}

/*
*dp转px
*/
fun Context.dpToPx(dp: Float): Int {
    val f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.resources.displayMetrics)
    // Rounds up: 3 dp at density 1.5 is 4.5 px, returned as 5.
    return Math.ceil(f.toDouble()).toInt()
}

fun Context.dpToPxF(dp: Float): Float {
    val f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.resources.displayMetrics)
    return Math.ceil(f.toDouble()).toFloat()
}

/*
*sp转px
*/
fun Context.spToPx(sp: Float): Int {
    val f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, this.resources.displayMetrics)
    return Math.ceil(f.toDouble()).toInt()
}

fun Context.spToPxF(sp: Float): Float {
    val f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, this.resources.displayMetrics)
    return Math.ceil(f.toDouble()).toFloat()
}

// 用户设置View不可用机制，用于按钮等快速点击，避免连续点击事件生效
fun View.setPTClick(defer: Long = 500, func: (v: View) -> Unit) {

    ViewClickHelper.bindDebouncedClick(this, defer, click = func)
}
