package com.midero.homeschool.mediaplayer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

class ExpandAnimatorListener(
    private val view: FloatingDragger.FloatingDraggedView,
    private val closeParams: ViewGroup.LayoutParams,
    private val closeWidth: Int,
    private val floatParams: ViewGroup.LayoutParams,
    private val isShow: Boolean
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        view.ivClose.visibility = View.VISIBLE
        // When the float is not at the left edge, it slides left by the close button's final width
        // so the wider float stays on screen. smooth records this so collapsing can slide it
        // back.
        if (view.llMediaFloat!!.x > 0) {
            view.dragHelper.smoothSlideViewTo(
                view.llMediaFloat!!,
                view.llMediaFloat!!.x.toInt() - closeParams.height,
                view.llMediaFloat!!.y.toInt()
            )
            view.smooth = true
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // The close button ends up square, as wide as it is tall.
        closeParams.width = closeParams.height
        view.ivClose!!.layoutParams = closeParams
        view.ivClose!!.requestLayout()
        // Example: closeWidth 200, close button height 60. The float is widened to 260 only if it
        // is narrower than that.
        if (view.llMediaFloat!!.measuredWidth - closeWidth < closeParams.height) {
            floatParams.width = closeWidth + closeParams.height
            view.llMediaFloat!!.layoutParams = floatParams
            view.llMediaFloat!!.requestLayout()
        }
        view.dragger.contentView()!!.context.toString()
        "isShow=" + isShow + "-params.width=" + closeParams.width + "--params1.width=" + floatParams.width
    }
}
