/*
 * Draws a lyric list with the current row centered and lets the user drag it vertically. onDraw
 * lays out each row with StaticLayout, writes each row's measured pixel height back into its
 * LrcLine, and sums those heights into topOffset and bottomOffset, which onTouchMove uses as drag
 * limits. Touch handling moves pMatrix, which onDraw applies to the canvas. Lifting the finger
 * posts a delayed message whose handler animates the matrix back to zero and then clears
 * mUserIsTouch. While mUserIsTouch is set, setIndex ignores new indices, so the list does not jump
 * under the finger.
 */
package com.midero.homeschool.mediaplayer.lrc

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Handler
import android.os.Message
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.animation.OvershootInterpolator

import com.midero.toolkit.util.dpToPx

class LrcView : View {

    private var viewWidth = 0f
    private var viewHeight = 0f

    private var debugPaint: Paint? = null

    /**
     * Index into lrcRows of the highlighted row, which is drawn at the vertical center.
     */
    private var currentIndex = 0
    private var lrcData: LrcLyrics? = null

    internal var textPaint: TextPaint = TextPaint()
    internal var lightColor = Color.parseColor("#FF8E00")
    internal var normalColor = Color.argb(140, 255, 255, 255)


    /**
     * Drag limits recomputed on every draw: topOffset is the largest downward translation, and
     * -bottomOffset is the floor for upward translation.
     */
    private var topOffset = 0f
    private var bottomOffset = 0f
    internal var lrcHeight = 0

    internal var mIsMoved: Boolean = false
    /**
     * True from touch down until the reset animation ends; setIndex is ignored while it is set.
     */
    internal var mUserIsTouch: Boolean = false
    internal var mLastScrollY = 0f

    internal lateinit var mVelocityTracker: VelocityTracker
    /**
     * Prevents recycling the tracker twice and tells onAttachedToWindow to obtain a new one.
     */
    private var velocityTrackerRecycled = false
    internal var lrcRowDx: Float = 0f
    internal var spacing: Float = 0f
    /**
     * Scroll transform applied to the whole lyric drawing; only its Y translation is ever set.
     */
    internal var pMatrix: Matrix = Matrix()
    /**
     * The no-argument Handler uses the looper of the thread that constructs the view.
     */
    internal var msgHandler: Handler = MessageHandler()

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun onTouchCancel(event: MotionEvent) {
        this.onTouchUp(event)
    }

    private fun onTouchDown(event: MotionEvent) {
        // Cancels a pending reset so the list stays where the user grabs it.
        msgHandler.removeMessages(hideMessageWhat)
        mUserIsTouch = true
        mLastScrollY = event.y
    }

    private fun onTouchMove(event: MotionEvent) {
        // Finger movement since the last event, positive when dragging down.
        val dy = event.y - mLastScrollY
        mIsMoved = true
        var values = FloatArray(9)
        pMatrix.getValues(values)
        val floor = -bottomOffset
        val topOffset2 = topOffset
        val newTranslateY = values[Matrix.MTRANS_Y] + dy

        // Clamps the translation to the range -bottomOffset to topOffset. For example, with
        // current index 1, two rows of 40 px and spacing 20 px, topOffset is 120, so a drag that
        // would reach 130 is set to 120.
        if (newTranslateY <= floor) {
            pMatrix.setTranslate(0.0f, floor)
        } else if (newTranslateY > topOffset2) {
            pMatrix.setTranslate(0.0f, topOffset2)
        } else {
            pMatrix.postTranslate(0.0f, dy)
        }
        mLastScrollY = event.y
        if (debug) {
            Log.e("LrcView", "MotionEvent->" + pMatrix)
        }
    }

