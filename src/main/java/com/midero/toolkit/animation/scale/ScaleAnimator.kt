/*
 * Runs scale animations on a View's SCALE_X and SCALE_Y together through an AnimatorSet.
 * startPulse loops between two scales forever and returns the set, so the caller must cancel it,
 * and cancelling resets both scales to 1.0. playBounce shrinks the view to half size, then returns
 * it to full size in sequence, and returns nothing.
 */
package com.midero.toolkit.animation.scale

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.midero.toolkit.animation.DefaultAnimatorListener

object ScaleAnimator {

    fun startPulse(
        view: View,
        scaleStart: Float = 1.0f,
        scaleEnd: Float = 1.1f,
        listener: DefaultAnimatorListener? = null
    ): Animator {
        val scaleXAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, scaleStart, scaleEnd)
        // INFINITE with REVERSE makes each child swing from start to end and back without
        // stopping, so the set never finishes on its own.
        scaleXAnimator.repeatCount = ObjectAnimator.INFINITE
        scaleXAnimator.repeatMode = ObjectAnimator.REVERSE
        val scaleYAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, scaleStart, scaleEnd)
        scaleYAnimator.repeatCount = ObjectAnimator.INFINITE
        scaleYAnimator.repeatMode = ObjectAnimator.REVERSE
        val animatorSet = AnimatorSet()
        // The set's duration overrides each child's, so each one-way swing lasts 1000 ms.
        animatorSet.duration = 1000L
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.play(scaleXAnimator).with(scaleYAnimator)
        listener?.let { animatorSet.addListener(it) }
        animatorSet.addListener(object : DefaultAnimatorListener() {
            override fun onAnimationCancel(animation: Animator) {
                view.scaleX = 1.0F
                view.scaleY = 1.0F
            }
        })
        animatorSet.start()
        return animatorSet
    }

    fun playBounce(view: View, listener: DefaultAnimatorListener?) {
        val scaleXAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f, 0.5f)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f, 0.5f)

        val scaleXAnimatorNormal = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.5f, 1.0f)
        val scaleYAnimatorNormal = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.5f, 1.0f)

        val animatorSet = AnimatorSet()
        // Each of the two phases takes 80 ms, so a full bounce lasts about 160 ms.
        animatorSet.duration = 80L
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.play(scaleXAnimator).with(scaleYAnimator)
        // after(scaleYAnimator) starts the return phase once the shrink phase ends, so the view
        // shrinks first and then grows back.
        animatorSet.play(scaleXAnimatorNormal).with(scaleYAnimatorNormal).after(scaleYAnimator)
        listener?.let { animatorSet.addListener(it) }
        animatorSet.start()
    }
}
