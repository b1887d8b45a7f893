/*
 * Gives a view a shadowed board background: applyTo resolves defaults, delegates the drawing to
 * RectangleShadowDrawable.applyShadow, then moves the view by the offsets and optionally sets
 * padding and a bottom margin. Every other entry point forwards to applyTo with some arguments
 * fixed, so defaults live in one place.
 */
package com.midero.toolkit.view

import android.graphics.Color
import android.view.View

/**
 * The shadowed board behind a panel: a [RectangleShadowDrawable] with the panel's corner radius, shadow and
 * vertical offset, and optional extra padding / bottom margin.
 */
object BoardShadowDrawable {
    /**
     * Converts dp to whole pixels by truncating: at density 2.75, 13 dp gives 35 px (35.75 cut
     * down).
     */
    private fun dp(view: View, dp: Int) = (view.resources.displayMetrics.density * dp).toInt()

    @JvmStatic
    @JvmOverloads
    fun applyTo(view: View?, colors: IntArray? = null, cornerRadius: Int = -1, shadowColor: Int = RectangleShadowDrawable.DEFAULT_SHADOW_COLOR,
                shadowRadius: Int = -1, offsetX: Int = 0, offsetY: Int = 0, padding: Int = -1, marginBottom: Int = 0) {
        view ?: return
        // A negative radius means "use the default" (20 dp corner, 13 dp shadow), so 0 stays a
        // real value and gives square corners or no shadow.
        val corner = if (cornerRadius >= 0) cornerRadius else dp(view, 20)
        val shadow = if (shadowRadius >= 0) shadowRadius else dp(view, 13)
        RectangleShadowDrawable.applyShadow(view, colors ?: intArrayOf(Color.WHITE), corner, shadow, shadowColor)
        // The offsets move the whole view, shadow included. They are set on every call, so a call
        // with default arguments resets an earlier offset to 0.
        view.translationX = offsetX.toFloat()
        view.translationY = offsetY.toFloat()
        if (padding >= 0) {
            view.setPadding(padding, padding, padding, padding)
        }
        // A zero margin leaves the layout params alone. The margin applies only to
        // MarginLayoutParams, and assigning them back makes the view lay out again.
        if (marginBottom != 0) {
            (view.layoutParams as? android.view.ViewGroup.MarginLayoutParams)?.let {
                it.bottomMargin = marginBottom
                view.layoutParams = it
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun applyShadow(view: View?, colors: IntArray? = null, cornerRadius: Int = -1, shadowColor: Int = RectangleShadowDrawable.DEFAULT_SHADOW_COLOR,
                    shadowRadius: Int = -1, padding: Int = -1, marginBottom: Int = 0) =
        applyTo(view, colors, cornerRadius, shadowColor, shadowRadius, 0, 0, padding, marginBottom)

    @JvmStatic
    fun applyShadowTo(view: View?) = applyTo(view)

    @JvmStatic
    @JvmOverloads
    fun attach(view: View?, cornerRadius: Int = -1) = applyTo(view, cornerRadius = cornerRadius)

    @JvmStatic
    fun setShadow(view: View?) = applyTo(view)

    @JvmStatic
    @JvmOverloads
    fun setShadowBackground(view: View?, colors: IntArray? = null, shadowColor: Int = RectangleShadowDrawable.DEFAULT_SHADOW_COLOR) =
        applyTo(view, colors, shadowColor = shadowColor)
}
