/*
 * Image view built on FrescoImageView whose constructors all funnel into the three-argument one,
 * adding a way to stop a running animation.
 */
package com.midero.homeschool.view

import android.content.Context
import android.util.AttributeSet

import com.midero.toolkit.thirdparty.fresco.FrescoImageView

open class AdmireImageView : FrescoImageView {
    constructor(context: Context) : this(context, null, 0) {
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    }

    /** stops an animated image (GIF, animated WebP) where it stands */
    fun pause() {
        // With no controller or no animatable, this does nothing.
        controller?.animatable?.stop()
    }

}
