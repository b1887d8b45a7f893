/*
 * Shows a bitmap scaled to fit and centred in the view, and lets the user draw white, round-capped
 * eraser strokes over it. The first draw after a bitmap is set works out the scale, the centring
 * offset and moveMaxRect, which is the on-screen rectangle the image covers. Touch handling only
 * adds points that fall inside that rectangle. Each finished gesture is stored as an EraserHistory
 * holding its path and stroke width. Every draw repaints all stored strokes over the image, and
 * the listener is notified each time a gesture ends.
 */
package com.midero.homeschool.imageprocess.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.SizeF
import android.view.MotionEvent
import android.view.View
import com.midero.homeschool.imageprocess.bean.EraserHistory
import com.midero.toolkit.util.dpToPxFloat

class ProcessorImageView @JvmOverloads constructor(val ctx: Context, set: AttributeSet? = null, defStyle: Int = 0) : View(ctx, set, defStyle) {


    companion object {
        /**
         * 计算按比例缩放的比例尺
         * @param oriBitmap Bitmap
         * @param screenWidth Float
         * @param screenHeight Float
         * @return Float
         */
        fun fitScale(oriBitmap: Bitmap, screenWidth: Float, screenHeight: Float): Float {//FIXME 是否需要将这个方法提取到toolkit
            val ori_w = oriBitmap.width.toFloat()
            val ori_h = oriBitmap.height.toFloat()
            var result = screenWidth / ori_w
            val new_h = ori_h * result
            result = if (new_h > screenHeight) {
                val ratio = screenHeight / new_h
                result * ratio
            } else {
                result
            }
            return result
        }
    }

    private val maskPaint = Paint()
    private val bitmapPaint = Paint()
    val eraserPaint = Paint()
    private var bitmap: Bitmap? = null
    /**
     * Zero means not yet computed. Draw recomputes the scale, offset and moveMaxRect whenever it
     * is zero, and setBitmap forces that by resetting it.
     */
    var bitmapScale = 0f
        private set
    val bitmapMatrix = Matrix()
    var bitmapOffset: SizeF? = null
    /**
     * Area of the drawn image in view coordinates. It stays empty until the first draw with a
     * bitmap, so touches before then add no points.
     */
    val moveMaxRect = RectF()
    val minScaleSize = SizeF(dpToPxFloat(ctx, 30f), dpToPxFloat(ctx, 30f))
    var touchAnchorId = -1
    var lastX = 0f
    var lastY = 0f
    /**
     * Set when a move leaves moveMaxRect. The next move back inside then starts a new subpath with
     * moveTo instead of joining the path across the outside gap.
     */
    @Volatile
    var eraserOut = false
    private var eraserSize = 0f
    /**
     * Finished strokes in drawing order; each keeps the width it had when its gesture ended.
     */
    var pointStepList = mutableListOf<EraserHistory>()
    var curEraserPath: Path? = null
    private var optListener: OptListener? = null

    init {
        maskPaint.isAntiAlias = true
        maskPaint.color = Color.parseColor("#CC000000")
        bitmapPaint.isAntiAlias = true

        eraserSize = dpToPxFloat(ctx, 4f)
        eraserPaint.isAntiAlias = true
        eraserPaint.strokeWidth = eraserSize
        eraserPaint.style = Paint.Style.STROKE
        eraserPaint.color = Color.WHITE
        eraserPaint.strokeCap = Paint.Cap.ROUND
    }

    fun setBitmap(bitmap: Bitmap?) {
        bitmapScale = 0f
        this.bitmap = bitmap
        invalidate()
    }

    /**
     * Affects only the stroke in progress and later ones, because stored strokes redraw with their
     * own recorded width.
     */
    fun setEraserSize(eraserSize: Float) {
        this.eraserSize = eraserSize
    }

    fun setOptListener(optListener: OptListener) {
        this.optListener = optListener
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()
        bitmap?.let { el ->
            if (!el.isRecycled) {
                if (0f == bitmapScale) {
                    val srcWidth = el.width.toFloat()
                    val srcHeight = el.height.toFloat()
                    bitmapScale = fitScale(el, width, height)
                    val dstWidth = srcWidth * bitmapScale
                    val dstHeight = srcHeight * bitmapScale
                    // Splits the leftover space evenly on both sides; for example, a 400-wide
                    // image on a 500-wide canvas gets x = 50.
                    val x = (width - dstWidth) / 2
                    val y = (height - dstHeight) / 2
                    bitmapOffset = SizeF(x, y)

                    moveMaxRect.setEmpty()
                    moveMaxRect.left = bitmapOffset!!.width
                    moveMaxRect.top = bitmapOffset!!.height
                    moveMaxRect.right = moveMaxRect.left + dstWidth
                    moveMaxRect.bottom = moveMaxRect.top + dstHeight
                }
                // Rebuilt on every draw: scale first, then translate, so the offset applies in
                // screen pixels and is not itself scaled.
                bitmapMatrix.reset()
                bitmapMatrix.postScale(bitmapScale, bitmapScale)
                bitmapMatrix.postTranslate(bitmapOffset!!.width, bitmapOffset!!.height)
                canvas.save()
                canvas.drawBitmap(el, bitmapMatrix, bitmapPaint)
                canvas.restore()
            }
        }

        // Strokes are painted after the bitmap so they cover it. The shared paint's width is
        // switched for each stroke before drawing it.
        for (history in pointStepList) {
            eraserPaint.strokeWidth = history.width
            canvas.drawPath(history.path!!, eraserPaint)
        }
        curEraserPath?.apply {
            eraserPaint.strokeWidth = eraserSize
            canvas.drawPath(this, eraserPaint)
        }
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {

        val action = event.action
        val x = event.x
        val y = event.y


        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // A fresh path is made on every down, even outside the image, so the move and up
                // branches can dereference it.
                curEraserPath = Path()
                eraserOut = false
                if (moveMaxRect.contains(x, y)) {
                    lastX = x
                    lastY = y
                    curEraserPath!!.moveTo(x, y)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (moveMaxRect.contains(x, y)) {
                    if (eraserOut) {
                        eraserOut = false
                        curEraserPath!!.moveTo(x, y)
                    } else {
                        curEraserPath!!.let { el ->
                            if (el.isEmpty)
                                el.moveTo(x, y)
                            else
                                el.quadTo(lastX, lastY, x, y)
                        }
                    }
                    lastX = x
                    lastY = y
                } else {
                    eraserOut = true
                }
            }

            // Up or cancel always stores the stroke and notifies the listener, even when the path
            // is empty because the gesture never entered the image.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (moveMaxRect.contains(x, y)) {
                    curEraserPath!!.lineTo(x, y)
                }
                val history = EraserHistory()
                history.path = curEraserPath
                history.width = eraserSize
                pointStepList.add(history)
                curEraserPath = null
                touchAnchorId = -1
                optListener?.onEraseFinished()
            }
        }
        invalidate()
        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }

    interface OptListener {
        fun onEraseFinished()
    }
}
