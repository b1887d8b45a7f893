/*
 * Fills one edge strip of its bounds with half-transparent black. When angle is 90 the strip is
 * boardSize wide along the right edge; otherwise it is boardSize tall along the bottom.
 */
package com.midero.homeschool.imageprocess.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * 拍照/裁剪界面底部的半透明黑板：竖屏时在底部，angle 为 90 时在右侧，宽（高）为 boardSize
 */
class BlackBoardDrawable @JvmOverloads constructor(
    context: Context,
    private val boardSize: Float,
    private val angle: Int = 0
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = getBoardColor() }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // Only exactly 90 picks the right edge; 0, 180, 270 or any other value draws the bottom
        // strip.
        if (90 == angle) {
            canvas.drawRect(b.right - boardSize, b.top.toFloat(), b.right.toFloat(), b.bottom.toFloat(), paint)
        } else {
            canvas.drawRect(b.left.toFloat(), b.bottom - boardSize, b.right.toFloat(), b.bottom.toFloat(), paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        // This replaces the paint's alpha outright, so the board colour's 128 is lost:
        // setAlpha(255) makes the strip fully opaque.
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        @JvmStatic
        fun getBoardColor(): Int = Color.argb(128, 0, 0, 0)
    }
}
