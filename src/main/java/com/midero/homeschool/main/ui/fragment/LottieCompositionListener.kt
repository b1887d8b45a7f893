/*
 * Waits for a Lottie composition to load, then sets it on the view given at construction and
 * starts playback, so playing never begins before the data exists.
 */
package com.midero.homeschool.main.ui.fragment

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener

internal class LottieCompositionListener<T>(private val view: LottieAnimationView) :
    LottieListener<LottieComposition> {
    override fun onResult(composition: LottieComposition) {
        view.setComposition(composition)
        view.playAnimation()
    }
}
