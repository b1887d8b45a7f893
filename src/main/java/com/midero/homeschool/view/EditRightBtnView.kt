/*
 * Edit text with a tappable right-hand icon that steps through a list of drawable resources.
 * setRightBtnRes installs the first one. Each tap released in the icon's strip moves to the next,
 * wrapping to the start, and reports the new resource to a listener. Swapping the icon keeps the
 * left, top and bottom compound drawables. Releasing Back before the keyboard consumes it reports
 * the current text and clears focus.
 */
package com.midero.homeschool.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import androidx.appcompat.widget.AppCompatEditText

import com.midero.homeschool.R
import com.midero.toolkit.util.dpToPx

class EditRightBtnView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var rightDrawable: Drawable? = null

    private var optListener: OnRightBtnClickListener? = null
    private var rightBtnResIds: IntArray? = null
    private var currentResIndex: Int = 0
    private var imeEventListener: OnImeEventListener? = null
    /**
     * The icon bounds are fixed to 18 dp square, whatever the drawable's own size.
     */
    private val iconSize: Int
    private val rightPadding: Int

    init {
        iconSize = dpToPx(context, 18f)
        rightPadding = resources.getDimensionPixelSize(R.dimen.space_20px)
        // Only the right padding is replaced, by the space_20px dimension; the other sides keep
        // their values.
        setPadding(paddingLeft, paddingTop, rightPadding, paddingBottom)
    }

    private fun cycleRightBtn() {
        // Example with three resources: index 2 becomes 3, which is not below the size, so it
        // wraps to 0. This is only reached once rightDrawable is set, which means rightBtnResIds
        // is set too.
        currentResIndex++
        if (currentResIndex >= rightBtnResIds!!.size) {
            currentResIndex = 0
        }
        val resId: Int = applyRightBtn(currentResIndex)
        optListener?.onRightBtnClick(this, resId)
    }

    private fun applyRightBtn(resIndex: Int): Int {
        synchronized(this, {
            val resId: Int = rightBtnResIds!!.get(resIndex)
            val drawable: Drawable? = resources.getDrawable(resId)
            rightDrawable = drawable
            rightDrawable!!.setBounds(0, 0, iconSize, iconSize)
            val compoundDrawables: Array<out Drawable> = getCompoundDrawables()
            // The current array supplies the other three sides; setCompoundDrawables uses the
            // bounds set just above rather than the drawable's intrinsic size.
            setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], rightDrawable, compoundDrawables[3])
            return resId
        })
    }

    private fun applyRightBtnRes(resIds: IntArray?, resIndex: Int): Int {
        rightBtnResIds = resIds
        currentResIndex = resIndex
        return applyRightBtn(resIndex)
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-up half of Back counts, so one press reports once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            imeEventListener?.onImeBack(this, text!!.toString())
            // The event still goes on to super, so the keyboard handles Back as usual.
            clearFocus()
        }
        return super.onKeyPreIme(keyCode, event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (rightDrawable != null) {
                val rect: Rect = rightDrawable!!.bounds
                val x: Int = event.x.toInt()
                val y: Int = event.y.toInt()

                // hit area: the right drawable plus its padding, full height
                val clickRect: Rect = Rect()
                // Example: width 400, an icon 54 px wide, paddingRight 20 and drawable padding 10
                // give a left edge of 316, so any x from 316 to 399 at any height counts.
                clickRect.left = width - rect.width() - paddingRight - compoundDrawablePadding
                clickRect.right = width
                clickRect.top = 0
                clickRect.bottom = height
                if (clickRect.contains(x, y)) {
                    // The event still reaches super afterwards, so the field keeps its normal tap
                    // handling, such as placing the cursor.
                    cycleRightBtn()
                }
            }
        }
        return super.onTouchEvent(event)
    }

    fun setImeEventListener(listener: OnImeEventListener) {
        this.imeEventListener = listener
    }

    fun setOptListener(optListener: OnRightBtnClickListener) {
        this.optListener = optListener
    }

    fun setRightBtnRes(resIds: IntArray?) {
        // A null or empty array is ignored and the current icon and list stay; otherwise the index
        // restarts at 0.
        if (resIds != null && resIds.size > 0) {
            applyRightBtnRes(resIds, 0)
        }
    }

    interface OnRightBtnClickListener {
        fun onRightBtnClick(view: View, resId: Int)
    }

    interface OnImeEventListener {
        fun onImeBack(ctl: EditText, input: String)
    }
}
