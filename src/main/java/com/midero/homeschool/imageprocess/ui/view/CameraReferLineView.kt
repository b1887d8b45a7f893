/*
 * Draws a camera framing overlay: a faint three-by-three grid, a dark translucent mask along the
 * bottom and a hint label on an orange rounded badge, all painted on the canvas before any child
 * views. The grid is built on the first draw from the canvas size, then rebuilt by
 * setBottomBoardHeight to cover only the area above the mask, which is also shaped there.
 * setRotation places the badge and the text path for 0, 90 or 270 degrees from the current view
 * size and board height, so it is meant to be called after layout and after the board height is
 * set.
 */
package com.midero.homeschool.imageprocess.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.midero.toolkit.util.dpToPxFloat
import com.midero.toolkit.util.spToPxFloat

/**
 * @desc: 拍照界面的参考线视图，参考线、底部遮蔽和提示文字通过canvas绘制
 */
class CameraReferLineView @JvmOverloads constructor(
        val ctx: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : RelativeLayout(ctx, attrs, defStyleAttr) {


    //参考线
    val referPath = Path()
    //底部遮蔽效果
    val boardPath = Path()
    //底部遮蔽的圆角半径
    val radius by lazy {
        // Also sets how far the mask's sides rise above the board and the gap between the board
        // and the hint.
        dpToPxFloat(ctx, 15f)
    }
    // 参考线的画笔
    val borderPaint = Paint()
    /**
     * Height of the bottom mask in pixels; zero until setBottomBoardHeight runs, so setRotation
     * then places the hint as if there were no mask.
     */
    var boardHeight = 0f
    val textPaint = Paint()
    val boardPaint = Paint()
    /**
     * Full line height from top to bottom of the font metrics; it is the badge height for 0
     * degrees and the badge width when the text runs vertically.
     */
    var txtHeight = 0f
    var txtWidth = 0f
    val txtRectF = RectF()
    val textPath = Path()
    val hintStr = "保持题目与参考线平行"
    init {


        // A ViewGroup normally skips its own drawing, and without this the grid, mask and hint
        // would not appear.
        setWillNotDraw(false)
        textPaint.apply {
            isAntiAlias = true
            color = Color.WHITE
            textSize = spToPxFloat(ctx, 13f)
            val fm = fontMetrics
            //计算文字高度
            txtHeight = (fm.bottom - fm.top)
            txtWidth = measureText(hintStr)
        }
        boardPaint.apply {
            isAntiAlias = true
            color = Color.BLACK
            // 210 of 255 makes the black mask translucent, so the camera preview still shows
            // faintly beneath it.
            alpha = 210
            style = Paint.Style.FILL
        }

        borderPaint.apply {
            // 设置是否开启抗锯齿效果
            isAntiAlias = true
            // 设置线宽
            strokeWidth = dpToPxFloat(ctx, 2f)
            // 拐角为圆角
            strokeJoin = Paint.Join.ROUND
            //描边
            style = Paint.Style.STROKE
            //颜色
            color = Color.WHITE
            alpha = 50
        }

    }

    override fun draw(canvas: Canvas) {
        val canvasWidth = canvas.width.toFloat()
        val canvasHeight = canvas.height.toFloat()
        // Only fills the grid when nothing has built it yet, so a grid shortened by
        // setBottomBoardHeight is not replaced by a full-height one.
        if (referPath.isEmpty) {
            buildReferPath(canvasWidth, canvasHeight)
        }
        canvas.drawPath(referPath, borderPaint)
        canvas.drawPath(boardPath, boardPaint)
        drawHint(canvas)
        // Calling super last paints any children on top of the overlay.
        super.draw(canvas)
    }


    /**
     * 按给定宽高重新构造参考线（横竖各两条，三等分）
     */
    private fun buildReferPath(viewWidth: Float, viewHeight: Float) {
        // Dividing each side into thirds gives the grid lines; for 900 by 1200 the verticals fall
        // at x 300 and 600 and the horizontals at y 400 and 800.
        val perWidth = viewWidth / 3
        val perHeight = viewHeight / 3
        referPath.apply {
            reset()
            //竖线
            moveTo(perWidth, 0f)
            lineTo(perWidth, viewHeight)
            moveTo(perWidth * 2, 0f)
            lineTo(perWidth * 2, viewHeight)
            //二横
            moveTo(0f, perHeight)
            lineTo(viewWidth, perHeight)
            moveTo(0f, perHeight * 2)
            lineTo(viewWidth, perHeight * 2)
            close()
        }
    }


    /**
     * 绘制提示文字
     */
    private fun drawHint(canvas: Canvas) {
        val space = dpToPxFloat(ctx, 4f)
        //背景
        textPaint.color = Color.parseColor("#FF8F59")
        canvas.drawRoundRect(txtRectF,
                space,
                space,
                textPaint)
        textPaint.color = Color.WHITE
        canvas.drawTextOnPath(hintStr,
                textPath,
                0f,
                txtHeight/4,
                textPaint)
    }


    /**
     * 设置底部board的高度，参考线的高度也跟着改变，改变之后进行重新绘制
     */
    fun setBottomBoardHeight(height: Float) {
        boardHeight = height
        //重新设置参考线
        buildReferPath(width.toFloat(), this.height - height)
        //重新设置path
        boardPath.apply {
            //设置底部遮蔽效果
            reset()
            set(createTopRoundedRect(width.toFloat(), this@CameraReferLineView.height.toFloat(), boardHeight, radius))
        }
        invalidate()
    }

    /**
     * java 开放 api ，支持0、90和270
     */
    fun setRotation(rotation: Int) {

        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()

        val txSpace = dpToPxFloat(ctx, 10f)
        val buttonPadding = dpToPxFloat(ctx, 4f)

        // Any other value changes nothing, so the badge and text path keep their last placement;
        // before any supported call both are empty.
        if (rotation == 0) {
            //计算文本信息
            val x = viewWidth / 2f - txtWidth / 2f
            // The baseline sits radius plus 10dp above the top of the board, clearing the mask's
            // raised corners, and the text is centered horizontally.
            val y = viewHeight - boardHeight - radius - txSpace
            val top = y - txtHeight / 2f
            //构造矩形
            txtRectF.left = x - buttonPadding
            txtRectF.top = top - buttonPadding
            txtRectF.right = x + txtWidth + buttonPadding
            txtRectF.bottom = top + txtHeight + buttonPadding
            textPath.reset()
            textPath.moveTo(x, y)
            textPath.lineTo(x + txtWidth, y)
            textPath.close()
        } else if (rotation == 90) {
            //计算文本信息
            val x = viewWidth - txSpace - txtHeight - (2 * buttonPadding)
            val y = (viewHeight - boardHeight)  / 2f
            //构造矩形
            txtRectF.left = x
            txtRectF.top = y - txtWidth / 2f - buttonPadding
            txtRectF.right = x + txtHeight + (2 * buttonPadding)
            txtRectF.bottom = y + txtWidth / 2f + buttonPadding
            textPath.reset()
            val xn = x + buttonPadding
            // The path runs from bottom to top, so the text reads upward along the badge's
            // vertical center line.
            textPath.moveTo(xn + txtHeight / 2f, txtRectF.bottom - buttonPadding)
            textPath.lineTo(xn + txtHeight / 2f, txtRectF.top + buttonPadding)
            textPath.close()
        } else if (rotation == 270) {
            //计算文本信息
            val x = txSpace
            // The badge is centered vertically in the area above the board and sits 10dp from the
            // left edge.
            val y = (viewHeight - boardHeight)  / 2f
            //构造矩形
            txtRectF.left = x
            txtRectF.top = y - txtWidth / 2f - buttonPadding
            txtRectF.right = x + txtHeight + (2 * buttonPadding)
            txtRectF.bottom = y + txtWidth / 2f + buttonPadding
            textPath.reset()
            val xn = x + buttonPadding
            // Running from top to bottom, the opposite way from 90 degrees, makes the text read
            // downward.
            textPath.moveTo(xn + txtHeight / 2f,  txtRectF.top + buttonPadding)
            textPath.lineTo(xn + txtHeight / 2f,  txtRectF.top + buttonPadding + txtWidth )
            textPath.close()
        }
        invalidate()
    }



    companion object {


        fun createTopRoundedRect(
                width: Float,
                height: Float,
                boardHeight : Float,
                cornerRadius: Float
        ): Path {
            val translationX = 0f
            // For width 1080, height 1920, board 300 and radius 45, the outline starts at y 1575;
            // each top corner curves from there down to the board edge at y 1620, so the area
            // above the mask looks as if it has rounded bottom corners.
            val translationY = height - boardHeight - cornerRadius
            val path = Path()
            path.apply {
                reset()
                moveTo(translationX, translationY)
                quadTo(translationX, translationY + cornerRadius, translationX + cornerRadius, translationY + cornerRadius)
                lineTo(width - translationX - cornerRadius, translationY + cornerRadius)
                quadTo(width, translationY + cornerRadius, width, translationY)
                lineTo(width, height)
                lineTo(translationX, height)
                lineTo(translationX, translationY)
                close()
            }


            return path

        }


        fun createRightRoundedRect(
                width: Float,
                height: Float,
                boardHeight : Float,
                cornerRadius: Float
        ): Path {
            // The mirror of the top mask turned onto the right edge: the board lies along x from
            // width minus boardHeight, and its top and bottom ends reach cornerRadius further
            // left, with each end curving toward the board edge.
            val translationX = width - boardHeight - cornerRadius
            val translationY = 0f
            val path = Path()
            path.apply {
                reset()
                moveTo(translationX, height - translationY)
                quadTo(translationX + cornerRadius, height - translationY, translationX + cornerRadius, height - translationY  - cornerRadius)
                lineTo(translationX + cornerRadius, translationY  + cornerRadius)
                quadTo(translationX + cornerRadius, translationY, translationX, translationY)
                lineTo(width, translationY)
                lineTo(width, height - translationY)
                lineTo(translationX, height - translationY)
                close()
            }

            return path

        }


    }


}
