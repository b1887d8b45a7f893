/*
 * Groups RecyclerView item decorations and a small holder type inside an abstract RecyclerView
 * whose constructors all lead to the three-argument super constructor. DividerDecoration sets gaps
 * around items by adapter position, using orientation and a bit mask of the companion flags. After
 * showDivider() it also paints a filled bar of dividerSize beside each visible child.
 * SpacingDecoration splits a fixed spacing among grid columns so that the gaps between columns and
 * between rows are all equal. Sizes are given in dp and converted to pixels once, in the
 * constructors, with dpToPx.
 */
package com.midero.toolkit.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.midero.toolkit.util.dpToPx

abstract class BaseRecyclerView : RecyclerView{
    companion object {
        /**
         * Each flag is a distinct bit (1, 2, 4, 8, 16), so flags can be combined with or and
         * tested one at a time with and.
         */
        private val FLAG_FIRST = 1 shl 0
        private var FLAG_LEFT = 1 shl 1
        private var FLAG_TOP = 1 shl 2
        private var FLAG_RIGHT = 1 shl 3
        private var FLAG_BOTTOM = 1 shl 4

        val topFlag: Int
            get() = FLAG_TOP
        val rightFlag: Int
            get() = FLAG_RIGHT
        val leftFlag: Int
            get() = FLAG_LEFT
        val bottomFlag: Int
            get() = FLAG_BOTTOM
        val firstFlag: Int
            get() = FLAG_FIRST
    }


