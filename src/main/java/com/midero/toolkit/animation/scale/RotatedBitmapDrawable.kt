/*
 * Draws one bitmap scaled to the bounds width and rotated about a pivot by the public rotation
 * angle. The bitmap comes from setBitmap and rotation is read at each draw. Neither setter
 * invalidates, so callers must trigger a redraw themselves. Alpha and color filter are applied
 * through the shared Paint.
 */
package com.midero.toolkit.animation.scale

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class RotatedBitmapDrawable : Drawable() {
    var rotation = 0.0f
    private var bitmap: Bitmap? = null
    private val paint = Paint()

    init {
        paint.isAntiAlias = true
    }

    fun setFrameIndex(index: Int) {

    }

    override fun draw(canvas: Canvas) {
        bitmap?.let { bitmap ->
            if (bitmap.isRecycled) {
                return
            }
            // The scale comes from the width alone: a 100-pixel bitmap in 200-wide bounds gives
            // 2.0 on both axes.
            val scale: Float = bounds.width() * 1.0f / bitmap.width
            // the rotation pivot is derived from the scaled bitmap width only
            val px = bitmap.width * 1.0f / 2 * scale
            // This is half of width minus height: bounds of 200x160 give 20, so the image shifts
            // up 20 and the pivot follows.
            val heightOffset: Float = (bounds.width() - bounds.height()) * 1.0f / 2
            val matrix = Matrix()
            matrix.postScale(scale, scale)
            matrix.postTranslate(0f, -heightOffset)
            matrix.postRotate(rotation, px, px - heightOffset)
            canvas.drawBitmap(bitmap, matrix, paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    fun setBitmap(bm: Bitmap?) {
        bitmap = bm
    }
}
