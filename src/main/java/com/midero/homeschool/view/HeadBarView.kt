/*
 * Inflates a fixed header layout into a RelativeLayout and exposes its child views so callers can
 * set the title, click listeners and background. During measurement it works out a side width from
 * the right-side option area, or a default when that area is hidden or zero wide. It then
 * remeasures and repositions the title area so it sits between two equal margins of that width,
 * which keeps the title centered whatever is on the right. onLayout depends on onMeasure having
 * run first, because it reads the side width that onMeasure stores.
 */
package com.midero.homeschool.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.midero.homeschool.R
import com.midero.toolkit.util.dpToPx

class HeadBarView: RelativeLayout {
    /**
     * Margin kept on both sides of the title area; written by onMeasure and read by onLayout.
     */
    private var sideWidth = 0
    private var screenWidth = 0
    val barRootView: View
    val backView: ImageView
    val titleView: TextView
    val rightBtnView: TextView
    val rightMenuView: ImageView
    val bottomDividerLine: View
    val titleLayoutView: View
    val rightOptLayoutView: View
    val headerShadowView: View
    val headerContentView: View
    val topPlaceholderView: View
    private var showDivider = false

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        barRootView = LayoutInflater.from(context).inflate(R.layout.head_bar_done_num, this, true)
        backView = barRootView.findViewById(R.id.defineBtnBackView)
        titleView = barRootView.findViewById(R.id.defineTitleView)
        rightBtnView = barRootView.findViewById(R.id.defineDoneView)
        rightMenuView = barRootView.findViewById(R.id.defineMenuView)
        bottomDividerLine = barRootView.findViewById(R.id.defineHeaderSpanLineView)
        titleLayoutView = barRootView.findViewById(R.id.title_layout_view)
        rightOptLayoutView = barRootView.findViewById(R.id.right_opt_layout)
        headerShadowView = barRootView.findViewById(R.id.defineHeaderSpanShadowView)
        headerContentView = barRootView.findViewById(R.id.headerContentView)
        topPlaceholderView = barRootView.findViewById(R.id.header_bar_top_placeholder_view)
        // Only the first attribute of the HeadBarView styleable is read, as the divider flag. It
        // defaults to false, so the divider stays GONE unless requested, and the array is recycled
        // even if reading throws.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeadBarView)
        try {
            showDivider = typedArray.getBoolean(0, false)
            bottomDividerLine.visibility = if (showDivider) View.VISIBLE else View.GONE
        } finally {
            typedArray.recycle()
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Colors the inner content view rather than this layout itself.
     */
    override fun setBackgroundColor(color: Int) {
        headerContentView.setBackgroundColor(color)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Replaces the position RelativeLayout gave the title area with a centered one. For
        // example, a width of 360 and a side width of 80 place it from 80 to 280.
        titleLayoutView.layout(sideWidth, 0, width - sideWidth, height)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        screenWidth = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Reset on each pass so that a right area hidden since the last measure no longer counts.
        sideWidth = 0
        if (rightOptLayoutView.visibility == View.VISIBLE) {
            sideWidth += rightOptLayoutView.measuredWidth
        }
        if (sideWidth == 0) {//认为他没有设置右边的东西
            sideWidth = context.dpToPx(50F)
        }
        // Replaces the parent's measurement of the title with the spec width minus both margins,
        // at exact size.
        titleLayoutView.measure(MeasureSpec.makeMeasureSpec(screenWidth - sideWidth - sideWidth, MeasureSpec.EXACTLY), heightMeasureSpec)
    }

    /**
     * Does nothing when ids is null or empty or listener is null. Ids not found under the inflated
     * root are skipped without error.
     */
    fun setClickListener(ids: IntArray?, listener: OnClickListener?) {
        val size = ids?.size ?: 0
        if (size != 0 && listener != null) {
            repeat(size) {
                val v = barRootView.findViewById<View?>(ids!![it])
                v?.setOnClickListener(listener)
            }
        }
    }

    fun setTitle(text: CharSequence) {
        titleView.text = text
    }
}
