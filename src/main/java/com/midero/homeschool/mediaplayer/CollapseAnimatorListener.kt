/*
 * After a collapse animation ends, shrinks the close button to zero width and lets the float size
 * to its content again. If expanding had slid the float left (smooth) and it is not at the left
 * edge, it slides the float back right before hiding the button.
 */
package com.midero.homeschool.mediaplayer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

class CollapseAnimatorListener(
    private val view: FloatingDragger.FloatingDraggedView,
    private val closeParams: ViewGroup.LayoutParams,
    private val floatParams: ViewGroup.LayoutParams
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        closeParams.width = 0
        view.ivClose!!.layoutParams = closeParams
        view.ivClose!!.requestLayout()
        floatParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        view.llMediaFloat!!.layoutParams = floatParams
        view.llMediaFloat!!.requestLayout()
        // The distance is closeParams.height, the same amount ExpandAnimatorListener moved it
        // left, because expanding makes the close button square (width = height).
        if (view.llMediaFloat!!.x > 0 && view.smooth) {
            view.dragHelper.smoothSlideViewTo(
                view.llMediaFloat!!,
                view.llMediaFloat!!.x.toInt() + closeParams.height,
                view.llMediaFloat!!.y.toInt()
            )
        }
        view.ivClose.visibility = View.GONE
    }
}
