/*
 * Scrolls a RecyclerView so that a chosen position lands at the top, and provides linear and grid
 * layout managers that size themselves to their content. smoothScrollTo picks one of three cases
 * by comparing the target with the first and last attached children. For a target below them, it
 * scrolls there and sets pendingScroll. scrollListener, once added to the RecyclerView, calls
 * smoothScrollTo again when scrolling goes idle, so the second pass can align the child that is
 * now visible. Both managers measure item 0 for each position and add up its size along the
 * orientation, using the parent's size wherever the spec is EXACTLY.
 */
package com.midero.homeschool.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewHelper {

    private var pendingScroll = false
    private var targetPosition = 0

    fun smoothScrollTo(recyclerView: RecyclerView, position: Int) {
        if (position < 0) return

        val lm: LinearLayoutManager? = recyclerView.layoutManager as LinearLayoutManager?

        val fromPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0))
        // fromPosition and toPosition are the layout positions of the first and last attached
        // children, which bound the range currently laid out.
        val toPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.childCount - 1))

        // The target is above the attached range, so smoothScrollToPosition brings it into view.
        if (position < fromPosition) {
            recyclerView.smoothScrollToPosition(position)
        } else if (position <= toPosition) {
            // Turns the adapter position into a child index. For example, with fromPosition 10 and
            // position 13, child 3 is scrolled up by its top offset so that it meets the top edge.
            val relativePosition = position - fromPosition
            if (relativePosition >= 0 && relativePosition < recyclerView.childCount) {
                val childView = recyclerView.getChildAt(relativePosition)
                recyclerView.smoothScrollBy(0, childView.top)
            }
        } else {
            // target is below the visible range: scroll there first, finish once scrolling stops
            recyclerView.smoothScrollToPosition(position)
            pendingScroll = true
            // When scrolling stops, the listener repeats the call, and this time the target
            // usually falls into the middle case.
            targetPosition = position
        }
    }

    var scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // pendingScroll is cleared before the repeat call. A repeat that still finds the
            // target below the range sets it again, so the chain continues until the middle or top
            // case is reached.
            if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                pendingScroll = false
                smoothScrollTo(recyclerView, targetPosition)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
        }
    }
        /**
         * Only the helper can replace the listener; callers just add it to their RecyclerView.
         */
        private set

    open class FullyLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
        private val temp = IntArray(2)

        // measures the first item as the template for every position
        private fun measureChild(recycler: RecyclerView.Recycler, position: Int, widthSpec: Int, heightSpec: Int, size: IntArray) {
            try {
                val view = recycler.getViewForPosition(0)
                if (view != null) {
                    val p = view.layoutParams as RecyclerView.LayoutParams
                    val childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                            paddingLeft + paddingRight, p.width)
                    val childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                            paddingTop + paddingBottom, p.height)
                    view.measure(childWidthSpec, childHeightSpec)
                    // Margins are included in the size. size is written only when measuring
                    // succeeds; otherwise temp keeps the values from the previous item.
                    size[0] = view.measuredWidth + p.leftMargin + p.rightMargin
                    size[1] = view.measuredHeight + p.bottomMargin + p.topMargin
                    recycler.recycleView(view)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
            val widthMode = View.MeasureSpec.getMode(widthSpec)
            val heightMode = View.MeasureSpec.getMode(heightSpec)
            val widthSize = View.MeasureSpec.getSize(widthSpec)
            val heightSize = View.MeasureSpec.getSize(heightSpec)
            var width = 0
            var height = 0
            val count = itemCount
            for (i in 0 until count) {
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), temp)
                // Widths are summed, and the height is taken from item 0. For example, four
                // vertical items 50 px tall give a height of 200.
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    width += temp[0]
                    if (i == 0) {
                        height = temp[1]
                    }
                } else {
                    height += temp[1]
                    if (i == 0) {
                        width = temp[0]
                    }
                }
            }
            // EXACTLY takes the parent's size. AT_MOST and UNSPECIFIED both take the summed
            // content size, even when it exceeds an AT_MOST limit.
            width = if (widthMode == View.MeasureSpec.EXACTLY) widthSize else width
            height = if (heightMode == View.MeasureSpec.EXACTLY) heightSize else height
            setMeasuredDimension(width, height)
        }
    }

    open class FullyGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
        private val temp = IntArray(2)

        // measures the first item as the template for every position
        private fun measureChild(recycler: RecyclerView.Recycler, position: Int, widthSpec: Int, heightSpec: Int, size: IntArray) {
            // Positions at or beyond itemCount leave size untouched.
            if (position < itemCount) {
                try {
                    val view = recycler.getViewForPosition(0)
                    if (view != null) {
                        val p = view.layoutParams as RecyclerView.LayoutParams
                        val childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                                paddingLeft + paddingRight, p.width)
                        val childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                                paddingTop + paddingBottom, p.height)
                        view.measure(childWidthSpec, childHeightSpec)
                        size[0] = view.measuredWidth + p.leftMargin + p.rightMargin
                        size[1] = view.measuredHeight + p.bottomMargin + p.topMargin
                        recycler.recycleView(view)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
            val widthMode = View.MeasureSpec.getMode(widthSpec)
            val heightMode = View.MeasureSpec.getMode(heightSpec)
            val widthSize = View.MeasureSpec.getSize(widthSpec)
            val heightSize = View.MeasureSpec.getSize(heightSpec)
            var width = 0
            var height = 0
            val count = itemCount
            // Read once, so the per-item modulo below uses a single value.
            val spanCount = this.spanCount
            for (i in 0 until count) {
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), temp)
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    // Adds item 0's size once per row, at i = 0, spanCount, 2·spanCount, and so
                    // on. For example, with spanCount 3 and seven vertical items 40 px tall, i =
                    // 0, 3 and 6 give a height of 120.
                    if (i % spanCount == 0) {
                        width += temp[0]
                    }
                    if (i == 0) {
                        height = temp[1]
                    }
                } else {
                    if (i % spanCount == 0) {
                        height += temp[1]
                    }
                    if (i == 0) {
                        width = temp[0]
                    }
                }
            }
            // As in FullyLinearLayoutManager, EXACTLY specs override the measured content size.
            width = if (widthMode == View.MeasureSpec.EXACTLY) widthSize else width
            height = if (heightMode == View.MeasureSpec.EXACTLY) heightSize else height
            setMeasuredDimension(width, height)
        }
    }
}
