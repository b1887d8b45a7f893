/*
 * Draws a filled bulge against the left or right edge of its bounds that follows a horizontal card
 * drag. setBounds records the area and centres the drag row if none is set. setDragY moves that
 * row, and setDragOffset sets the signed drag distance that draw turns into a quadratic curve
 * filled with dragShadowPaint.
 */
package com.midero.homeschool.main.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.midero.toolkit.util.dpToPxFloat

class CardDragEdgeDrawable(ctx: Context) : Drawable() {

    val context: Context = ctx

    private var dragOffset = 0

    private var dragY = 0f
    private var bounds: RectF? = null

    /**
     * This is half the bulge height: the curve runs from dragY minus this to dragY plus this, 200
     * dp in all.
     */
    private val dragGap = dpToPxFloat(ctx, 100f)

    private val baseLinePaint: Paint by lazy {
        Paint().apply {
            this.alpha = 100
            this.style = Paint.Style.STROKE
            this.isAntiAlias = true
            this.strokeWidth = dpToPxFloat(context, 1f)

            this.color = Color.GREEN
            this.pathEffect = DashPathEffect(
                floatArrayOf(
                    dpToPxFloat(context, 3f),
                    dpToPxFloat(context, 3f)
                ), 0f
            )
        }
    }

    val dragShadowPaint: Paint by lazy {
        Paint().apply {
            this.style = Paint.Style.FILL
            this.isAntiAlias = true
            this.strokeWidth = dpToPxFloat(context, 1f)

            this.color = Color.parseColor("#FEEDB3");
        }
    }

    val shadowPath: Path by lazy {
        Path()
    }

    private val startPoint = PointF(0f, 0f)
    private val endPoint = PointF(0f, 0f)
    private val controlPoint = PointF(0f, 0f)
    private val controlFactor:Float = 2f

    /**
     * Needs bounds, so it must follow setBounds or the !! throws; the x set here is replaced in
     * draw.
     */
    fun setDragY(dragY: Float) {
        this.dragY = dragY
        startPoint.set(bounds!!.width(), this.dragY - dragGap)
        endPoint.set(bounds!!.width(), this.dragY + dragGap)
    }

    fun setDragOffset(dragOffset: Int) {
        this.dragOffset = dragOffset
    }

    override fun draw(canvas: Canvas) {
        if (bounds == null) {
            return
        }
        shadowPath.reset()
        // A zero offset leaves the path empty, so nothing visible is drawn.
        if (dragOffset != 0) {
            controlPoint.y = dragY
            if(this.dragOffset > 0) {
                startPoint.x = 0f
                endPoint.x = 0f
                // Doubling makes the apex reach exactly the offset, since a quadratic curve peaks
                // at half the control x: an offset of 30 gives control 60 and an apex 30 px in
                // from the left.
                controlPoint.x = controlFactor * this.dragOffset

            } else {
                startPoint.x = bounds!!.width()
                endPoint.x = bounds!!.width()
                // This mirrors the positive case: width 500 and offset -30 give control 440 and an
                // apex at 470, 30 px in from the right.
                controlPoint.x = bounds!!.width() + this.dragOffset * controlFactor

            }
            shadowPath.moveTo(startPoint.x, startPoint.y)
            shadowPath.quadTo(controlPoint.x, controlPoint.y, endPoint.x, endPoint.y)
            shadowPath.close()
        }

        canvas.drawPath(shadowPath, dragShadowPaint)
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(cf: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        this.bounds = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        // A drag row of exactly 0 counts as unset and is re-centred; a height of 800 puts it at
        // 400.
        if(0f == this.dragY) {
            dragY = bounds!!.height() / 2f
            startPoint.set(bounds!!.width(), dragY - dragGap)
            endPoint.set(bounds!!.width(), dragY + dragGap)
        }
    }
}