    private fun  onTouchUp(event: MotionEvent) {
        // After 2 s without a new touch down, MessageHandler starts the scroll reset.
        msgHandler.sendEmptyMessageDelayed(hideMessageWhat, 2000)
    }
    private fun resetScrollAnimated() {

        var values = FloatArray(9)
        pMatrix.getValues(values)

        // Animates the Y translation from its current value back to 0.
        val valueAnimatore = ValueAnimator.ofFloat(values[Matrix.MTRANS_Y], 0.0f)
        valueAnimatore.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val nt = valueAnimator.animatedValue as Float
                pMatrix.setTranslate(0.0f, nt)
                invalidate()
            }
        })
        valueAnimatore.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Clears any overshoot left by the interpolator and lets setIndex take effect
                // again.
                pMatrix.reset()
                mUserIsTouch = false
                invalidate()
            }
        })
        valueAnimatore.setDuration(600).interpolator = OvershootInterpolator(0.5f)
        valueAnimatore.start()
    }

    inner class MessageHandler() : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == hideMessageWhat) {
                resetScrollAnimated()
            }
        }
    }

    fun init() {
        this.setFocusable(true)
        // Gap between rows; it is also passed to StaticLayout as extra line spacing inside each
        // row.
        this.spacing = dpToPx(context, 20f).toFloat()
        if (debug) {
            debugPaint = Paint()
            debugPaint!!.isAntiAlias = true
            debugPaint!!.textAlign = Paint.Align.CENTER
            debugPaint!!.textSize = dpToPx(getContext(), 10f).toFloat()
            debugPaint!!.typeface = Typeface.DEFAULT
        }

        // Obtained here, and obtained again in onAttachedToWindow after a detach has recycled it.
        mVelocityTracker = VelocityTracker.obtain()

        textPaint.style = Paint.Style.FILL
        textPaint.textAlign = Paint.Align.LEFT
        textPaint.textSize = dpToPx(context, 15f).toFloat()
        textPaint.isAntiAlias = true
        textPaint.typeface = Typeface.SERIF
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (canvas == null) {
            return
        }

        // With no lyrics set, or with currentIndex outside lrcRows, the !! or the index access
        // throws and the empty catch ends the draw silently.
        try {
            var nextStartY: Float = 0f
            val rl: LrcLine

            canvas.save()
            // All rows are drawn under the drag translation.
            canvas.concat(pMatrix)
            textPaint.color = lightColor
            val rows: ArrayList<LrcLine> = lrcData!!.lrcRows!!
            rl = rows[currentIndex]
            canvas.save()
            val staticLayout = StaticLayout(
                    rl.text, textPaint, canvas!!.width,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, this.spacing, false)
            val checkWorldHeight = staticLayout.height
            // Centers the current row: with viewHeight 600 and a 40 px layout, the row is drawn at
            // y = 300 - 20 = 280.
            canvas.translate(lrcRowDx, viewHeight / 2f - checkWorldHeight / 2)
            staticLayout.draw(canvas)
            // Stored so that the offset sums below, and the touch clamping that uses them, work
            // from real laid-out heights.
            rl.height = checkWorldHeight
            canvas.restore()
            val checkHeight = staticLayout.height / 2
            //上部
            nextStartY = 0f
            textPaint.color = normalColor
            // Rows above start one spacing above the current row's top and stack upward; each is
            // moved up by its own height before it is drawn.
            nextStartY = viewHeight / 2f - checkHeight - spacing
            //上半部分
            for (index in currentIndex - 1 downTo  0) {
                val row = rows[index]

                val sl = StaticLayout(
                        row.text, textPaint, canvas.width,
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, spacing, false)
                val h = sl.height
                nextStartY -= h
                row.height = h
                canvas.save()
                canvas?.translate(lrcRowDx, nextStartY)
                sl.draw(canvas)
                canvas.restore()

                nextStartY -= spacing
            }
            //下半部分
            nextStartY = viewHeight / 2f + checkHeight + spacing
            // Rows below start one spacing under the current row's bottom and stack downward, each
            // advancing by its height plus spacing.
            for (index in currentIndex+1 ..rows.size-1) {
                val row = rows[index]
                val sl = StaticLayout(
                        row.text, textPaint, canvas!!.width,
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, spacing, false)

                val h = sl.height
                row.height = h
                canvas.save()
                canvas.translate(lrcRowDx, nextStartY)
                sl.draw(canvas)
                canvas.restore()
                nextStartY += h
                nextStartY += spacing
            }
            canvas?.restore()

            // 精确测量LRC高度
            if (lrcHeight == 0) {
                // lrcHeight is summed only on a draw where it is still zero, so it is not
                // recomputed when new lyrics are set.
                if (lrcData == null) {
                    return
                }
                for (lrc in rows) {
                    lrcHeight += lrc.height as Int
                }
                // 增加spacing的数量
                lrcHeight += dpToPx(context, 20f)
            }

            // Both sums include the current row plus one spacing per row, using the heights
            // measured in this same draw.
            topOffset = 0f
            for (index in currentIndex downTo 0) {
                topOffset += rows[index].height as Int
                topOffset+= spacing
            }
            bottomOffset = 0f
            for (index in currentIndex..rows.size-1) {
                bottomOffset += rows[index].height as Int
                bottomOffset += spacing
            }

            // Debug overlay showing a center line plus the translation, both offsets and the total
            // content height.
            if (debug) {
                val tp2 = TextPaint()
                tp2.color = Color.GREEN
                tp2.style = Paint.Style.FILL
                tp2.textSize = dpToPx(getContext(), 10f).toFloat()
                tp2.isAntiAlias = true
                var info = StringBuilder()
                debugPaint!!.color = Color.parseColor("#FF8E00")
                canvas?.drawLine(0f, viewHeight /2f ,viewWidth,viewHeight/2f,debugPaint!!)
                var values: FloatArray = FloatArray(9)
                pMatrix.getValues(values)
                info.append("trans: ${values[Matrix.MTRANS_Y]}").append("\r\n")
                        .append("above: ${topOffset}").append("       ")
                        .append("below: ${bottomOffset}").append("\r\n")
                var lrcText= lrcData?.lrcRows
                var totalheight=0
                for (row in rows) {
                    totalheight+= row.height as Int
                }
                totalheight+= (spacing*rows.size).toInt()
                info.append(String.format("size: { %d , %d }", canvas.width, totalheight))
                val sl = StaticLayout(info, tp2, canvas!!.width,
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false)
                sl.draw(canvas)
                Log.e("LrcView", "staticLayout-> ${sl.height}")
            }
        }
        catch (ex: Exception) {

        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w.toFloat()
        viewHeight = h.toFloat()
        // Horizontal offset of every row, reset to the left edge on resize.
        lrcRowDx = 0f
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A tracker recycled in onDetachedFromWindow must not be reused, so reattaching obtains a
        // fresh one.
        if (velocityTrackerRecycled) {
            mVelocityTracker = VelocityTracker.obtain()
            velocityTrackerRecycled = false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!velocityTrackerRecycled) {
            mVelocityTracker.recycle()
            velocityTrackerRecycled = true
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        mVelocityTracker.addMovement(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> this.onTouchDown(event)
            MotionEvent.ACTION_MOVE -> this.onTouchMove(event)
            MotionEvent.ACTION_UP -> this.onTouchUp(event)
            MotionEvent.ACTION_CANCEL -> this.onTouchCancel(event)
        }
        // Redraws after every event so the matrix change from onTouchMove becomes visible.
        invalidate()
        // Consumes every event so the view keeps receiving the move and up events of the gesture.
        return true
    }

        fun setIndex(index:Int) {
        // Ignored while the user is dragging or the reset animation is running.
        if (!mUserIsTouch) {
            this.currentIndex = index
            // postInvalidate allows this to be called from a non-UI thread.
            postInvalidate()
        }
    }

    fun setLrcList(lrcData: LrcLyrics?) {
        // No redraw is requested; the new lyrics appear on the next invalidate, for example one
        // triggered by setIndex.
        this.lrcData = lrcData
    }

    /**
     * light colors the current row; normal colors every other row.
     */
    fun setTextColor(light: Int,normal: Int) {
        this.lightColor = light
        this.normalColor = normal
        postInvalidate()
    }

    companion object {
        /**
         * When true, init creates debugPaint and onDraw draws the debug overlay.
         */
        private const val debug = false
        /**
         * The message what code that MessageHandler answers by calling resetScrollAnimated.
         */
        private const val hideMessageWhat = 1;
    }
}
