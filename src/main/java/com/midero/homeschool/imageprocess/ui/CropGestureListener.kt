/*
 * Callbacks for crop gestures: moving or resizing the crop box by deltas, and zooming the image
 * about a centre point.
 */
package com.midero.homeschool.imageprocess.ui

interface CropGestureListener {
    /**
     * 裁剪框拖动
     */
    fun onCropMove(dx: Float, dy: Float)

    /**
     * CropRect 缩放
     */
    fun onCropResize(dx: Float, dy: Float, x: Float, y: Float)

    /**
     * 图片缩放
     */
    fun onZoom(scale: Float, centerX: Float, centerY: Float)
}
