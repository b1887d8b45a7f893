/*
 * Paints a filled rounded badge with an optional bitmap icon inside it, using one paint for both
 * so that a set alpha fades the badge and the icon together. setBounds builds the outline and the
 * inset icon area that draw later reads, so bounds must be set before the first draw or the
 * non-null assertions there throw.
 */
package com.midero.homeschool.oralcalculation.ui.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

import com.midero.homeschool.R
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.util.dpToPxFloat

class QuestionBadgeDrawable @JvmOverloads constructor(
    context: Context,
    color: Int = Color.WHITE,
    private var resId: Int = R.mipmap.symbol_question_big,
    private var radius: Float = context.dpToPxFloat(16f),
    private var inset: Int = context.dpToPx(13f),
) : Drawable() {

    private val paint = Paint()
    private val resources = context.resources
    private var roundRect: RectF? = null
    private var contentRect: Rect? = null

    init {
        paint.isAntiAlias = true
        paint.color = color
    }

    fun setResId(resId: Int) {
        this.resId = resId
    }

    /**
     * The icon is decoded from resources on every draw and recycled straight after, so no bitmap
     * is kept between draws; a resId of 0 draws the badge alone.
     */
    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(roundRect!!, radius, radius, paint)
        if (0 != resId) {
            val bitmap = BitmapFactory.decodeResource(resources, resId)
            val src = Rect(0, 0, bitmap.width, bitmap.height)
            val dst = contentRect!!
            canvas.drawBitmap(bitmap, src, dst, paint)
            bitmap.recycle()
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        // For bounds 0,0,100,100 and an inset of 13 px, the badge spans 0..100 and the icon 13..87
        // on each axis.
        roundRect = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        // The icon is drawn inset from the badge bounds on every side
        contentRect = Rect(
            left + inset, top + inset, right - inset, bottom - inset
        )
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
