/*
 * Turns the touch events of a crop view into two callbacks: a pinch zoom with its focus point, and
 * a one-finger drag as deltas from the previous event. Each event goes to the ScaleGestureDetector
 * first. A small state machine then tracks one active pointer id and its last position. Drag
 * deltas are held back while a pinch is in progress or more than one finger is down.
 */
package com.midero.homeschool.imageprocess.ui

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/**
 * 裁剪界面的手势：双指缩放回调 onZoom，单指拖动回调 onCropMove（每次移动的增量）
 */
class CustomGestureDetector(context: Context, private val listener: CropGestureListener) {

    private var lastX = 0f
    private var lastY = 0f
    private var activePointerId = MotionEvent.INVALID_POINTER_ID

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val scale = detector.scaleFactor
            // Returning false drops a NaN or infinite factor. ScaleGestureDetector then measures
            // the next factor from the last accepted span.
            if (scale.isNaN() || scale.isInfinite()) return false
            listener.onZoom(scale, detector.focusX, detector.focusY)
            return true
        }
    })

    fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = event.getPointerId(0)
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                val index = event.findPointerIndex(activePointerId)
                if (index >= 0 && !scaleDetector.isInProgress && event.pointerCount == 1) {
                    val x = event.getX(index)
                    val y = event.getY(index)
                    listener.onCropMove(x - lastX, y - lastY)
                    lastX = x
                    lastY = y
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // the remaining finger takes over, so the next move gives no jump
                val upIndex = event.actionIndex
                if (event.getPointerId(upIndex) == activePointerId) {
                    // Hands over to the other of the first two pointers: lifting index 0 moves to
                    // index 1, and lifting any other index moves to index 0.
                    val newIndex = if (upIndex == 0) 1 else 0
                    activePointerId = event.getPointerId(newIndex)
                    lastX = event.getX(newIndex)
                    lastY = event.getY(newIndex)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> activePointerId = MotionEvent.INVALID_POINTER_ID
        }
        // Every event is consumed, so the view keeps getting the rest of the gesture.
        return true
    }
}
