/*
 * Hosts one content panel, the first child, which the user drags up and down between the top
 * padding and a bottom stop at height minus minHeight, using a ViewDragHelper. Layout attributes
 * set the minimum visible height, the starting end, whether sliding is on, and the ids of a scroll
 * target and an app bar found among the descendants after inflation. Touch interception leaves a
 * downward drag to the children while the target is scrolled or can scroll up, or when an app bar
 * exists; otherwise the drag helper decides. Position changes, both ends and the target's scroll
 * offset go to one ScrollListener, which is parked while the view is detached.
 */
package com.midero.homeschool.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.MotionEventCompat
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.google.android.material.appbar.AppBarLayout
import com.midero.homeschool.R
import kotlin.math.max
import kotlin.math.min

class SlidingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {
    /**
     * Read from attribute index 4; the value 1 starts the panel at the top, and any other value
     * starts it at the bottom stop.
     */
    private var initialPosition = 0
    /**
     * Its vertical scroll state decides whether a downward drag goes to the children, and its
     * scrollY is passed to the listener.
     */
    private var scrollTarget: View? = null
    private var appBarLayout: AppBarLayout? = null
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null
    private var scrollListener: ScrollListener? = null
    /**
     * Holds the listener while the view is detached so no callbacks fire then; onAttachedToWindow
     * moves it back unless a new listener was set meanwhile.
     */
    private var detachedScrollListener: ScrollListener? = null
    private var contentView: View? = null
    private val scrollTargetId: Int
    private val appBarId: Int
    private val draggerHelper: ViewDragHelper
    /**
     * Top edge of the content child in pixels; -1 means not yet placed, so the next layout chooses
     * the start position.
     */
    private var contentTop = -1
    private var slideOffset //0:close 1:open
            = 0f
    /**
     * Pixels between the bottom stop and this view's bottom edge; the default is 200dp.
     */
    private var minHeight = 0
    var dragRange = 0
        private set
    private var slidingEnabled = true
    /**
     * -1 means no tracked pointer; it is set on ACTION_DOWN and cleared on up or cancel.
     */
    private var activePointerId = -1
    /**
     * Holds what getPointerX returns at ACTION_DOWN, which is the pointer's y value, so later
     * moves are compared vertically.
     */
    private var initialX = 0

    interface ScrollListener {
        fun onScrolled(scrollY: Int)
        fun onPositionChanged(position: Int)
        fun onOpened()
        fun onClosed()
    }


