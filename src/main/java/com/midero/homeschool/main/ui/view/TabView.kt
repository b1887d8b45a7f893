/*
 * Builds a custom TabLayout tab view from an inflated layout that holds a small icon, an optional
 * big icon, a title and two badges. The icons and colors arrays each hold two entries, index 0 for
 * unselected and index 1 for selected, and setSelected switches between them. When bigResId is
 * positive, selection swaps the small view for the big one, and the shown icon plays a bounce.
 * createTab in the companion wires a new view into a Tab and keeps a reference to it, which lets
 * performClick select that tab.
 */
package com.midero.homeschool.main.ui.view

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.midero.homeschool.R
import com.midero.toolkit.animation.DefaultAnimatorListener
import com.midero.toolkit.animation.scale.ScaleAnimator

class TabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context,attrs) {


    /**
     * Stays null until setIcons receives an array of exactly two entries, so selection changes
     * leave the icon alone before then.
     */
    private var icons: IntArray? = null
    /**
     * Both entries start as the same primary font color, so selection does not change the text
     * color until setColors supplies two different values.
     */
    private var colors: IntArray? =null
    private var tab: TabLayout.Tab? = null
    private var iconView: ImageView? = null
    private var bigIconView: ImageView? = null

    private var tabTextView: TextView? = null
    private var redDotView: View? = null
    private var numRedDotView: TextView? = null

    var bundle: Bundle? = null
    /**
     * Set only through the companion's setDistinctId from createTab, so views inflated from XML
     * keep 0.
     */
    private var distinctId = 0

    /**
     * Any value above 0 makes the selected state use bigIconView with this resource; the default
     * -1 means the small icon is used.
     */
    var bigResId = -1
    private var smallView: View? = null
    private var bigView: View? = null

    /**
     * The end callback does nothing; it is passed to playBounce as the listener.
     */
    private class AnimationEndListener
        : DefaultAnimatorListener() {
        override fun onAnimationEnd(animation: Animator) {
        }
    }

    init {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        isClickable = false
        isFocusable = false
        colors = intArrayOf( context.resources.getColor(R.color.font_color_primary), context.resources.getColor(R.color.font_color_primary))
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.view_main_bottom_tab, this, true)
        iconView = view.findViewById<View>(R.id.tab_icon_view) as ImageView
        bigIconView = view.findViewById<ImageView>(R.id.tab_icon_big_view)
        bigView = view.findViewById<View>(R.id.big_view)
        smallView = view.findViewById<View>(R.id.small_view)
        tabTextView = view.findViewById<View>(R.id.tab_txt_view) as TextView
        // The title starts in the unselected color.
        tabTextView!!.setTextColor(colors!![0])

        redDotView =  view.findViewById(R.id.tab_red_dot_view)
        numRedDotView = view.findViewById<View>(R.id.tab_num_red_dot_view) as TextView

        // Styleable indices: 2 is the title, 0 the icon used for both states
        val array = context.obtainStyledAttributes(attrs, R.styleable.TabView)
        try {
            val text = array.getString(2)
            if (!TextUtils.isEmpty(text)) {
                setTabName(text)
            }
            // The nonzero check skips setIcons when the attribute is absent, leaving icons null.
            val iconIds = intArrayOf(array.getResourceId(0, 0), array.getResourceId(0, 0))
            if (iconIds[0] != 0 && iconIds[1] != 0) {
                setIcons(iconIds)
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even if setting the name throws.
            array.recycle()
        }
    }

    fun getDistinctId()= distinctId

    private fun setColor(color: Int) {
        tabTextView?.setTextColor(color)
    }

    private fun setIcon(iconRes: Int) {
        iconView?.setImageResource(iconRes)
    }

    /**
     * With a tab attached, the click selects that tab and returns true whatever super returned;
     * without one, super's result is passed through.
     */
    override fun performClick(): Boolean {
        val result = super.performClick()
        tab?.let {
            it.select()
            return true
        }
        return result
    }

    /**
     * Only stores the id; it is first used on the next setSelected(true).
     */
    fun setBigImage(m:Int)  {
        bigResId = m
    }

