/*
 * Draws five bars whose height follows value. In ANIMATION mode each draw shifts phase and asks
 * for another draw 120 ms later, so the bars ripple in turn while the view is visible.
 */
package com.midero.homeschool.prestudy.ui.voiceanimation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 录音音量动画：五根竖条，高度随音量（value，约 1..5）变化；ANIMATION 模式下竖条轮流起伏
 */
class VoiceAnimator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    enum class AnimationMode { STATIC, ANIMATION }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF8F59") }
    private var mode = AnimationMode.STATIC
    private var phase = 0

    var value: Float = 1f
        set(v) {
            // Values are clamped to 0..5, so a 7 draws as 5.
            field = v.coerceIn(0f, 5f)
            invalidate()
        }

    fun setAnimationMode(mode: AnimationMode) {
        this.mode = mode
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bars = 5
        // The width is split into ten slots, and each bar fills one slot starting half a slot in:
        // at 100 px wide, bar 0 spans 5 to 15 px.
        val slot = width / (bars * 2f)
        for (i in 0 until bars) {
            // In ANIMATION mode the bars take the fractions 1/5 to 5/5 in a rotating order, e.g.
            // with phase 0 bar 0 gets 0.2 and bar 4 gets 1.0.
            val wave = if (mode == AnimationMode.ANIMATION) ((i + phase) % bars + 1) / bars.toFloat() else 1f
            // Height runs from 20% to 100% of the view: value 5 with wave 1 fills it, and value 0
            // leaves 20%.
            val h = height * (0.2f + 0.8f * wave * value / 5f)
            val left = slot * (2 * i + 0.5f)
            canvas.drawRect(left, (height - h) / 2, left + slot, (height + h) / 2, paint)
        }
        // The loop stops when the mode is STATIC or the view is not VISIBLE, and it starts again
        // only when something else redraws the view.
        if (mode == AnimationMode.ANIMATION && visibility == VISIBLE) {
            phase = (phase + 1) % bars
            postInvalidateDelayed(120)
        }
    }
}
