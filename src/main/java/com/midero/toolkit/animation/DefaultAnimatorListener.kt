/*
 * Gives Animator.AnimatorListener empty bodies for all four callbacks, so subclasses override only
 * the events they need.
 */
package com.midero.toolkit.animation

import android.animation.Animator

open class DefaultAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {

    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationStart(animation: Animator) {

    }

}
