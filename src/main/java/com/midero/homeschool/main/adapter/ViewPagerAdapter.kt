/*
 * Pages through a fixed list of prebuilt views. Each page's view is also its key object, so
 * lookups compare by identity.
 */
package com.midero.homeschool.main.adapter

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.midero.homeschool.BaseActivity

class ViewPagerAdapter(activity: BaseActivity, private val viewList: List<View>) : PagerAdapter() {
    override fun getCount(): Int {
        return viewList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity comparison works because instantiateItem returns the view itself as the key.
        return (view === `object`)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        container.addView(viewList[position])
        return viewList[position]

    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Only detaches the view from the container. It stays in viewList and is added again if
        // its page is instantiated again.
        container.removeView(`object` as View)
    }
}
