/*
 * Paints a single-colour rounded rectangle inset by the shadow radius on every side, with the
 * paint's shadow layer drawing the blur in the margin around it. applyShadow resolves the
 * defaults, switches the view to a software layer and installs the drawable as the background. The
 * other companion functions only forward to applyShadow. The drawable reports no padding of its
 * own, so content is laid out over the full bounds unless the caller pads the view.
 */
package com.midero.toolkit.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View

/**
 * A rounded rectangle with a soft shadow around it, drawn inside the view's bounds (the view gets the
 * shadow radius as padding).
 */
class RectangleShadowDrawable(
    private val colors: IntArray,
    private val shapeRadius: Int,
    private val shadowRadius: Int,
    private val shadowColor: Int,
    private val shadowOffsetY: Int = 0
) : Drawable() {
    /**
     * One paint is reused for every draw. setAlpha and setColorFilter change it in place, so their
     * effect shows on the next draw.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        val b = bounds
        // The shape is inset by shadowRadius on all sides so the blur fits inside the bounds.
        // 200x100 bounds with an 8 px shadow give a 184x84 rectangle starting at (8,8).
        rect.set(b.left + shadowRadius.toFloat(), b.top + shadowRadius.toFloat(),
            b.right - shadowRadius.toFloat(), b.bottom - shadowRadius.toFloat())
        // Only the first colour is painted. Extra colours are ignored, and an empty array paints
        // white.
        paint.color = if (colors.isEmpty()) Color.WHITE else colors[0]
        // A zero radius or a shadow colour of 0 (fully transparent) clears the shadow layer. This
        // is needed because the reused paint would otherwise keep a shadow set by an earlier draw.
        if (shadowRadius > 0 && shadowColor != 0) {
            paint.setShadowLayer(shadowRadius.toFloat(), 0f, shadowOffsetY.toFloat(), shadowColor)
        } else {
            paint.clearShadowLayer()
        }
        canvas.drawRoundRect(rect, shapeRadius.toFloat(), shapeRadius.toFloat(), paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        /**
         * ARGB black with alpha 0x15, about 8% opaque.
         */
        const val DEFAULT_SHADOW_COLOR = 0x15000000

        private fun dp(view: View, dp: Int) = (view.resources.displayMetrics.density * dp).toInt()

        @JvmStatic
        @JvmOverloads
        fun applyShadow(view: View?, colors: IntArray? = null, shapeRadius: Int = -1, shadowRadius: Int = -1,
                        shadowColor: Int = DEFAULT_SHADOW_COLOR, cornerRadius: Int = -1, shadowOffsetY: Int = 0) {
            view ?: return
            // Negative means unset. shapeRadius wins, then cornerRadius, then 12 dp; the shadow
            // defaults to 8 dp. For example, shapeRadius -1 with cornerRadius 0 gives square
            // corners.
            val corner = if (shapeRadius >= 0) shapeRadius else if (cornerRadius >= 0) cornerRadius else dp(view, 12)
            val shadow = if (shadowRadius >= 0) shadowRadius else dp(view, 8)
            // Hardware-accelerated canvases may skip a paint's shadow layer on a rounded rect, so
            // the view is rendered in software before the background is set.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            view.background = RectangleShadowDrawable(colors ?: intArrayOf(Color.WHITE), corner, shadow, shadowColor, shadowOffsetY)
        }

        @JvmStatic
        @JvmOverloads
        fun rectBgColor(view: View?, colors: IntArray? = null, shapeRadius: Int = -1, shadowRadius: Int = -1,
                        shadowColor: Int = DEFAULT_SHADOW_COLOR) = applyShadow(view, colors, shapeRadius, shadowRadius, shadowColor)

        @JvmStatic
        @JvmOverloads
        fun setShadowBackground(view: View?, colors: IntArray? = null, shapeRadius: Int = -1, shadowRadius: Int = -1,
                                shadowColor: Int = DEFAULT_SHADOW_COLOR) = applyShadow(view, colors, shapeRadius, shadowRadius, shadowColor)

        /**
         * Only this forwarder passes cornerRadius on. None of the forwarders pass a vertical
         * shadow offset, so it stays 0 for them.
         */
        @JvmStatic
        @JvmOverloads
        fun setShadowDrawable(view: View?, colors: IntArray? = null, shapeRadius: Int = -1, shadowRadius: Int = -1,
                              shadowColor: Int = DEFAULT_SHADOW_COLOR, cornerRadius: Int = -1) =
            applyShadow(view, colors, shapeRadius, shadowRadius, shadowColor, cornerRadius)

        @JvmStatic
        @JvmOverloads
        fun setShadow(view: View?, colors: IntArray? = null, shapeRadius: Int = -1, shadowRadius: Int = -1,
                      shadowColor: Int = DEFAULT_SHADOW_COLOR) = applyShadow(view, colors, shapeRadius, shadowRadius, shadowColor)
    }
}
