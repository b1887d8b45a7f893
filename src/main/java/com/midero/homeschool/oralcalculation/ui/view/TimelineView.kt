/*
 * Draws one row's mark in a vertical timeline: a dot at the centre, plus the upper and lower
 * halves of the line as the row's type requires, so stacked rows join into one line.
 * calcTimelineType picks the type from a row's position and the row count, and setTimelineType
 * stores it and redraws.
 */
package com.midero.homeschool.oralcalculation.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 目录时间轴：竖线加圆点。首项只画下半段线，末项只画上半段线，唯一一项只画圆点
 */
class TimelineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#D2E1F7")
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private var timelineType = TYPE_MIDDLE
    private var timelineStyle = 0

    fun setTimelineType(type: Int) {
        timelineType = type
        invalidate()
    }

    fun setTimelineStyle(style: Int) {
        timelineStyle = style
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // The upper half links to the row above, so only middle and end rows draw it.
        if (timelineType == TYPE_MIDDLE || timelineType == TYPE_END) canvas.drawLine(cx, 0f, cx, cy, paint)
        // The lower half links to the row below, so only middle and start rows draw it; TYPE_ONLY
        // and any other value get the dot alone.
        if (timelineType == TYPE_MIDDLE || timelineType == TYPE_START) canvas.drawLine(cx, cy, cx, height.toFloat(), paint)
        // The dot's radius is a quarter of the shorter side: a 40 by 100 px view gives a 10 px
        // radius.
        canvas.drawCircle(cx, cy, minOf(width, height) / 4f, paint)
    }

    companion object {
        const val TYPE_MIDDLE = 0
        const val TYPE_START = 1
        const val TYPE_END = 2
        const val TYPE_ONLY = 3

        /**
         * Where the row at position stands in a list of count rows.
         */
        @JvmStatic
        fun calcTimelineType(position: Int, count: Int): Int = when {
            // Zero or one row gives TYPE_ONLY; with three rows, positions 0, 1 and 2 give START,
            // MIDDLE and END.
            count <= 1 -> TYPE_ONLY
            position == 0 -> TYPE_START
            position == count - 1 -> TYPE_END
            else -> TYPE_MIDDLE
        }

        /**
         * Returns the same value as calcTimelineType for the same arguments.
         */
        @JvmStatic
        fun getTimelineStyle(position: Int, count: Int): Int = calcTimelineType(position, count)
    }
}
