/*
 * A pager tab title that draws its own text with a private TextPaint in onDraw. Selection switches
 * the paint and TextView between 25sp bold and 18sp regular. While paging, onEnter and onLeave
 * blend the paint colour between the normal and selected colours. setTextSize is kept in step with
 * the paint so the view's measured size follows the drawn text.
 */
package com.midero.homeschool.main.ui.view

import android.content.Context
import android.graphics.Canvas
import android.text.TextPaint
import android.util.TypedValue
import android.view.Gravity
import com.midero.homeschool.R
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.util.lazyColor
import com.midero.toolkit.util.spToPxFloat
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class SubjectTabView(ctx: Context) : SimplePagerTitleView(ctx) {

    val ctx: Context = getContext()

    private val fontColorPrimary: Int by lazyColor(R.color.font_color_primary)

    private val fontColorSecondary: Int by lazyColor(R.color.font_color_secondary)

    private val bigTxtSize: Float by lazy {
        spToPxFloat(ctx, 25F)
    }

    private val smallTxtSize: Float by lazy {
        spToPxFloat(ctx, 18F)
    }

    private val textPaint: TextPaint

    //绘制文字需要偏移
    private var baselineOffset: Float

    init {
        textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.textSize = bigTxtSize
        textPaint.fontMetrics.run {
            // Computed once while the paint holds the big size and not recomputed for the small
            // size; with top -30 and bottom 8 it gives 38/2 - 8 = 11.
            baselineOffset = (bottom - top) / 2F - bottom
        }

        normalColor = fontColorSecondary

        selectedColor = fontColorPrimary

        setPadding(0, 0, dpToPx(ctx, 20f), 0)

        gravity = Gravity.CENTER_VERTICAL

        textPaint.textSize = smallTxtSize

        // Keeps TextView measurement matching the paint's starting small size.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTxtSize)
    }

    override fun onDeselected(index: Int, totalCount: Int) { //进行未选中时的逻辑处理
        textPaint.isFakeBoldText = false
        textPaint.textSize = smallTxtSize
        setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTxtSize)
    }

    override fun onEnter(index: Int, totalCount: Int, positionOffset: Float, leaveToRight: Boolean) { //进行未选中->选中的过程，修改文字颜色,只是颜色
        // Blends from the normal to the selected colour, where a positionOffset of 0 gives the
        // normal colour and 1 gives the selected colour.
        textPaint.color = net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder.eval(positionOffset, mNormalColor, mSelectedColor)
        invalidate()
    }

    override fun onSelected(index: Int, totalCount: Int) { //进行选中时的逻辑处理
        textPaint.isFakeBoldText = true
        textPaint.textSize = bigTxtSize
        setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTxtSize)
    }

    override fun onLeave(index: Int, totalCount: Int, positionOffset: Float, leaveToRight: Boolean) { //进行选中->未选中的过程，修改文字颜色，只是颜色
        textPaint.color = net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder.eval(positionOffset, mSelectedColor, mNormalColor)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Puts the baseline at the vertical centre plus the offset; text starts at x=0, so the
        // right padding only adds trailing width.
        val extraY = height / 2F + baselineOffset
        canvas.drawText(text?.toString() ?: "", 0F, extraY, textPaint)
    }
}
