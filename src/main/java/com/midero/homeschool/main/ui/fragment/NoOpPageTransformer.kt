/*
 * Page transformer that leaves every ViewPager page untouched.
 */
package com.midero.homeschool.main.ui.fragment

import android.view.View

import androidx.viewpager.widget.ViewPager

class NoOpPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
    }

}
