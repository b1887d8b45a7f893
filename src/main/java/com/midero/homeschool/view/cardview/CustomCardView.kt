package com.midero.homeschool.view.cardview

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.cardview.widget.CardView

/**
 * A CardView whose shadow takes the given colours (from API 28, where the outline shadow can be
 * tinted; older systems keep the default shadow).
 */
class CustomCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CardView(context, attrs, defStyleAttr) {

    fun setShadowColor(@ColorInt startColor: Int, @ColorInt endColor: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            outlineSpotShadowColor = startColor
            outlineAmbientShadowColor = endColor
        }
    }
}
