/*
 * Customizes the ZXing scanner's viewfinder. QrScannerView builds a QrViewFinderView, sets its
 * colors and sizes, and asks it to start the laser one second later. Each frame, the finder fills
 * the canvas with the mask paint, clears a rounded window over the framing rect, outlines that
 * window thinly with thick corner arcs, and draws a horizontal laser bar. A repeating
 * ValueAnimator sets the bar's vertical position; it is created only once the framing rect exists,
 * started again on attach and canceled on detach.
 */
package com.midero.homeschool.qrcode.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import me.dm7.barcodescanner.core.IViewFinder
import me.dm7.barcodescanner.core.ViewFinderView
import me.dm7.barcodescanner.zxing.ZXingScannerView

class QrScannerView(context: Context, attributeSet: AttributeSet?) : ZXingScannerView(context, attributeSet) {

    override fun createViewFinderView(context: Context): IViewFinder {
        val viewFinder = QrViewFinderView(context)

        viewFinder.setBorderColor(Color.parseColor("#FFB843"))
        viewFinder.setLaserColor(Color.parseColor("#FFB843"))
        viewFinder.setLaserEnabled(true)
        viewFinder.setBorderStrokeWidth(10)
        viewFinder.setBorderLineLength(60)
        viewFinder.setMaskColor(Color.parseColor("#60000000"))
        viewFinder.setBorderCornerRounded(true)
        viewFinder.setBorderCornerRadius(0)
        viewFinder.setSquareViewFinder(true)
        viewFinder.setViewFinderOffset(0)
        // startLaserAnimation retries every 2 s by itself while framingRect is null, so this delay
        // only sets when the first attempt happens.
        viewFinder.postDelayed({
            viewFinder.startLaserAnimation()
        }, 1000)
        return viewFinder
    }

    class QrViewFinderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewFinderView(context, attrs) {
        var scannerAlpha: Int = 0
        /**
         * Zero means unset: drawLaser replaces it with top + 40, the animator's start value.
         */
        var laserCurrentPosition = 0.0f
        /**
         * Kept so attach and detach can restart or cancel it; stays null until startLaserAnimation
         * finds a framing rect.
         */
        private var laserAnimator: ValueAnimator? = null

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // A detach cancels the animator, so isStarted is false on reattach and the sweep
            // starts over from the top.
            laserAnimator?.let { if (!it.isStarted) it.start() }
        }

        override fun onDetachedFromWindow() {
            laserAnimator?.cancel()
            super.onDetachedFromWindow()
        }

        init {
            // Gives the view its own software bitmap so the CLEAR paint in drawViewFinderMask
            // erases only this view's pixels.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }


        /**
         * Draws a 5 px bar inset 40 px from each side; for a rect with left 100 and right 500 the
         * bar spans x 140 to 460, from laserCurrentPosition down 5 px.
         */
        override fun drawLaser(canvas: Canvas?) {
            val framingRect = getFramingRect()
            val i = framingRect.height() / 2

            if (laserCurrentPosition == 0.0f) {
                laserCurrentPosition = framingRect.top + 40f
            }



            canvas?.drawRect(
                    framingRect.left + 40f,
                    laserCurrentPosition,
                    framingRect.right - 40f,
                    laserCurrentPosition + 5,
                    mLaserPaint)

        }

        override fun drawViewFinderBorder(canvas: Canvas?) {

            val bCorderWidth = 15f
            val mBrokenLines = 85f

            mBorderPaint.strokeWidth

            // The paint keeps its state between frames, so the width is reset here each call;
            // otherwise the 15 px corner width would also draw the outline on later frames.
            mBorderPaint.strokeWidth = 1.5f
            canvas?.drawRoundRect(RectF(framingRect), mBrokenLines, mBrokenLines, mBorderPaint)

            //绘制圆角
            mBorderPaint.strokeWidth = bCorderWidth
            // Round caps give the ends of each corner arc round tips.
            mBorderPaint.strokeCap = Paint.Cap.ROUND

            val mCornerRadiusOffset = 6f

            // Each corner oval is a 170 px square inset 6 px from its corner (left 100, top 100
            // gives 106..276). Each arc sweeps 85° from its start angle; the starts 180, -90, 90
            // and 360 select the top-left, top-right, bottom-left and bottom-right quadrants.
            val mTl = RectF(framingRect.left + mCornerRadiusOffset, framingRect.top + mCornerRadiusOffset, framingRect.left + mCornerRadiusOffset + 2 * mBrokenLines, framingRect.top + mCornerRadiusOffset + 2 * mBrokenLines)
            canvas?.drawArc(mTl, 180f, mBrokenLines, false, mBorderPaint)

            val mTr = RectF(framingRect.right - mCornerRadiusOffset - 2 * mBrokenLines, framingRect.top + mCornerRadiusOffset, framingRect.right - mCornerRadiusOffset, framingRect.top + mCornerRadiusOffset + 2 * mBrokenLines)
            canvas?.drawArc(mTr, -90f, mBrokenLines, false, mBorderPaint)

            val mBl = RectF(framingRect.left + mCornerRadiusOffset, framingRect.bottom - mCornerRadiusOffset - 2 * mBrokenLines, framingRect.left + mCornerRadiusOffset + 2 * mBrokenLines, framingRect.bottom - mCornerRadiusOffset)
            canvas?.drawArc(mBl, 90f, mBrokenLines, false, mBorderPaint)

            val mBr = RectF(framingRect.right - mCornerRadiusOffset - 2 * mBrokenLines, framingRect.bottom - mCornerRadiusOffset - 2 * mBrokenLines, framingRect.right - mCornerRadiusOffset, framingRect.bottom - mCornerRadiusOffset)
            canvas?.drawArc(mBr, 360f, mBrokenLines, false, mBorderPaint)


        }

        override fun drawViewFinderMask(canvas: Canvas?) {
            val mCornerRadius = 80f
            val width = canvas?.width
            val height = canvas?.height
            if (canvas != null) {
                canvas.drawRect(0f, 0f, width!!.toFloat(), height!!.toFloat(), mFinderMaskPaint)
            }
            // CLEAR turns the next shape into a transparent hole, radius 80, in the fill drawn
            // above.
            mFinderMaskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            canvas?.drawRoundRect(RectF(framingRect), mCornerRadius, mCornerRadius, mFinderMaskPaint)

            // Without this reset, the full-canvas fill on the next frame would clear everything
            // instead of drawing the mask.
            mFinderMaskPaint.xfermode = null

        }

        fun startLaserAnimation() {
            if (framingRect == null) {
                postDelayed({
                    startLaserAnimation()
                }, 2000)
                return
            }
            // The bar moves between top + 40 and bottom - 40 for 4 s, then back again, without
            // end; a rect from 100 to 500 gives 140 to 460. The range is fixed when the animator
            // is created.
            val laserAnimator = ValueAnimator.ofFloat(framingRect.top + 40f, framingRect.bottom - 40f)
            laserAnimator.duration = 4000
            laserAnimator.repeatCount = ValueAnimator.INFINITE
            laserAnimator.repeatMode = ValueAnimator.REVERSE
            laserAnimator.addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Float //每次获取动画数值的改变
                laserCurrentPosition = value
                // postInvalidate triggers a redraw so drawLaser uses the new position.
                postInvalidate()
            }
            laserAnimator.start()
            this.laserAnimator = laserAnimator
        }

    }
}
