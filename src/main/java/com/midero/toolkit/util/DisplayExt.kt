/*
 * Converts dp and sp values to pixels from the device's display metrics, with Context, View and
 * Fragment entry points. The float forms use TypedValue.applyDimension.
 */
package com.midero.toolkit.util

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment

fun dpToPx(ctx: Context, dp: Float): Int = ctx.dpToPx(dp)

fun View.dpToPx(dp: Float): Int = context.dpToPx(dp)

/**
 * requireContext throws while the fragment is not attached, so call this only between attach and
 * detach.
 */
fun Fragment.dpToPx(dp: Float): Int = requireContext().dpToPx(dp)

/**
 * No rounding happens here: at density 2.0, 16dp gives 32.0f.
 */
fun dpToPxFloat(ctx: Context, dp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.resources.displayMetrics)

/**
 * The JvmName keeps this extension from clashing on the JVM with the top-level
 * dpToPxFloat(Context, Float), which has the same signature.
 */
@JvmName("dpToPxFloatContext")
fun Context.dpToPxFloat(dp: Float): Float = dpToPxFloat(this, dp)

@JvmName("dpToPxFloatView")
fun View.dpToPxFloat(dp: Float): Float = dpToPxFloat(context, dp)

fun dp2px(ctx: Context, dp: Float): Float = dpToPxFloat(ctx, dp)

/**
 * The sp unit also scales with the user's font-size setting, not only with screen density.
 */
fun spToPxFloat(ctx: Context, sp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, ctx.resources.displayMetrics)

/** the colour, looked up on first use */
fun View.lazyColor(res: Int): Lazy<Int> = lazy { resources.getColor(res) }

/** the object as JSON text */
fun toJson(source: Any?): String = toJsonString(source)
