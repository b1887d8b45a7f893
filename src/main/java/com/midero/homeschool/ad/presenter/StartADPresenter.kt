package com.midero.homeschool.ad.presenter

import com.midero.homeschool.ad.view.AdPopupView
import com.midero.homeschool.ad.view.StartADView

interface StartADPresenter {
    /**
     * Call first: the other methods read the view stored here.
     */
    fun attachView(startADView: AdPopupView)

    fun loadCachedAD()

    fun showStartAD()

    // J5's start screen (launch.activity.WelcomeActivity): setView first, then loadStartAD picks
    // the cached ad, and checkADShow shows it with its countdown or moves on.
    fun setView(view: StartADView)

    fun loadStartAD()

    fun checkADShow()
}
