/*
 * An image view with rounded top corners that paints a small coloured flag with centred white text
 * at its top-left. Colour and text come from the setters and appear on the next draw. onDraw draws
 * the image first, then a rounded rectangle, then two plain rectangles that square off two of its
 * corners, then the label.
 */
package com.midero.homeschool.main.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

import com.midero.homeschool.R
import com.midero.homeschool.view.AdmireImageView
import com.midero.toolkit.util.dpToPxFloat
import com.midero.toolkit.util.spToPxFloat

class ExcitingActivitiesCoverView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AdmireImageView(context, attrs, defStyleAttr) {

    val flagRectF = RectF(0f, 0f, dpToPxFloat(context, 60f), dpToPxFloat(context, 20f))

    var ltFlagColor = 0
    var ltFlagTxt: String = ""
    val flagRadius = context.resources.getDimension(R.dimen.cornerRadiusPrimary_15dp)
    val paint = Paint()
    val txtPaint = Paint()
    init {
        setCornersRadius(flagRadius, flagRadius, 0f, 0f)
        paint.isAntiAlias=true
        txtPaint.isAntiAlias=true
        txtPaint.color=Color.WHITE
        txtPaint.textSize= spToPxFloat(context, 11f)
        txtPaint.textAlign=Paint.Align.LEFT

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRoundRect(flagRectF,flagRadius,flagRadius,paint)
        // Fills the lower-left quarter of the flag to square its bottom-left corner; the next rect
        // squares the top-right, leaving only top-left and bottom-right rounded, assuming the flag
        // sits at 0,0.
        canvas.drawRect(flagRectF.left,flagRectF.bottom/2f,flagRectF.right/2f,flagRectF.bottom,paint)
        canvas.drawRect(flagRectF.right/2f,flagRectF.top,flagRectF.right,flagRectF.bottom/2f,paint)
        // Centres the text horizontally in the 60dp flag, e.g. 180px wide with 80px text gives x =
        // 50.
        var txtX=(flagRectF.right-txtPaint.measureText(ltFlagTxt))/2f

        var measureTxt=txtPaint.fontMetrics
        // Centres the text box vertically: with height 60, ascent -30, descent 8 and bottom 9, the
        // baseline is 60 - (60 - 38)/2 - 9 = 40.
        var baseLine=flagRectF.bottom-(flagRectF.bottom-(measureTxt.descent-measureTxt.ascent))/2-measureTxt.bottom
        canvas.drawText(ltFlagTxt,txtX,baseLine,txtPaint)

    }

   public fun setLTFlagColor(ltFlagColor: Int) {
        this.ltFlagColor = ltFlagColor
        this.paint.color=ltFlagColor
    }
    public fun setLTFlagTxt(ltFlagTxt: String) {
        this.ltFlagTxt = ltFlagTxt
    }
}
