/*
 * Provides a two-state tab background, where a checked tab gets one fill color and every other
 * state gets another. Each state is a RoundTabDrawable, which fills a rounded rectangle inset from
 * its bounds and can also draw a crown bitmap. The rectangles it draws are built in setBounds, so
 * bounds must be set before draw runs.
 */
package com.midero.homeschool.main.ui.view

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
import android.graphics.drawable.StateListDrawable
import com.midero.homeschool.R
import com.midero.toolkit.util.dpToPx

class TabStateDrawable(private val ctx: Context, private val showCrown:Boolean) : StateListDrawable() {

    init {
        // The checked spec is added first because StateListDrawable uses the first matching spec,
        // and the empty spec on the next line matches every state.
        addState(intArrayOf(android.R.attr.state_checked), RoundTabDrawable(ctx, Color.parseColor("#FFB843"),showCrown))
        addState(intArrayOf(), RoundTabDrawable(ctx, Color.parseColor("#F4F4F4"),showCrown))
    }

    /**
     * Draws one state of the tab, with fill color fixed at construction and crown drawing on or
     * off.
     */
    class RoundTabDrawable (private val ctx: Context, color: Int,private val showCrown:Boolean) : Drawable() {

        private val paint=Paint()
        private var crownResId=R.mipmap.mark_crown

        private var outerRect: RectF?=null
        private var innerRect:RectF?=null
        private val radius= dpToPx(ctx,180f).toFloat()
        private val resources=ctx.resources
        private val crownRect=Rect(0,0,0,0)
        private val crownSize= dpToPx(ctx,22f)
        private val insetVertical= dpToPx(ctx,7f)
        private val insetHorizontal= dpToPx(ctx,3f)

        init {
            paint.isAntiAlias=true
            paint.style=Paint.Style.FILL
            paint.color=color
        }

        override fun draw(canvas: Canvas) {

            // innerRect is null until setBounds has run, so drawing earlier throws.
            canvas.drawRoundRect(innerRect!!,radius,radius,paint)
            if (showCrown) {
                val crownBitmap = BitmapFactory.decodeResource(resources, crownResId)
                val crownTop = outerRect!!.top.toInt()
                val crownBottom = crownTop + crownSize
                // The crown's horizontal position comes from the bounds width, not the left edge:
                // for a width of 200px and crownSize of 66px it spans x 134 to 200, starting at
                // the top of the bounds.
                val crownLeft = (outerRect!!.width() - crownSize).toInt()
                val crownRight = outerRect!!.width().toInt()
                crownRect.top = crownTop
                crownRect.bottom = crownBottom
                crownRect.left = crownLeft
                crownRect.right = crownRight
                val crownW = crownBitmap.width
                val crownH = crownBitmap.height
                canvas.drawBitmap(crownBitmap, Rect(0, 0, crownW, crownH), Rect(crownLeft, crownTop, crownRight, crownBottom), null)
                crownBitmap.recycle()
            }

        }

        override fun setAlpha(alpha: Int) {

        }

        override fun setColorFilter(colorFilter: ColorFilter?) {

        }

        /**
         * TRANSLUCENT because the area outside the rounded rectangle is left unpainted.
         */
        override fun getOpacity() = PixelFormat.TRANSLUCENT


        override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
            super.setBounds(left, top, right, bottom)
            outerRect=RectF(left.toFloat(),top.toFloat(),right.toFloat(),bottom.toFloat())
            // The fill shrinks by insetHorizontal on the left and right and by insetVertical on
            // the top and bottom; for bounds 0,0,200,100 with insets of 9px and 21px it becomes
            // 9,21,191,79.
            innerRect=RectF(left+insetHorizontal.toFloat(),top+insetVertical.toFloat(),right - insetHorizontal.toFloat(),bottom- insetVertical.toFloat())
        }
    }
}
