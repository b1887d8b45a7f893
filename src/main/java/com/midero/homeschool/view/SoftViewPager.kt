/*
 * A ViewPager subclass with no added behaviour; every constructor ends in the two-argument
 * superclass constructor, so defStyleAttr is dropped.
 */
package com.midero.homeschool.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class SoftViewPager : ViewPager {
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs)

}