    init {
        // Entries are read by index: 0 app bar id, 1 sliding enabled, 2 scroll target id, 3
        // minimum height, 4 initial position.
        val a = context.obtainStyledAttributes(attrs, R.styleable.SlidingView)
        try {
            slidingEnabled = a.getBoolean(1, true)
            val metrics = context.resources.displayMetrics
            minHeight = a.getDimensionPixelSize(
                3,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    200f,
                    metrics
                ).toInt()
            )
            scrollTargetId =
                a.getResourceId(
                    2,
                    R.id.define_sliding_desc_layout
                )
            appBarId = a.getResourceId(0, -1)
            initialPosition = a.getInt(4, 0)
        } finally {
            // Recycled in finally so the typed array is returned even if a read throws.
            a.recycle()
        }
        draggerHelper = ViewDragHelper.create(this, 1.0f, DragHelperCallback())
    }


    override fun computeScroll() {
        // Advances the settle animation started in onViewReleased; while it has more to do,
        // another frame is requested, which calls computeScroll again.
        if (draggerHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (scrollListener == null) scrollListener = detachedScrollListener
        detachedScrollListener = null
        // Removing first keeps the listener from being registered twice, since onFinishInflate
        // already added it before the first attach.
        scrollTarget?.viewTreeObserver?.removeOnScrollChangedListener(scrollChangedListener)
        scrollTarget?.viewTreeObserver?.addOnScrollChangedListener(scrollChangedListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detachedScrollListener = scrollListener
        scrollListener = null
        // Removes the listener from the window's tree observer (the scroll target is detached
        // already, this view not yet), so the observer no longer holds this view.
        viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // If no descendant has this id the target stays null, which counts as scrollY 0 and not
        // scrollable.
        scrollTarget = findViewById(scrollTargetId)
        contentView = getChildAt(0)
        scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
            scrollListener?.onScrolled(
                if (scrollTarget != null) scrollTarget!!.scrollY else 0
            )
        }
        scrollTarget?.viewTreeObserver?.addOnScrollChangedListener(scrollChangedListener)
        // -1 is the default when the attribute is absent, so no app bar is looked up then.
        if (appBarId >= 0) {
            appBarLayout = findViewById(appBarId)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val action = MotionEventCompat.getActionMasked(ev)
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = MotionEventCompat.getPointerId(ev, 0)
                initialX = getPointerX(ev, activePointerId).toInt()
                // A press above the content's top edge takes the default path and is not
                // intercepted here.
                if (ev.y < contentTop) {
                    return super.onInterceptTouchEvent(ev)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (activePointerId == -1) return false
                val x = getPointerX(ev, activePointerId)
                val dx = x - initialX
                // Sign 1 means the pointer moved down since the press: pressed at 300 and now at
                // 320 gives dx 20.
                if (1 == sign(dx.toInt())) {
                    // While the target is scrolled, can still scroll up, or an app bar exists, a
                    // downward move uses the default interception, leaving the gesture to the
                    // children.
                    if ((scrollTarget?.scrollY ?: 0) > 0) {
                        return super.onInterceptTouchEvent(ev)
                    } else if (scrollTarget?.canScrollVertically(-1) == true) {
                        return super.onInterceptTouchEvent(ev)
                    } else if (appBarLayout != null) {
                        return super.onInterceptTouchEvent(ev)
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                activePointerId = -1
            }
            MotionEvent.ACTION_CANCEL -> {
                activePointerId = -1
                return false
            }
        }
        return draggerHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (slidingEnabled) {
            // Example: height 1000 and minHeight 300 give dragRange 700, so the panel's top moves
            // between the top padding and 700.
            dragRange = height - minHeight
            val dragDist = dragRange
            // The start position is chosen only while contentTop is -1, so later layouts keep the
            // dragged position.
            if (-1 == contentTop) {
                if (1 == initialPosition) {
                    contentTop = 0
                } else {
                    contentTop = dragDist
                }
            }
            contentView!!.layout(
                0, contentTop,
                r - l, contentTop + contentView!!.measuredHeight
            )
        } else {
            // With sliding off the content sits at the top and dragRange keeps whatever value it
            // had.
            contentView!!.layout(
                0, 0, r - l,
                contentView!!.measuredHeight
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children get this view's own specs, and this view takes the spec sizes as its size.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(
            View.resolveSizeAndState(width, widthMeasureSpec, 0),
            View.resolveSizeAndState(height, heightMeasureSpec, 0)
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
            // Presses above the content fall to plain View handling; every other event goes to the
            // drag helper and is consumed.
            if (event.y < contentTop) {
                return super.onTouchEvent(event)
            }
        }
        draggerHelper.processTouchEvent(event)
        return true
    }

    /**
     * Only stores the value; it takes effect at the next layout, and -1 makes that layout choose
     * the start position again.
     */
    fun setContentTop(contentTop: Int) {
        this.contentTop = contentTop
    }

    fun setMinHeight(minHeight: Int) {
        // Resetting to -1 makes the requested layout recompute the start position with the new
        // minimum height.
        contentTop = -1
        this.minHeight = minHeight
        requestLayout()
    }

    fun setScrollListener(scrollListener: ScrollListener) {
        this.scrollListener = scrollListener
    }


    private inner class DragHelperCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Only the content child can be captured for dragging.
            return child === contentView
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            contentTop = top
            // With range 400 and top 100 the offset is 0.25.
            slideOffset = contentTop / dragRange.toFloat()
            if (scrollListener != null) {
                scrollListener!!.onPositionChanged(contentTop)
                // onOpened fires when the top reaches the bottom stop and onClosed when it reaches
                // zero; positions between them only report onPositionChanged.
                if (contentTop == dragRange) {
                    scrollListener!!.onOpened()
                } else if (contentTop == 0) {
                    scrollListener!!.onClosed()
                }
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val top = paddingTop
            // Downward velocity settles at the bottom and upward at the top. With no velocity the
            // nearer end wins: with range 400, a release at 250 gives offset 0.625 and settles at
            // 400.
            val finalTop = if (yvel > 0 || yvel == 0f && slideOffset > 0.5f) {
                dragRange
            } else {
                top
            }
            // Starts the animation that computeScroll advances; invalidate schedules its first
            // frame.
            draggerHelper.settleCapturedViewAt(releasedChild.left, finalTop)
            invalidate()
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            val topBound = paddingTop
            // Example: paddingTop 0 and range 400 clamp a proposed top of 450 to 400 and -20 to 0.
            return min(max(top, topBound), dragRange)
        }

        override fun getViewVerticalDragRange(child: View): Int {
            // A nonzero range lets the helper capture vertical drags on the content.
            return dragRange
        }
    }

    companion object {
        /**
         * Returns the tracked pointer's y coordinate, or -1 if that pointer is not in the event.
         */
        fun getPointerX(ev: MotionEvent, activePointerId: Int): Float {
            var x = -1f
            val pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId)
            if (pointerIndex >= 0) {
                x = MotionEventCompat.getY(ev, pointerIndex)
            }
            return x
        }

        fun sign(delta: Int): Int {
            if (delta > 0) return 1
            if (delta < 0) return -1
            return 0
        }
    }
}
