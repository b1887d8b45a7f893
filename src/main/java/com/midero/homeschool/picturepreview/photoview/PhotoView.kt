/*
 * Shows a zoomable image. A pinch scales it between 1 and 4 times around the fingers, one finger
 * drags a zoomed picture, a double tap restores the fitted view, and a single tap calls
 * onTapListener. The zoom matrix and scale are changed together. The first two-finger touch copies
 * the fitted matrix and switches to MATRIX scale type; a double tap switches back to FIT_CENTER.
 */
package com.midero.homeschool.picturepreview.photoview

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * 可缩放的图片：双指缩放（1~4 倍），放大后单指拖动，双击还原，单击回调 onTapListener
 */
open class PhotoView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context!!, attrs, defStyleAttr) {

    private val zoom = Matrix()
    private var scale = 1f
    var onTapListener: (() -> Unit)? = null

    private val scaleDetector = ScaleGestureDetector(getContext(), object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The clamp keeps scale within 1 to 4: at 3.5 with factor 1.5 the target 5.25 becomes
            // 4, and the matrix is scaled by 4/3.5.
            val next = (scale * detector.scaleFactor).coerceIn(1f, 4f)
            zoom.postScale(next / scale, next / scale, detector.focusX, detector.focusY)
            scale = next
            imageMatrix = zoom
            return true
        }
    })

    private val gestureDetector = GestureDetector(getContext(), object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            // At 1x a drag is not consumed.
            if (scale <= 1f) return false
            zoom.postTranslate(-dx, -dy)
            imageMatrix = zoom
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            zoom.reset()
            scale = 1f
            // Going back to FIT_CENTER makes the view refit the picture, so the reset matrix is
            // not applied.
            scaleType = ScaleType.FIT_CENTER
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onTapListener?.invoke()
            return true
        }
    })

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Copying the fitted imageMatrix first keeps the picture from jumping when the scale type
        // changes to MATRIX.
        if (scale == 1f && event.pointerCount > 1 && scaleType != ScaleType.MATRIX) {
            // zooming starts from the fitted picture
            zoom.set(imageMatrix)
            scaleType = ScaleType.MATRIX
        }
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // a zoomed picture keeps the touch so the pager does not turn the page
        parent?.requestDisallowInterceptTouchEvent(scale > 1f)
        // Always claims the event so both detectors see the whole gesture.
        return true
    }
}
