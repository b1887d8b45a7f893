/*
 * Empty animator listener: overrides start and end with no action.
 */
package com.midero.homeschool.main.ui.fragment

import android.animation.Animator

import com.midero.toolkit.animation.DefaultAnimatorListener

class NoOpAnimatorListener : DefaultAnimatorListener() {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }
}
