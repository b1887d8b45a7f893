/*
 * A contract for a pop-up view: it exposes the ad image and close text, and covers view setup,
 * showing and dismissing.
 */
package com.midero.homeschool.ad.view

import android.widget.TextView
import com.midero.homeschool.view.AdmireImageView

interface AdPopupView {
    fun getPopupImage(): AdmireImageView
    fun getCloseText() : TextView
    fun bindViews()
    fun initViews()
    fun setListeners()
    fun showPopup()
    fun dismissPopup()
}
