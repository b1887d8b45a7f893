/*
 * A ConstraintLayout whose first child is dragged sideways with ViewDragHelper, while the second
 * and third children are shifted by the same dx so they move together, and all of them settle back
 * to the origin on release. Interception is decided on each move: vertical-dominant moves, and
 * horizontal moves the content can still scroll itself, stay with the children; otherwise the
 * nearest scrolling ancestor is told not to intercept. The drag offset is kept in left, clamped to
 * dragRange and locked to the first nonzero direction. Crossing dragRange swaps the hint texts and
 * vibrates once, and a release past it calls the ScrollListener. The layout expects three children
 * in inflation order.
 */
package com.midero.homeschool.main.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MotionEventCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.customview.widget.ViewDragHelper
import com.midero.homeschool.R
import com.midero.homeschool.bindStringFromView
import com.midero.homeschool.bindViewFromView
import com.midero.toolkit.util.VibratorHelper
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class StudyCardSlidingView @JvmOverloads constructor(
    val ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(ctx, attrs, defStyleAttr) {

    companion object {
        /**
         * Returns -1 when the pointer id is not in this event, so callers get a coordinate of -1
         * instead of an exception.
         */
        fun getPointerX(ev: MotionEvent, pointerId: Int): Float {
            val index = ev.findPointerIndex(pointerId)
            if (index < 0) return -1F
            return ev.getX(index)
        }

        fun getPointerY(ev: MotionEvent, pointerId: Int): Float {
            val index = ev.findPointerIndex(pointerId)
            if (index < 0) return -1F
            return ev.getY(index)
        }

        /**
         * Maps a value to its direction, for example 3.5F to 1, -0.2F to -1 and 0F to 0.
         */
        fun sign(num: Float): Int = when {
            num > 0 -> 1
            num < 0 -> -1
            else -> 0
        }
    }

    val leftHintTxtView: TextView by bindViewFromView(R.id.leftHintTxtView)
    val rightHintTxtView: TextView by bindViewFromView(R.id.rightHintTxtView)

    val nextUnitStr by bindStringFromView(R.string.next_unit)
    val previousUnitStr by bindStringFromView(R.string.previous_unit)
    val releaseAndSeeStr by bindStringFromView(R.string.release_and_see)


    private var contentView: View? = null

    private var secondCard: View? = null

    private var thirdCard: View? = null

    val vibratorHelper: VibratorHelper = VibratorHelper(ctx)

    /**
     * Reset to true whenever the drag falls back below the threshold or is released, so vibration
     * fires once per crossing.
     */
    @Volatile
    private var canVibrate: Boolean = true

    /**
     * 0 means no direction is chosen yet; it is set by the first nonzero clamped position of a
     * drag and cleared in onViewReleased.
     */
    @Volatile
    var xDirection: Int = 0

    /**
     * Latest horizontal position of the captured content view, written in onViewPositionChanged
     * and read for the threshold and release direction.
     */
    private var left: Int = 0

    /**
     * A sensitivity of 0.5F makes ViewDragHelper use twice the system touch slop before it starts
     * a drag.
     */
    private val viewDragHelper: ViewDragHelper = ViewDragHelper.create(this, 0.5F, DragHelperCallback())

    private var scrollListener: ScrollListener? = null

    /**
     * Set in onMeasure to the third child's measured width; it serves both as the clamp limit and
     * as the release threshold.
     */
    var dragRange: Int = 0

    var canSlidingToLeft: Boolean = true
        private set

    var canSlidingToRight: Boolean = true
        private set

    private val edgeDrawable: CardDragEdgeDrawable =
        CardDragEdgeDrawable(ctx)

    init {
        setBackgroundColor(Color.TRANSPARENT)
    }

    override fun computeScroll() {
        // Advances the settle animation started by settleCapturedViewAt and schedules another
        // frame until it ends.
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The shadow is drawn before the children so it sits beneath them.
        edgeDrawable.draw(canvas)  //绘制拖动时的阴影
        super.dispatchDraw(canvas)
    }

    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dropped so that no callbacks reach the listener after detach.
        scrollListener = null
        viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Index 0 is the draggable content, and indices 1 and 2 are the cards that follow it.
        secondCard = getChildAt(1)
        thirdCard = getChildAt(2)
        contentView = getChildAt(0)

        scrollChangedListener = object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                // Forwards the content's own horizontal scroll offset, not the drag position.
                scrollListener?.onScrolled(contentView!!.scrollX)
            }

        }

        contentView!!.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)

        //parentScroll
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removes itself so the ancestor search runs once, after the first layout pass,
                // when the parent chain is attached.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                val parentViewGroup: ViewGroup = parent as ViewGroup
                interceptParent = findScrollParent(parentViewGroup)
            }
        }
        viewTreeObserver.addOnGlobalLayoutListener(listener)
    }


    private var downX: Int = 0
    private var downY: Int = 0

    private var interceptParent: ViewGroup? = null
    private var activePointerId: Int = -1
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (MotionEventCompat.getActionMasked(ev)) {
            MotionEvent.ACTION_DOWN -> {
                // Only the first pointer is tracked, and move deltas are measured from these down
                // coordinates.
                activePointerId = ev.getPointerId(0)
                downX = getPointerX(ev, activePointerId).toInt()
                downY = getPointerY(ev, activePointerId).toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                // After UP or CANCEL there is no tracked pointer, so nothing is intercepted.
                if (activePointerId == -1) return false
                val dx = getPointerX(ev, activePointerId) - downX
                val dy = getPointerY(ev, activePointerId) - downY

                // Ties count as vertical, and this returns before the helper sees the move,
                // leaving the gesture to the children.
                if (abs(dy) >= abs(dx)) {
                    return super.onInterceptTouchEvent(ev)
                } else {
                    val sign = sign(dx)
                    if (sign == 1) {
                        // dx > 0 is a rightward finger move, for example dx=30 and dy=10; it is
                        // given up if the content can still scroll back or right sliding is
                        // disabled.
                        if (contentView!!.canScrollHorizontally(-1) || !canSlidingToRight) return super.onInterceptTouchEvent(
                            ev
                        )
                    } else if (sign == -1) {
                        if (contentView!!.canScrollHorizontally(1) || !canSlidingToLeft) return super.onInterceptTouchEvent(
                            ev
                        )
                    }
                    // The move qualifies for a drag, so the scroll ancestor is stopped from taking
                    // the horizontal gesture.
                    interceptParent?.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_UP -> {
                activePointerId = -1
                interceptParent?.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_CANCEL -> {
                activePointerId = -1
                interceptParent?.requestDisallowInterceptTouchEvent(false)
                return false
            }
        }
        // Down, up and qualifying moves reach the helper, which decides whether to capture.
        return viewDragHelper.shouldInterceptTouchEvent(ev)
    }

    /**
     * 查找实现了滑动的 View(NestedScrollView, ScrollView)
     */
    fun findScrollParent(viewGroup: ViewGroup): ViewGroup {
        // Walks up the parents; if no ScrollView or NestedScrollView is found, it returns the
        // highest ViewGroup reached.
        if (viewGroup is NestedScrollView
            || viewGroup is ScrollView) {
            return viewGroup
        }
        val next = viewGroup.parent as? ViewGroup ?: return viewGroup
        return findScrollParent(next)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 记录拖动范围
        dragRange = thirdCard!!.measuredWidth
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The shadow drawable covers the whole view.
        edgeDrawable.setBounds(0, 0, width, height)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Returns true for every event so that the helper keeps receiving the rest of the gesture.
        viewDragHelper.processTouchEvent(ev)
        return true
    }

    private inner class DragHelperCallback : ViewDragHelper.Callback() {


        private fun isDragPastThreshold(): Boolean {
            // With dragRange 200, a left of -200 or 200 counts as past the threshold, and 199 does
            // not.
            return abs(left) >= dragRange
        }

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Only the content is captured; the cards follow through offsets in
            // onViewPositionChanged.
            return child == contentView
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            // Example with dragRange 200: the first move to 50 sets xDirection to 1, a later 250
            // clamps to 200 and -30 clamps to 0, so a drag cannot cross the origin. 0 falls
            // through and is returned as is.
            val sign = sign(left.toFloat())
            if (xDirection == 0) {
                xDirection = sign
            }

            when (xDirection) {
                1 -> { //右旋
                    when {
                        left > 0 -> return max(min(dragRange, left), 0)
                        left < 0 -> return 0
                    }
                }
                -1 -> { //左旋
                    when {
                        left > 0 -> return 0
                        left < 0 -> return min(max(-dragRange, left), 0)
                    }
                }
                else -> {
                    when {
                        left > 0 -> return max(min(dragRange, left), 0)
                        left < 0 -> return min(max(-dragRange, left), 0)
                    }
                }
            }
            return left
        }

        override fun getViewHorizontalDragRange(child: View): Int {
            // A nonzero range lets the helper treat the child as horizontally draggable when
            // checking slop.
            return dragRange
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            this@StudyCardSlidingView.left = left
            println("clampViewPositionHorizontal: left= ${this@StudyCardSlidingView.left}" +
                    " , dx= $dx")
            if (changedView == contentView) {
                // The cards are moved by the same dx so they stay aligned with the content.
                secondCard!!.offsetLeftAndRight(dx)
                thirdCard!!.offsetLeftAndRight(dx)

                edgeDrawable.setDragOffset(left)
            }
            if (isDragPastThreshold()) {

                leftHintTxtView.text = releaseAndSeeStr
                rightHintTxtView.text = releaseAndSeeStr

                if (canVibrate) {
                    vibratorHelper.vibrate2()
                    // Prevents repeated vibration while the drag stays past the threshold.
                    updateCanVibrate(false)
                }
            } else {
                leftHintTxtView.text = previousUnitStr
                rightHintTxtView.text = nextUnitStr

                updateCanVibrate(true)
            }

            invalidate()

            scrollListener?.onDragged(left)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // Read from the last stored left before the settle animation moves the view.
            val absorbed: Boolean = isDragPastThreshold()
            xDirection = 0
            if (scrollListener != null && absorbed) {
                // A negative left means the content was dragged toward the left.
                if (left < 0) {
                    scrollListener!!.onSwipeLeftReleased()
                } else {
                    scrollListener!!.onSwipeRightReleased()
                }
            }
            // Always settles back to the origin, whether or not the threshold was reached;
            // computeScroll drives the animation.
            viewDragHelper.settleCapturedViewAt(0, 0)

            invalidate()

            updateCanVibrate(true)
        }
    }

    private fun updateCanVibrate(isCan: Boolean) {
        // Writes are synchronized on vibratorHelper, while getCanVibrate reads the @Volatile field
        // without the lock.
        synchronized(vibratorHelper) {
            canVibrate = isCan
        }
    }

    fun setScrollListener(listener: ScrollListener) {
        this.scrollListener = listener
    }

    /**
     * Read in onInterceptTouchEvent; left means a leftward finger move and right a rightward one,
     * and a disabled side leaves that gesture to the children.
     */
    fun setCanSliding(left: Boolean, right: Boolean) {
        canSlidingToLeft = left
        canSlidingToRight = right
    }

    /**
     * Sets the vertical anchor of the edge shadow and redraws.
     */
    fun setEdgeAnimBaseY(y: Float) {
        edgeDrawable.setDragY(y)
        invalidate()
    }

    /**
     * onScrolled receives contentView.scrollX, and onDragged receives the content's current left
     * position rather than a delta.
     */
    abstract class ScrollListener {
        abstract fun onSwipeLeftReleased()
        abstract fun onSwipeRightReleased()
        open fun onScrolled(x: Int) {}
        open fun onDragged(dx: Int) {}
    }

    override fun setAlpha(alpha: Float) {
        super.setAlpha(alpha)
        // Maps 0..1 to 0..255 for the shadow; for example 0.5F gives 127.
        edgeDrawable.alpha = (alpha * 255F).toInt()
    }

    fun getCanVibrate(): Boolean = canVibrate

}
