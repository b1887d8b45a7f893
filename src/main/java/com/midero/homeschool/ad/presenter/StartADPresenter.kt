package com.midero.homeschool.ad.presenter

import com.midero.homeschool.ad.view.AdPopupView

interface StartADPresenter {
    /**
     * Call first: the other methods read the view stored here.
     */
    fun attachView(startADView: AdPopupView)

    fun loadCachedAD()

    fun showStartAD()
}
