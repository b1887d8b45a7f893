/*
 * Lets the user drag the content view down to reveal a header placed just above this view's top
 * and start a refresh. A ViewDragHelper moves the second child, the content, within a capped
 * vertical range, and each move shifts the first child, the header, by the same amount and tells
 * the ScrollListener. A release past the header's height settles the content at that height and
 * calls onRefresh; otherwise the content slides back to the top, and resetPosition returns it
 * there later, both animated through computeScroll.
 */
package com.midero.homeschool.view

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.MotionEventCompat
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.midero.toolkit.util.dpToPx

class PullRefreshView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr){
    companion object{
        fun signum(d: Int) = if (d > 0) 1 else if ( d < 0) -1 else 0

        /**
         * Returns the pointer's Y coordinate, or -1 when the id is not in the event; the touch
         * code treats it as the gesture's vertical position.
         */
        fun getPointerX(ev: MotionEvent, pointerId: Int): Float {
            val pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId)
            return if (pointerIndex<0) -1f else MotionEventCompat.getY(ev, pointerIndex)
        }
    }

    private var contentView: View? = null
    private var refreshHeader: View? = null
    private  val dragHelper: ViewDragHelper
    //初始触摸的X坐标
    private var initialMotionX = 0
    //下拉的最大距离
    val dragRange: Int = dpToPx(context,100.0f)
    //刷新模块布局头部的高度
    private var headerHeight = -1
    //触摸标志
    private var activePointerId = -1
    private var scrollListener: ScrollListener? = null
    //是否支持下拉
    private var canDrag = true
    //是否已经下拉到刷新位置
    @Volatile
    private var readyToRefresh = false

    private val displayMetrics = context.resources.displayMetrics
    val dm: DisplayMetrics
            get() = displayMetrics

    init {
        dragHelper = ViewDragHelper.create(this, 1.0f, DragHelperCallback())
    }
    /**
     * Fires on any scroll in the window's view tree, not only the content's, and reports the
     * content's scrollY, or 0 when there is no content.
     */
    private val scrollChangedListener= ViewTreeObserver.OnScrollChangedListener {
        scrollListener?.onScrolled(contentView?.scrollY?:0)
    }

    /**
     * Advances a settle started by settleCapturedViewAt or smoothSlideViewTo; reposting while
     * continueSettling returns true keeps the animation running until the content reaches its
     * target.
     */
    override fun computeScroll() {
        if (dragHelper.continueSettling(true)){
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the listener added in onAttachedToWindow, so the tree observer no longer holds this
        // view.
        viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
    }

    /**
     * Needs at least two children: index 0 is the header and index 1 the content, and both are
     * asserted non-null in onLayout.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        contentView = getChildAt(1)
        refreshHeader = getChildAt(0)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        var isIntercept = false
        when (MotionEventCompat.getActionMasked(ev)) {
            // A DOWN above headerHeight stays with the default handling and never reaches the
            // helper; any other DOWN records the pointer and its start, then falls through to the
            // helper at the end.
            MotionEvent.ACTION_DOWN-> {
                activePointerId = MotionEventCompat.getPointerId(ev, 0)
                initialMotionX = getPointerX(ev, activePointerId).toInt()
                ev.y.let {
                    if (it< headerHeight){
                        return super.onInterceptTouchEvent(ev)
                    }
                }
            }
            MotionEvent.ACTION_MOVE-> {
                return if (activePointerId == -1) {
                    false
                } else {
                    val x = getPointerX(ev, activePointerId)
                    val dx = (x - initialMotionX).toInt()
                    // Moving down while the content is scrolled is left to the content: scrollY
                    // 120 and a 30 px downward move give sign 1 and no intercept, while at scrollY
                    // 0 the helper decides.
                    if (signum(dx) == 1 && (contentView?.scrollY?:0)>0){
                        super.onInterceptTouchEvent(ev)
                    }else{
                        isIntercept = dragHelper.shouldInterceptTouchEvent(ev)
                        isIntercept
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

        isIntercept = dragHelper.shouldInterceptTouchEvent(ev)
        return isIntercept
    }

    /**
     * Returning true for every event not handed to super keeps the rest of the gesture flowing
     * into the helper.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_DOWN){
            ev.y.let {
                if (it < headerHeight){
                    return super.onTouchEvent(ev)
                }
            }
        }
        dragHelper.processTouchEvent(ev)
        return true
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Until the first layout headerHeight is -1, so no DOWN counts as above the header.
        headerHeight = refreshHeader!!.measuredHeight
        // Centres the header on the screen width rather than this view's width: a 1080 px screen
        // and a 600 px header give offset 240, spanning 240 to 840 and ending at top 0 where the
        // content starts.
        val offset = (displayMetrics.widthPixels - refreshHeader!!.measuredWidth) / 2
        refreshHeader!!.layout(offset, - headerHeight, offset + refreshHeader!!.measuredWidth, 0)
        contentView!!.layout(0,0,r - l,contentView!!.measuredHeight)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val actualWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val actualHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(
            resolveSizeAndState(actualWidth,widthMeasureSpec,0),
            resolveSizeAndState(actualHeight,heightMeasureSpec,0)
        )

    }

    fun setCanDrag(canDrag: Boolean){
        this.canDrag = canDrag
    }

    /**
     * Sliding the content back also lifts the header through onViewPositionChanged; invalidate
     * starts the computeScroll frames.
     */
    fun resetPosition(){
        readyToRefresh = false
        dragHelper.smoothSlideViewTo(contentView!!,0,0)
        invalidate()
    }

    fun setScrollListener(scrollListener: ScrollListener){
        this.scrollListener = scrollListener
    }

    private inner class DragHelperCallback :ViewDragHelper.Callback(){
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // With paddingTop 0 and dragRange 300 px, a drag to 450 gives 300 and one to -20 gives
            // 0.
            return Math.min(Math.max(top, paddingTop), dragRange)
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return dragRange
        }

        /**
         * Shifting the header by dy keeps its bottom on the content's top; with a 150 px header,
         * top 151 is ready to refresh and top 150 is not.
         */
        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            refreshHeader!!.offsetTopAndBottom(dy)
            invalidate()
            readyToRefresh = top > headerHeight
            scrollListener?.onDragPositionChanged(top)
        }

        /**
         * onRefresh is called at release, before the content finishes settling at headerHeight.
         */
        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            if ( readyToRefresh){
                dragHelper.settleCapturedViewAt(0, headerHeight)
                scrollListener?.onRefresh()
            }else{
                dragHelper.settleCapturedViewAt(0,0)
            }
            invalidate()
        }

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return child === contentView && canDrag
        }
    }

    interface ScrollListener{
        fun onScrolled(scrollY:Int)
        fun onDragPositionChanged(position:Int)
        fun onRefresh()
    }
}
