/*
 * An edit field that clears its text when a touch is released over its right compound drawable.
 * All other touches go to the normal edit text handling.
 */
package com.midero.homeschool.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * 带删除按钮的输入框: a tap on the right-hand drawable (when the layout gives one) clears the text.
 */
class EditTextWithDel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle) :
    AppCompatEditText(context, attrs, defStyleAttr) {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The compound drawables come in the order left, top, right, bottom, so index 2 is the
        // right one.
        val del = compoundDrawables[2]
        // The hit zone starts one drawable width inside the right padding. For example, width 600,
        // paddingRight 20 and a 40 px icon give x ≥ 540. Returning true on ACTION_UP keeps the tap
        // from moving the cursor.
        if (del != null && event.action == MotionEvent.ACTION_UP && event.x >= width - paddingRight - del.intrinsicWidth) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
