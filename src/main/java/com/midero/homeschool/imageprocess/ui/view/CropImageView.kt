/*
 * Shows a bitmap fitted and centered in the view under a dimmed mask with a square crop box, which
 * the user drags by its inner area or resizes by its four corner anchors, while
 * CustomGestureDetector zooms and pans the image. baseMatrix holds the fitted placement and
 * displayBitmapMatrix the current one. syncDisplayInfo copies the current scale and offset into
 * displaySize, and refreshImageBounds derives imageBounds from that size. setBitmap reads the
 * view's width and height, and clears cropRect so the next draw builds a default box in
 * drawOverlay. On finger up, alignImageToBounds snaps the image back and the status listener is
 * told.
 */
package com.midero.homeschool.imageprocess.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.SizeF
import android.view.MotionEvent
import android.view.View

import com.midero.homeschool.imageprocess.ui.CropGestureListener
import com.midero.homeschool.imageprocess.ui.CropRect
import com.midero.homeschool.imageprocess.ui.CustomGestureDetector
import com.midero.homeschool.imageprocess.ui.MatrixInfo
import com.midero.toolkit.util.dpToPxFloat

class CropImageView(val ctx: Context, attrs: AttributeSet? = null,
                    defStyleAttr: Int = 0) : View(ctx, attrs, defStyleAttr) {
    /**
     * Current on-screen size and top-left offset of the image, rewritten from displayBitmapMatrix
     * by syncDisplayInfo; bitmapSize keeps the raw pixel size it is scaled from.
     */
    private var displaySize: CropRect = CropRect()
    private var bitmapSize: CropRect = CropRect()

    /**
     * Fit-and-center transform from layoutBitmap; alignImageToBounds treats its scale as the
     * lowest zoom and falls back to it.
     */
    private var baseMatrix: Matrix = Matrix()

    /**当前图片(bitmap)显示的matrix*/
    val displayBitmapMatrix: Matrix = Matrix()
    /**当前图片显示的矩形边界*/
    private var imageBounds: RectF = RectF()

    private var bitmap: Bitmap? = null

    /**
     * Null until the first draw after setBitmap, when drawOverlay builds a default square; the !!
     * uses of it rely on that draw having happened.
     */
    var cropRect: RectF? = null

    private val maskPaint: Paint = Paint()

    private val bitmapPaint: Paint = Paint()

    private var borderPaint: Paint = Paint()

    /**
     * Inner part of the crop box, inset by moveRectMargin per side, where a touch starts a move; a
     * box narrower than twice the margin inverts this rect so it contains no point and only the
     * corners respond.
     */
    val moveRectF: RectF = RectF()

    val moveRectMargin: Float by lazy { ctx.dpToPxFloat(20f) }

    val anchorHalfSize: Float by lazy { ctx.dpToPxFloat(20f) }
    val lineSegmentSize: Float by lazy { ctx.dpToPxFloat(25f) }

    // 0: idle, 1: moving the crop box, 2: resizing the crop box, 3: two-finger image gesture
    var curMode: Int = 0

    /**
     * Grabbed corner for a resize: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, -1
     * none; reset only on up or cancel.
     */
    var cropTouchAnchorId: Int = -1

    var borderPath: Path = Path()

    val scaleLtRect = RectF()
    val scaleRtRect = RectF()
    val scaleLbRect = RectF()
    val scaleRbRect = RectF()

    /**
     * Pointer position from the previous DOWN or MOVE, so each MOVE yields a delta.
     */
    var lastX: Float = 0f
    var lastY: Float = 0f

    /**
     * Area the crop box is confined to, set to the whole view by resetCropMoveBounds, so the box
     * is bounded by the view rather than by the displayed image.
     */
    val cropMoveMaxRect = RectF()

    val minScaleSize = SizeF(ctx.dpToPxFloat(30f), ctx.dpToPxFloat(30f))

    private val gestureDetector: CustomGestureDetector by lazy {
        CustomGestureDetector(ctx, object : CropGestureListener {
            // Scales about the gesture focus on top of the current transform, then refreshes
            // displaySize and imageBounds because the bounds depend on the new size.
            override fun onZoom(newScale: Float, focusX: Float, focusY: Float) {
                displayBitmapMatrix.postScale(newScale, newScale, focusX, focusY)
                postInvalidate()
                syncDisplayInfo()
                refreshImageBounds()
            }

            override fun onCropResize(left: Float, top: Float, right: Float, bottom: Float) {

            }

            override fun onCropMove(newLeft: Float, newTop: Float) {
                // While the box is being moved or resized, drag deltas are not applied to the
                // image, so the two do not move together.
                if (!isDragMode()) {
                    displayBitmapMatrix.postTranslate(newLeft, newTop)
                    postInvalidate()
                    syncDisplayInfo()
                }
            }

        })
    }

    private var statusListener: StatusChangeListener? = null

    private fun isDragMode(): Boolean {
        return 1 == curMode
                || 2 == curMode
    }

    init {
        maskPaint.isAntiAlias = true
        // Translucent black; this paint is also the layer paint in drawOverlay.
        maskPaint.color = Color.parseColor("#CC000000")

        bitmapPaint.isAntiAlias = true

        borderPaint.isAntiAlias = true
        borderPaint.strokeWidth = ctx.dpToPxFloat(4f)
        borderPaint.strokeJoin = Paint.Join.ROUND
        borderPaint.strokeCap = Paint.Cap.ROUND
        borderPaint.style = Paint.Style.STROKE
        borderPaint.color = Color.parseColor("#FF8F59")
    }


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context,
        attributeSet, 0)

    fun setStatusChangeListener(statusChangeListener: StatusChangeListener) {
        statusListener = statusChangeListener
    }

    /**
     * Null is ignored; otherwise the box is cleared and both matrices and the move bounds are
     * rebuilt from the view size at this moment.
     */
    fun setBitmap(bitmap: Bitmap?) {
        if (bitmap == null) {
            return
        }
        this.cropRect = null
        this.bitmap = bitmap

        layoutBitmap()

        resetCropMoveBounds()
        postInvalidate()
    }

    /**布局图片和初始化*/
    private fun layoutBitmap() {
        //获取控件的宽高信息
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()

        val bitmap = bitmap
        // With no usable bitmap the base matrix keeps its previous value, and the display matrix
        // is still reset to it below.
        if (null != bitmap && !bitmap.isRecycled) {
            //获取最佳的缩放比例
            val scale = ProcessorImageView.fitScale(bitmap, viewWidth, viewHeight)
            //更新bitmap的大小信息
            bitmapSize.height = bitmap.height.toFloat()
            bitmapSize.width = bitmap.width.toFloat()
            //设置bitmap显示时的初始偏移量
            val left = (viewWidth - bitmapSize.width * scale) / 2f
            val top = (viewHeight - bitmapSize.height * scale) / 2f

            //本section更新base Matrix
            baseMatrix.reset()
            // Scale first, translate after, so the offsets above stay in view pixels and are not
            // scaled again.
            baseMatrix.postScale(scale, scale)
            baseMatrix.postTranslate(left, top)
        }
        //更新图片的显示matrix
        displayBitmapMatrix.reset()
        displayBitmapMatrix.set(baseMatrix)
        syncDisplayInfo()
        refreshImageBounds()
    }

    /**刷新图片边界*/
    private fun refreshImageBounds() {
        //设置图片边界
        imageBounds.setEmpty()
        // With view width 1080 and displayed width 1500, left is −420 and right 1500;
        // alignImageToBounds keeps the image's left edge at or above −420 and its right edge at or
        // below 1500.
        imageBounds.left = width - displaySize.width
        imageBounds.top = height - displaySize.height
        imageBounds.right = displaySize.width
        imageBounds.bottom = displaySize.height
    }

    /***
     * 重置裁剪框的移动边界
     */
    private fun resetCropMoveBounds() {
        cropMoveMaxRect.setEmpty()
        cropMoveMaxRect.left = 0f
        cropMoveMaxRect.top = 0f
        cropMoveMaxRect.right = width.toFloat()
        cropMoveMaxRect.bottom = height.toFloat()
    }

    private fun syncDisplayInfo() {
        val matrixInfo = MatrixInfo.fromMatrix(displayBitmapMatrix)
        // Raw size times matrix scale, e.g. 2000 px at scaleX 0.54 shows as 1080; the translate
        // values give the image's on-screen top-left.
        displaySize.width = matrixInfo.scaleX * bitmapSize.width
        displaySize.height = matrixInfo.scaleY * bitmapSize.height
        displaySize.left = matrixInfo.translateX
        displaySize.top = matrixInfo.translateY
    }

    private fun setRectF(rectF: RectF) {
        // Copied so later edits to the caller's rect do not move the box; all touch areas and the
        // border path are derived from it here.
        this.cropRect = RectF(rectF)
        moveRectF.left = cropRect!!.left + moveRectMargin
        moveRectF.top = cropRect!!.top + moveRectMargin
        moveRectF.right = cropRect!!.right - moveRectMargin
        moveRectF.bottom = cropRect!!.bottom - moveRectMargin

        val theCrop = cropRect!!
        setRectCentered(scaleLtRect, theCrop.left, theCrop.top)
        setRectCentered(scaleRtRect, theCrop.right, theCrop.top)
        setRectCentered(scaleLbRect, theCrop.left, theCrop.bottom)
        setRectCentered(scaleRbRect, theCrop.right, theCrop.bottom)

        // Cleared first so the marks of the previous box are not kept; only four L-shaped corner
        // marks with lineSegmentSize arms are drawn.
        borderPath.reset()
        //左上
        borderPath.moveTo(theCrop.left, theCrop.top + lineSegmentSize)
        borderPath.lineTo(theCrop.left, theCrop.top)
        borderPath.lineTo(theCrop.left + lineSegmentSize, theCrop.top)
        /**右上*/
        borderPath.moveTo(theCrop.right - lineSegmentSize, theCrop.top)
        borderPath.lineTo(theCrop.right, theCrop.top)
        borderPath.lineTo(theCrop.right, theCrop.top + lineSegmentSize)

        /**右下*/
        borderPath.moveTo(theCrop.right, theCrop.bottom - lineSegmentSize)
        borderPath.lineTo(theCrop.right, theCrop.bottom)
        borderPath.lineTo(theCrop.right - lineSegmentSize, theCrop.bottom)

        /**左下*/
        borderPath.moveTo(theCrop.left + lineSegmentSize, theCrop.bottom)
        borderPath.lineTo(theCrop.left, theCrop.bottom)
        borderPath.lineTo(theCrop.left, theCrop.bottom - lineSegmentSize)
    }

    private fun setRectCentered(
        someRect: RectF,
        theX: Float,
        theY: Float,
        halfSize: Float = anchorHalfSize
    ) {
        someRect.left = theX - halfSize
        someRect.top = theY - halfSize
        someRect.right = theX + halfSize
        someRect.bottom = theY + halfSize
    }

    /**
     * Image first under its current matrix, then mask and border on top.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        //绘制图片
        bitmap?.let {
            if (!it.isRecycled) {
                canvas.save()
                canvas.drawBitmap(it, displayBitmapMatrix, bitmapPaint)
                canvas.restore()
            }
        }
        drawOverlay(canvas)
    }

    /**绘制灰色的裁剪区域*/
    fun drawOverlay(canvas: Canvas) {
        // With no box yet, builds a square centered in cropMoveMaxRect with side 0.6 × shorter
        // bitmap side × base scale, e.g. 800 × 0.54 × 0.6 ≈ 259; the box's touch areas exist only
        // after this runs.
        this.cropRect?.let {
        } ?: let {
            val rect = RectF()

            val cx = cropMoveMaxRect.left + cropMoveMaxRect.width() / 2
            val cy = cropMoveMaxRect.top + cropMoveMaxRect.height() / 2

            val matrixInfo = MatrixInfo.fromMatrix(baseMatrix)

            val size =
                minOf(bitmapSize.width, bitmapSize.height) * matrixInfo.scaleX * 0.6f

            val halfSize = size / 2
            rect.left = cx - halfSize
            rect.top = cy - halfSize
            rect.right = rect.left + size
            rect.bottom = rect.top + size

            setRectF(rect)
        }

        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()
        // The dim fill goes into an offscreen layer so the XOR step below combines only with this
        // fill, not with the bitmap.
        val layerCount =
            canvas.saveLayer(0f, 0f, width, height, maskPaint)
        canvas.drawRect(0f, 0f, width, height, maskPaint)

        // XOR with the same translucent color lowers coverage inside the box, so it is dimmed less
        // than the rest; the mode is cleared because the next frame's fill reuses this paint.
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.XOR)
        canvas.drawRect(this.cropRect!!, maskPaint)
        maskPaint.xfermode = null

        canvas.restoreToCount(layerCount)

        canvas.drawPath(borderPath, borderPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val actionMasked = event.actionMasked
        when (actionMasked) {
            // A second finger gives the gesture to the image: mode 3 stops crop moves and resizes
            // for the rest of the touch.
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (2 == event.pointerCount) {
                    curMode = 3
                }
            }

            // End of touch: clear mode and anchor, snap the image back, then notify the listener.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                invalidate()
                curMode = 0
                cropTouchAnchorId = -1
                alignImageToBounds()
                statusListener?.onStatusChanged()
            }

            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                // The inner area is tested before the corners; a touch hitting none of them leaves
                // the mode at 0.
                if (moveRectF.contains(lastX, lastY)) {
                    curMode = 1
                    invalidate()
                } else {
                    if (scaleLtRect.contains(lastX, lastY)) {
                        cropTouchAnchorId = 0
                    } else if (scaleRtRect.contains(lastX, lastY)) {
                        cropTouchAnchorId = 1
                    } else if (scaleRbRect.contains(lastX, lastY)) {
                        cropTouchAnchorId = 2
                    } else if (scaleLbRect.contains(lastX, lastY)) {
                        cropTouchAnchorId = 3
                    }
                    if (cropTouchAnchorId >= 0) {
                        curMode = 2
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val curX = event.x
                val curY = event.y

                // Deltas use the first pointer; lastX and lastY advance on every move, so a delta
                // rejected by resizeCropRect is not carried forward.
                var dx = curX - lastX
                var dy = curY - lastY

                if (1 == curMode) {
                    moveCropRect(dx, dy)
                } else if (2 == curMode) {
                    resizeCropRect(dx, dy)
                }
                lastX = curX
                lastY = curY
            }
        }
        // Every event also reaches the gesture detector, and returning true keeps this view
        // receiving the rest of the touch.
        gestureDetector.onTouchEvent(event)
        return true
    }

    private fun moveCropRect(dx: Float, dy: Float) {
        // Shifts a copy and, if it leaves cropMoveMaxRect, slides it back at its full size: in a
        // 1080-wide view, a 432-wide box at left 300 moved by −400 ends at left 0.
        var rectF = RectF(cropRect)
        rectF.offset(dx, dy)

        // 限制移动边界
        if (!cropMoveMaxRect.contains(rectF)) {
            var nLeft = rectF.left
            var nTop = rectF.top

            if (rectF.left < cropMoveMaxRect.left) {
                nLeft = cropMoveMaxRect.left
            } else if (rectF.right > cropMoveMaxRect.right) {
                nLeft = cropMoveMaxRect.right - rectF.width()
            }

            if (rectF.top < cropMoveMaxRect.top) {
                nTop = cropMoveMaxRect.top
            } else if (rectF.bottom > cropMoveMaxRect.bottom) {
                nTop = cropMoveMaxRect.bottom - rectF.height()
            }
            rectF.offsetTo(nLeft, nTop)
        }
        setRectF(rectF)
        // 刷新重绘
        invalidate()
    }

    /**
     * 让手动缩放后的图片对齐到有效的边界
     */
    private fun alignImageToBounds() {
        val baseInfo = MatrixInfo.fromMatrix(baseMatrix)
        val displayInfo = MatrixInfo.fromMatrix(displayBitmapMatrix)
        // Only scaleX is compared: at or below the fitted scale, the image returns to the fitted
        // placement and any pan is dropped.
        if (displayInfo.scaleX <= baseInfo.scaleX) {
            displayBitmapMatrix.set(baseMatrix)
            postInvalidate()
        } else {
            var dx = 0f
            var dy = 0f

            val displaySize = displaySize.toRectF()

            if (!imageBounds.contains(displaySize)) {
                // An axis is corrected only when the image is larger than the view on it.
                if (this.displaySize.width > width.toFloat()) {
                    if (displaySize.left < imageBounds.left) {
                        dx = imageBounds.left - displaySize.left
                    } else if (displaySize.right > imageBounds.right) {
                        dx = imageBounds.right - displaySize.right
                    }
                }

                if (this.displaySize.height > height.toFloat()) {
                    if (displaySize.top < imageBounds.top) {
                        dy = imageBounds.top - displaySize.top
                    } else if (displaySize.bottom > imageBounds.bottom) {
                        dy = imageBounds.bottom - displaySize.bottom
                    }
                }
                displayBitmapMatrix.postTranslate(dx, dy)
                postInvalidate()
            }
        }
        // Run in both branches so displaySize and imageBounds match the matrix this step leaves.
        syncDisplayInfo()
        refreshImageBounds()
    }

    private fun resizeCropRect(dx: Float, dy: Float) {
        var rectF = RectF(this.cropRect)
        // Moves only the two edges meeting at the grabbed corner; the opposite corner stays fixed.
        when (cropTouchAnchorId) {
            0 -> {
                rectF.left += dx
                rectF.top += dy
            }

            1 -> {
                rectF.right += dx
                rectF.top += dy
            }

            2 -> {
                rectF.right += dx
                rectF.bottom += dy
            }

            3 -> {
                rectF.left += dx
                rectF.bottom += dy
            }
        }
        //限制边界
        if (!cropMoveMaxRect.contains(rectF)) {
            if (rectF.left < this.cropMoveMaxRect.left) {
                rectF.left = cropMoveMaxRect.left
            } else if (rectF.right > cropMoveMaxRect.right) {
                rectF.right = cropMoveMaxRect.right
            }
            if (rectF.top < cropMoveMaxRect.top) {
                rectF.top = cropMoveMaxRect.top
            } else if (rectF.bottom > cropMoveMaxRect.bottom) {
                rectF.bottom = cropMoveMaxRect.bottom
            }
        }
        //是否满足最低限制
        if (rectF.width() < minScaleSize.width) {
            return
        }
        if (rectF.height() < minScaleSize.height) {
            return
        }
        setRectF(rectF)
        invalidate()
    }

    /**裁剪框是否在图片显示RectF之内*/
    fun isCropInsideDisplay(): Boolean {
        // cropRect must exist, which holds only after a draw following setBitmap.
        return displaySize.toRectF().contains(this.cropRect!!)
    }

    interface StatusChangeListener {
        fun onStatusChanged()
    }
}