    constructor(context: Context): this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?): this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int): super(context, attributeSet, defStyle)

    /**
     * 设置分割线
     */
    class DividerDecoration : RecyclerView.ItemDecoration{
        private var paint: Paint
        private var context: Context
        private var showDivider = false
        /**
         * 分割线的尺寸,px
         */
        private var dividerSize: Int
        private var leftOffset: Int = 0
        private var topOffset: Int = 0
        private var rightOffset: Int = 0
        private var bottomOffset: Int = 0
        // With only the left bit set, items after the first get a leading gap of dividerSize and
        // the first item gets none.
        private var flags = leftFlag
        // 0 为横向,其余为纵向
        private var orientation = 1

        /**
         * 分割线的构造器
         * @param size 分割线的尺寸,dp
         * @param color 分割线的颜色
         */
        @SuppressLint("ResourceType")
        constructor(context: Context, size: Float, @ColorInt color: Int = 0) {
            this.context = context
            paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = color
            paint.style = Paint.Style.FILL
            paint.isAntiAlias = true
            // Stored in pixels, while size is given in dp. If color stays 0, the paint is fully
            // transparent.
            this.dividerSize = dpToPx(context, size)
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView,
                                    state: RecyclerView.State) {
            if (showDivider)
                drawDividers(canvas, parent)

        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                    state: RecyclerView.State) {
            // Orientation 0 lays items left to right, so gaps go on the left or right; any other
            // value is treated as vertical and uses top or bottom.
            if (this.orientation == 0) {
                applyHorizontalOffsets(outRect, view, parent, state)
            } else {
                applyVerticalOffsets(outRect, view, parent, state)
            }
        }

        /**
         * 绘制分割线
         */
        protected fun drawDividers(canvas: Canvas, parent: RecyclerView) {
            // In horizontal mode each bar is vertical: it starts just past the child's right
            // margin, is dividerSize wide, and spans the parent's height inside its padding, with
            // the offsets shifting its edges.
            if (orientation == 0) {
                val top = parent.paddingTop + topOffset
                val bottom = parent.measuredHeight - parent.paddingBottom + bottomOffset
                for (i in 0 until parent.childCount) {
                    val child = parent.getChildAt(i)
                    val p = child.layoutParams as RecyclerView.LayoutParams
                    val left = child.right + p.rightMargin + leftOffset
                    val right = left + dividerSize + rightOffset
                    canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
                }
                return
            }
            // In vertical mode a full-width bar is drawn under each child, dividerSize tall,
            // starting at its bottom margin. Every attached child gets a bar, the last one
            // included, and because this runs in onDraw the bars sit beneath the items.
            val left = parent.paddingLeft + leftOffset
            val right = parent.measuredWidth - parent.paddingRight + rightOffset


            val childCount = parent.childCount
            for (i in 0..childCount - 1) {
                val child = parent.getChildAt(i)
                val p = child.layoutParams as RecyclerView.LayoutParams
                val top = child.bottom + p.bottomMargin + topOffset
                val bottom = top + dividerSize + bottomOffset
                canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
            }
        }


        fun showDivider(): DividerDecoration {
            showDivider = true
            return this
        }

        // flag == flags and flag parses as a bit test. With flags = leftFlag or bottomFlag and
        // dividerSize 4, position 0 gets left 0 because the right bit is clear, the last item gets
        // left 4 and right 4, and the others get left 4. An adapter must be attached, because the
        // last position is taken from adapter!!.itemCount.
        fun applyHorizontalOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemPosition = parent.getChildAdapterPosition(view)
            if (itemPosition == 0) {
                outRect.set(if (rightFlag == flags and rightFlag) dividerSize else 0, 0, 0, 0)
            } else if (itemPosition == parent.adapter!!.itemCount - 1) {
                outRect.set(if (leftFlag == flags and leftFlag) dividerSize else 0, 0, if (bottomFlag == flags and bottomFlag) dividerSize else 0, 0)
            } else {
                outRect.set(if (leftFlag == flags and leftFlag) dividerSize else 0, 0, 0, 0)
            }
        }

        // Vertical scheme: the first bit sets the gap above position 0, the left bit the gap above
        // each later item, and the top bit a gap below the last item. With flags = firstFlag or
        // leftFlag and dividerSize 4, every item gets top 4 and none gets a bottom gap.
        fun applyVerticalOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemPosition = parent.getChildAdapterPosition(view)
            if (itemPosition == 0) {
                outRect.set(0, if (firstFlag == flags and firstFlag) dividerSize else 0, 0, 0)
            } else if (itemPosition == parent.adapter!!.itemCount - 1) {
                outRect.set(0, if (leftFlag == flags and leftFlag) dividerSize else 0, 0, if (topFlag == flags and topFlag) dividerSize else 0)
            } else {
                outRect.set(0, if (leftFlag == flags and leftFlag) dividerSize else 0, 0, 0)
            }
        }

        fun setOrientation(orient: Int) : DividerDecoration {
            this.orientation = orient
            return this
        }

        fun setFlags(flags: Int): DividerDecoration {
            this.flags = flags
            return this
        }



    }

    class SpacingDecoration: RecyclerView.ItemDecoration {
        private var spacing: Int = 0
        private var spanCount: Int = 0


        constructor(ctx: Context, size: Float, spanCount: Int): super() {
            this.spanCount = spanCount;
            this.spacing = dpToPx(ctx, size)
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // Assumes each item takes one column, so position modulo spanCount gives its column;
            // spanCount must not be zero.
            val column = position % spanCount

            // The insets give every column the same total inset while neighbouring insets add up
            // to spacing. With spacing 12 and spanCount 3, using integer division, columns 0, 1
            // and 2 get left/right 0/8, 4/4 and 8/0, so each gap between columns is 12 and each
            // item gives up 8.
            outRect.left = spacing * column / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount

            // Only rows after the first get a top gap, so there is no spacing above the first row.
            if (position >= spanCount) {
                outRect.top = spacing
            }
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        }
    }

    /**
     * Mutable holder that pairs an item with its position and an optional extra; the nullable
     * fields start as null and position starts at 0.
     */
    class TripleHolder<T, F>{
        var item:T? = null
        var position:Int = 0
        var extra: F? = null
    }
}
