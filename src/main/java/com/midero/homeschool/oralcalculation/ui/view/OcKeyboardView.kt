/*
 * Builds a keyboard from the rows a subclass returns, with all keys in a row sharing its width
 * equally. A delete key is added to the last row, and a full-width done key sits below all rows.
 * Each press goes to one KeyEventListener with a key type: 0 for a character, 1 for delete, 2 for
 * done. The rows are built in init, which calls keyRows() while the subclass is still being
 * constructed, so keyRows must not rely on subclass fields. On attach the keyboard slides up and
 * then runs the animation-end callback.
 */
package com.midero.homeschool.oralcalculation.ui.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.midero.toolkit.animation.DefaultAnimatorListener
import com.midero.toolkit.util.dpToPx

/**
 * 口算键盘：按键排成若干行，删除键和完成键在最后一行；显示时从下方滑入，动画结束后回调
 */
abstract class OcKeyboardView(context: Context) : LinearLayout(context) {

    interface KeyEventListener {
        /**
         * keyType 0: a character key (keyValue), 1: delete, 2: done
         */
        fun onKey(keyType: Int, keyValue: String?)
    }

    private var listener: KeyEventListener? = null
    private var animEndCallback: (() -> Unit)? = null
    private val doneKey: TextView

    /** the character keys, one array a row */
    protected abstract fun keyRows(): List<Array<String>>

    init {
        orientation = VERTICAL
        val rows = keyRows()
        rows.forEachIndexed { index, keys ->
            val row = LinearLayout(context)
            // Each click lambda captures its own label, so a press sends that exact string as
            // keyValue; listener is read at click time, so it can be set after construction.
            keys.forEach { key -> row.addView(createKey(key) { listener?.onKey(0, key) }, keyParams()) }
            // Only the last row gets the delete key; a single-row keyboard such as the operator
            // ones gets it beside its operators.
            if (index == rows.size - 1) {
                row.addView(createKey("删除") { listener?.onKey(1, null) }, keyParams())
            }
            // Every row is as wide as the keyboard and 56 dp tall.
            addView(row, LayoutParams(LayoutParams.MATCH_PARENT, context.dpToPx(56f)))
        }
        // The done key is its own full-width row below the key rows; setDoneKeyTxt can relabel it
        // later.
        doneKey = createKey("下一题") { listener?.onKey(2, null) }
        doneKey.setBackgroundColor(Color.parseColor("#FF734A"))
        doneKey.setTextColor(Color.WHITE)
        addView(doneKey, LayoutParams(LayoutParams.MATCH_PARENT, context.dpToPx(56f)))
    }

    /**
     * Zero width with weight 1 shares a row evenly: "1","2","3" each take a third, and ".","0"
     * plus delete also split into thirds.
     */
    private fun keyParams() = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)

    private fun createKey(text: String, onClick: () -> Unit): TextView {
        return TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
            setOnClickListener { onClick() }
        }
    }

    fun setDoneKeyTxt(text: String) {
        doneKey.text = text
    }

    fun setKeyboardEventListener(listener: KeyEventListener) {
        this.listener = listener
    }

    fun setAnimEndCallback(callback: () -> Unit) {
        animEndCallback = callback
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Starts one key row (56 dp) below its resting place and moves to 0 over 200 ms; this runs
        // on every attach, so re-adding the view replays it.
        ObjectAnimator.ofFloat(this, TRANSLATION_Y, context.dpToPx(56f).toFloat(), 0f).apply {
            duration = 200
            addListener(object : DefaultAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    // The callback must be set before the slide ends to be run; with none set,
                    // nothing happens.
                    animEndCallback?.invoke()
                }
            })
        }.start()
    }
}

/** 数字键盘 */
class NumberKeyboardView(context: Context) : OcKeyboardView(context) {
    override fun keyRows() = listOf(arrayOf("1", "2", "3"), arrayOf("4", "5", "6"), arrayOf("7", "8", "9"), arrayOf(".", "0"))
}

/** 运算符键盘：加减乘除 */
class SymbolKeyboardView(context: Context) : OcKeyboardView(context) {
    override fun keyRows() = listOf(arrayOf("+", "-", "×", "÷"))
}

/** 简单运算符键盘：加减 */
class SimpleSymbolKeyboardView(context: Context) : OcKeyboardView(context) {
    override fun keyRows() = listOf(arrayOf("+", "-"))
}
