package com.midero.homeschool.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

/**
 * Tab strip (a MagicIndicator) that can follow a ViewPager and select a tab by index.
 */
class IndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MagicIndicator(context, attrs) {

    private var current = 0

    fun setupWithViewPager(pager: ViewPager) {
        ViewPagerHelper.bind(this, pager)
        selectTab(pager.currentItem)
    }

    override fun onPageSelected(position: Int) {
        current = position
        super.onPageSelected(position)
    }

    /** selects the tab at the index */
    fun selectTab(index: Int) = onPageSelected(index)

    /** the selected tab */
    fun selectedTab(): Int = current
}