    /**
     * Arrays that are not exactly two long are ignored and the previous colors kept; accepted ones
     * apply index 0 at once, even if the tab is selected.
     */
    fun setColors(colors: IntArray?) {
        if (colors == null || 2 != colors!!.size) {
            return
        }
        this.colors = colors
        if (this.colors!!.size == 2) {
            setColor(this.colors!![0])
        }
    }

    fun setIcons(icons: IntArray?) {
        if (icons == null || 2 != icons!!.size) {
            return
        }
        this.icons = icons
        if (this.icons!!.size == 2) {
            setIcon(this.icons!![0])
        }
    }

    /**
     * Needs the inflated layout to contain tab_red_dot_view, since the view is force-unwrapped.
     */
    fun setRedDotViewVisible(flag: Boolean) {
        if (flag) {
            redDotView!!.setVisibility(View.VISIBLE);
        } else {
            redDotView!!.setVisibility(View.GONE);
        }
    }

    fun setTabNumberRedHint(num: Int) = setNumberBadge(numRedDotView, num)

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
            setColor(colors!![1])
            // INVISIBLE rather than GONE keeps the hidden view's space in the layout while the two
            // are swapped.
            var animView = if(bigResId>0) {
                smallView!!.visibility = View.INVISIBLE
                bigView!!.visibility = View.VISIBLE
                bigIconView!!.setImageResource(bigResId)
                bigIconView
            } else {
                smallView!!.visibility = View.VISIBLE
                bigView!!.visibility = View.INVISIBLE
                icons?.let {setIcon(it[1])}
                iconView
            }
            // Bounces whichever icon view was just shown.
            animView?.let{ ScaleAnimator.playBounce(it, AnimationEndListener()) }
        } else {
            smallView!!.visibility = View.VISIBLE
            bigView!!.visibility = View.INVISIBLE
            setColor(colors!![0])
            tabTextView!!.setSelected(selected)
            icons?.let {setIcon(it[0])}
        }
    }

    fun setTab(tab: TabLayout.Tab) {
        // Passing the tab that is already attached changes nothing.
        if (tab === this.tab) {
            return
        }
        this.tab = tab
    }

    /**
     * A null name hides the title, but a later non-null name does not make it visible again.
     */
    fun setTabName(tabName: String?) {
        tabTextView?.let{
            it.text = tabName
            if(null==tabName) tabTextView!!.visibility = GONE
        }
    }

    companion object {
        /**
         * 动态创建Tab,并设置
         * @param tabLayout
         * @param tab
         */
        fun addTab(tabLayout: TabLayout, tab: TabLayout.Tab, position: Int = tabLayout.tabCount) {
            tabLayout.addTab(tab, position)
        }

        /**
         * 自定义创建的Tab
         * @param tabName       标题
         * @param iconIds       图标
         * @param colors        颜色 数组，例如：{0xff1d00ff,0xffff8940}， 大小为2，
         * @param distinctId    区别Tab的标记, 不能设置为  0
         */
        fun createTab(tabLayout: TabLayout, distinctId: Int, tabName: String, iconIds: IntArray?, colors: IntArray?): TabLayout.Tab {
            // The view gets icons, name, colors, tab reference and id before becoming the tab's
            // customView.
            val tab = tabLayout.newTab()
            val tabView = TabView(tabLayout.context)
            tabView.setIcons(iconIds)
            tabView.setTabName(tabName)
            tabView.setColors(colors)
            tabView.setTab(tab)
            setDistinctId(tabView, distinctId)
            tab.customView = tabView
            return tab
        }

        /**
         * 设置 TabView 的 DistinctId
         *
         * @param distinctId
         */
        private fun setDistinctId(tabView: TabView, distinctId: Int) {
            tabView.distinctId = distinctId
        }

        /**
         * A null view is ignored and a count of 0 or below hides the badge; 1 to 99 show the
         * number, and 100 or more, for example 120, show three middle dots.
         */
        fun setNumberBadge(tv: TextView?, num: Int) {

            if (null == tv) return

            if (num <= 0) {
                tv.visibility = View.GONE
            } else {
                tv.visibility = View.VISIBLE
                tv.text = if (num < 100) "${num}" else "\u00b7\u00b7\u00b7"
            }
        }
    }
}
