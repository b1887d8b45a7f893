package com.midero.homeschool.util

import androidx.recyclerview.widget.DefaultItemAnimator

/** The default item animator without the change animation, so that an updated item does not flash. */
class NoFalshItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
