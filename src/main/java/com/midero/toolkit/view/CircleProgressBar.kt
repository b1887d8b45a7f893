/*
 * Draws a ring progress indicator: a full track circle, then a round-capped arc that covers
 * curProgress/maxProgress of the circle. Every setter stores its value and invalidates, so the
 * next onDraw recomputes the stroke width and bounds from the current size.
 */
package com.midero.toolkit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring whose arc, drawn clockwise from the top, shows curProgress out of the max progress. */
class CircleProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.parseColor("#E5E5E5") }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND; color = Color.parseColor("#FF8F59")
    }
    private val oval = RectF()
    private var maxProgress = 100

    var curProgress: Int = 0
        /**
         * Without this JVM name the property setter would clash with the explicit setCurProgress
         * below, which also goes through this setter.
         */
        @JvmName("curProgressValue") set(value) {
            field = value
            invalidate()
        }

    fun setCurProgress(progress: Int) {
        curProgress = progress
    }

    fun setMaxProgress(max: Int) {
        maxProgress = max
        invalidate()
    }

    fun setCircleProgressColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    fun setCircleProgressSecondaryColor(color: Int) {
        trackPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is a tenth of the shorter side, and the oval is inset by half of it so the
        // stroke stays inside the view. A 200x100 view gets a 10 px stroke and the oval
        // (5,5)-(195,95).
        val stroke = minOf(width, height) / 10f
        trackPaint.strokeWidth = stroke
        progressPaint.strokeWidth = stroke
        oval.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        canvas.drawOval(oval, trackPaint)
        // Nothing is drawn for zero or negative progress or max. Progress above max is clamped, so
        // 150 of 100 sweeps the full 360°, while 25 of 100 sweeps 90° to three o'clock.
        if (maxProgress > 0 && curProgress > 0) {
            canvas.drawArc(oval, -90f, 360f * minOf(curProgress, maxProgress) / maxProgress, false, progressPaint)
        }
    }
}
