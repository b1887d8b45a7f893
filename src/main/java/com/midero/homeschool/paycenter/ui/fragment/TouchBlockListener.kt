/*
 * A single shared touch listener that returns true for every event, so it consumes all touches on
 * any view it is attached to.
 */
package com.midero.homeschool.paycenter.ui.fragment

import android.view.MotionEvent
import android.view.View

class TouchBlockListener private constructor() : View.OnTouchListener {
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        return true
    }

    companion object {

        val instance = TouchBlockListener()
    }
}
