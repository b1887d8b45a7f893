/*
 * Paints a panel with rounded top corners and square bottom corners, filled with one color or a
 * left-to-right gradient and casting a drop shadow. The constructor sets up the shadow on a
 * transparent paint, and setBounds derives the drawing rect from the bounds and the shadow
 * offsets. draw then paints the shadow, the rounded fill and a square lower half, in that order.
 * Bounds must be set before draw, since every use of rect asserts it non-null.
 */
package com.midero.homeschool.oralcalculation.ui.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

class ShadowGradientDrawable constructor(
    private val colors: IntArray?,
    private val cornerRadius: Int,
    shadowColor: Int,
    private val shadowRadius: Int,
    private val shadowDx: Int,
    private val shadowDy: Int,
) : Drawable() {

    private val shadowPaint: Paint = Paint()
    private val fillPaint: Paint = Paint()
    private var rect: RectF? = null

    init {
        // The paint itself is transparent, so the round rect drawn with it leaves only the shadow
        // layer visible.
        shadowPaint.color = Color.TRANSPARENT
        shadowPaint.isAntiAlias = true
        shadowPaint.setShadowLayer(
            shadowRadius.toFloat(), shadowDx.toFloat(),
            shadowDy.toFloat(), shadowColor
        )
        shadowPaint.xfermode =
            PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
        fillPaint.isAntiAlias = true
    }

    override fun draw(canvas: Canvas) {
        // A single color sets a flat fill, while two or more build a horizontal gradient with
        // evenly spaced stops across the rect's width, rebuilt on every draw; with null colors,
        // fillPaint keeps its existing settings.
        colors?.let {
            if (it.size == 1) {
                fillPaint.color = it[0]
            } else {
                fillPaint.shader = LinearGradient(
                    rect!!.left,
                    rect!!.height() / 2, rect!!.right,
                    rect!!.height() / 2,
                    it, null, Shader.TileMode.CLAMP
                )
            }
        }
        canvas.drawRoundRect(rect!!, cornerRadius.toFloat(), cornerRadius.toFloat(), shadowPaint)
        canvas.drawRoundRect(rect!!, cornerRadius.toFloat(), cornerRadius.toFloat(), fillPaint)
        // Fill the lower half so that only the top corners stay rounded
        canvas.drawRect(
            RectF(
                rect!!.left,
                rect!!.top + rect!!.height() / 2.0f, rect!!.right, rect!!.bottom
            ), fillPaint
        )
    }

    override fun setAlpha(alpha: Int) {
        shadowPaint.alpha = alpha
        fillPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        shadowPaint.colorFilter = colorFilter
        fillPaint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        // For top 0, shadowRadius 10 and shadowDy 4, the shape starts at y 6, while left, right
        // and bottom stay at the bounds.
        super.setBounds(left, top, right, bottom)
        // Leave room above the shape for the shadow
        rect =
            RectF(
                left.toFloat(), top + shadowRadius -
                        shadowDy.toFloat(), right.toFloat(), bottom.toFloat()
            )
    }
}
