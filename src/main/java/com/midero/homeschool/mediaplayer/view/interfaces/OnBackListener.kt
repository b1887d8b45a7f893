package com.midero.homeschool.mediaplayer.view.interfaces

/**
 * Told when the back control of a player tip is clicked.
 */
interface OnBackListener {
    fun onBuyClick()
}
