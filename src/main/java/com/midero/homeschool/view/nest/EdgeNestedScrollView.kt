/*
 * Draws a stretched shadow bitmap over the edges of a NestedScrollView: mirrored at the top once
 * content is scrolled away from it, and at the bottom while more content lies below. The bitmap is
 * decoded at construction and again on attach if it was recycled, and recycled on detach.
 * onSizeChanged fits both drawing matrices to the current width. The scroll limit comes from the
 * parent's getScrollRange method, reached through reflection.
 */
package com.midero.homeschool.view.nest

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import com.midero.homeschool.R
import java.lang.reflect.InvocationTargetException
import kotlin.math.max

class EdgeNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    NestedScrollView(context, attrs, defStyleAttr) {
    private var paint: Paint? = null
    private var viewWidth = 0
    private var shadowBitmap: Bitmap? = null
    private val topMatrix: Matrix
    private val bottomMatrix: Matrix

    /**
     * Any reflection failure is printed and yields 0, which keeps the bottom shadow from drawing.
     */
    fun scrollRange(): Int {
        var result = 0
        try {
            val method = NestedScrollView::class.java.getDeclaredMethod("getScrollRange")
            method.isAccessible = true
            result = method.invoke(this) as Int
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
        return result
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val scrollY = scrollY
        val scrollY2Bottom = scrollRange()
        val r = Rect()
        getLocalVisibleRect(r)
        // Nothing is drawn over the content while the bitmap is missing or recycled, as after a
        // detach.
        if (shadowBitmap == null || shadowBitmap!!.isRecycled
        ) {
            return
        }
        canvas.save()
        if (getScrollY() > 0) {
            // Translating by scrollY keeps the shadow at the visible top edge rather than the
            // content's top.
            canvas.translate(paddingLeft.toFloat(), max(0, scrollY).toFloat())
            canvas.drawBitmap(shadowBitmap!!, topMatrix, paint!!)
        }
        canvas.restore()
        canvas.save()
        // Example: scrollY 300, visible height 800 and a 20-pixel-high bitmap put the shadow's top
        // at 1080, covering the last 20 visible pixels.
        if (scrollY < scrollY2Bottom && scrollY2Bottom != 0) {
            canvas.translate(
                paddingLeft.toFloat(),
                (max(0, scrollY) + r.height() - shadowBitmap!!.height).toFloat()
            )
            canvas.drawBitmap(shadowBitmap!!, bottomMatrix, paint!!)
        }
        canvas.restore()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (shadowBitmap == null || shadowBitmap!!.isRecycled) {
            shadowBitmap =
                BitmapFactory.decodeResource(resources, R.mipmap.tab_bar_shadow)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (shadowBitmap != null && !shadowBitmap!!.isRecycled) {
            shadowBitmap!!.recycle()
        }
        shadowBitmap = null
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        topMatrix.setTranslate(0f, 0f)
        // Stretches the bitmap's width to the view's width and mirrors it vertically about its
        // half height, so it stays in the same rows; a 10-pixel-wide bitmap in a 1080-pixel view
        // gets x scale 108.
        topMatrix.postScale(
            viewWidth.toFloat() / shadowBitmap!!.width,
            -1f,
            0f,
            shadowBitmap!!.height / 2f
        )
        bottomMatrix.setTranslate(0f, 0f)
        // Same width stretch without mirroring.
        bottomMatrix.postScale(
            viewWidth.toFloat() / shadowBitmap!!.width,
            1f,
            0f,
            shadowBitmap!!.height / 2f
        )
    }

    init {
        shadowBitmap =
            BitmapFactory.decodeResource(resources, R.mipmap.tab_bar_shadow)
        paint = Paint()
        paint!!.isAntiAlias = true
        topMatrix = Matrix()
        bottomMatrix = Matrix()
        setOverScrollMode(OVER_SCROLL_NEVER)
    }
}
