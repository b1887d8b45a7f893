/*
 * Reports each touch event as handled by returning true, whatever the view or event.
 */
package com.midero.homeschool.main.ui.fragment

import android.view.MotionEvent
import android.view.View

object ConsumeTouchListenerSecond : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return true
    }
}
