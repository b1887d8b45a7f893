/*
 * Lottie load callback that sets the loaded composition on the held view and plays it, using
 * whatever repeat count the caller set.
 */
package com.midero.homeschool.main.ui.view

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener

internal class DoneAnimationListener(private val view: LottieAnimationView) : LottieListener<LottieComposition> {

    override fun onResult(composition: LottieComposition) {
        view.setComposition(composition)
        view.playAnimation()
    }
}
