/*
 * Draws a horizontal row of round dots centred in the view, one per page, with the dot at
 * selPointIndex painted white and the others grey. Changing either public count or index redraws
 * the view at once, and the dot size and gap are converted from dp when the view is created.
 */
package com.midero.homeschool.picturepreview.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView

import com.midero.toolkit.util.dpToPxFloat

class IndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)  : ImageView(context, attrs, defStyleAttr) {

    private var radius = 0f

    private var nomalPaint = Paint()
    private var selPaint = Paint()
    private var spacing = 0f
    /**
     * While this is zero or negative nothing is drawn.
     */
    var pointNumber = 0
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Not checked against pointNumber, so an index outside 0 until pointNumber leaves every dot
     * grey.
     */
    var selPointIndex = 0
        set(value) {
            field = value
            invalidate()
        }



    init {
        nomalPaint.color = Color.parseColor("#8f9c9e")
        nomalPaint.isAntiAlias = true
        selPaint.color = Color.WHITE
        selPaint.isAntiAlias = true
        radius = dpToPxFloat(context, 4f)
        spacing = dpToPxFloat(context, 16f)
    }



    /**
     * The dots are painted over whatever the ImageView itself draws, and the measured size is
     * used, so nothing lines up before layout.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if(pointNumber>0)
        {
            val width = measuredWidth
            val height = measuredHeight
            // Left offset that centres the row. With width 200, three dots, radius 4 and spacing
            // 16: (200 - (16*2 + 2*4)) / 2 = 80, so the dots land at 80, 100 and 120.
            val x = (width- (spacing * (pointNumber-1) + (pointNumber-1) * radius))/2
            val y = height/2f
            for(i in 0 until pointNumber)
            {
                val paint = if(selPointIndex==i) selPaint else nomalPaint
                // Dot centres step by spacing plus one radius, for example 16 + 4 = 20 px with the
                // sizes set in init.
                val px = x+i*(spacing+radius)
                canvas.drawCircle(px,y,radius,paint)
            }
        }
    }
}
