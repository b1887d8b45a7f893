/*
 * Draws a bitmap as the view's background through a RotatedBitmapDrawable and spins it once
 * startAnimation() is called. The handler adds 6 degrees and reposts itself every 100 ms, which is
 * about 60 degrees a second, or one turn every 6 seconds. The loop runs until the view is
 * detached. Each step calls invalidate() so the new angle is drawn.
 */
package com.midero.homeschool.reading.ui.view

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import com.midero.homeschool.R
import com.midero.toolkit.animation.scale.RotatedBitmapDrawable

class BuddhaLightView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val rotateDrawable = RotatedBitmapDrawable()

    init {
        rotateDrawable.setBitmap(
                BitmapFactory.decodeResource(
                        resources,
                        R.mipmap.buddha_light
                )
        )
        rotateDrawable.setFrameIndex(-1)
        background = rotateDrawable
    }

    fun startAnimation() {
        animHandler.sendEmptyMessage(0)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dropping every pending message ends the self-posting loop.
        animHandler.removeCallbacksAndMessages(null)
    }

    // Rotates the light a little and reschedules itself
    val animHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            setDegrees(6f)
            sendEmptyMessageDelayed(0, 100)
        }
    }

    fun setDegrees(degrees: Float) {
        // The rotation keeps growing and is never wrapped back to 0–360.
        rotateDrawable.rotation += degrees
        invalidate()
    }
}
