/*
 * Routed screen with two swipeable redemption tabs, each a fragment held by a lazily built pager
 * adapter. Setup happens in two stages: onCreate only sets the layout, and onGlobalLayoutComplete
 * attaches the adapter to vpView. It also builds a CommonNavigator whose tab count and titles come
 * from that same adapter, then binds tabView to the pager. Colours come from bindColor delegates
 * and are read when the indicator and title views are created.
 */
package com.midero.homeschool.user.ui.activity

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.annotation.Route
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.bindColor
import com.midero.homeschool.user.ui.fragment.VipCodeCardFragment
import com.midero.homeschool.user.ui.fragment.VipCodeSpreeFragment
import com.midero.homeschool.user.viewmodel.VipCodeViewModel
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.util.dpToPxFloat
import kotlin.LazyThreadSafetyMode
import kotlinx.android.synthetic.main.activity_use_vip_code.*
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

@Route(path = "/needLogin/useVipCode",group = "needLogin")
class UseVipCodeActivity : BaseActivity() {
    companion object {
        fun launch() {
            val bundle=Bundle()
            ARouter.getInstance().build("/needLogin/useVipCode").with(bundle).navigation()
        }
    }

    private val vm: VipCodeViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this).get(VipCodeViewModel::class.java)
    }
    val primaryColor by bindColor(R.color.font_color_primary)
    val secondaryColor by bindColor(R.color.font_color_secondary)
    val accentColor by bindColor(R.color.colorAccent)

    /**
     * The adapter is built on first access in onGlobalLayoutComplete. Its two fragments are
     * created once with it, and getItem returns the same instances every time.
     */
    val adapter:FragmentPagerAdapter by lazy {
        object : FragmentPagerAdapter(supportFragmentManager) {
            private val cardFragment= VipCodeCardFragment()
            private val spreeFragment= VipCodeSpreeFragment()
            /**
             * This order must match getItem: index 0 is spreeFragment, so titles[0] labels it and
             * titles[1] labels cardFragment.
             */
            private val titles= arrayOf("大礼包兑换","学习卡兑换")
            override fun getCount(): Int {
                return titles.count()
            }

            override fun getItem(position: Int): Fragment {
                // Any position other than 0 gives cardFragment, e.g. 1 -> cardFragment.
                return when(position) {
                    0 -> spreeFragment
                    else -> cardFragment
                }
            }

            override fun getPageTitle(position: Int): CharSequence? {
                // An index outside 0..1 throws ArrayIndexOutOfBoundsException.
                return titles[position]
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_use_vip_code)
    }

    /**
     * This uses vpView and tabView, which exist only after setContentView in onCreate, and it is
     * where the lazy adapter is first created.
     */
    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)
        vpView.adapter=adapter
        val commonNavigator=CommonNavigator(this)
        commonNavigator.adapter=object :CommonNavigatorAdapter(){
            // The tab count follows the pager adapter, so adding a title also adds a tab.
            override fun getCount()=adapter.count

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator= LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth of 30dp instead of the title
                // width. A roundRadius of 30dp is more than half the 5dp height, so the line's
                // ends are drawn fully rounded.
                indicator.mode= LinePagerIndicator.MODE_EXACTLY
                indicator.setColors(accentColor)
                indicator.lineWidth=dpToPxFloat(context,30f)
                indicator.lineHeight=dpToPxFloat(context,5f)
                indicator.roundRadius=dpToPxFloat(context,30f)
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView=object: ColorTransitionPagerTitleView(context){
                    // A selected title drops fake bold and a deselected one gains it, so the
                    // current tab is drawn lighter than the others. Text colour comes from
                    // normalColor and selectedColor, set below.
                    override fun onSelected(index: Int, totalCount: Int) {
                        super.onSelected(index, totalCount)
                        this.paint.isFakeBoldText = false
                    }
                    override fun onDeselected(index: Int, totalCount: Int) {
                        super.onDeselected(index, totalCount)
                        this.paint.isFakeBoldText = true
                    }
                }

                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f)
                titleView.normalColor=secondaryColor
                titleView.selectedColor=primaryColor
                titleView.text=adapter.getPageTitle(index)
                val paddingDp=10
                // 10dp is applied on the left, right and bottom, with no padding on top.
                val padding=dpToPx(context,paddingDp.toFloat())
                titleView.setPadding(padding,0,padding,padding)
                // Tapping a title switches the pager to that page.
                titleView.setOnClickListener {
                    vpView.currentItem = index
                }
                return titleView
            }
        }

        tabView.navigator=commonNavigator
        tabView.setupWithViewPager(vpView)
    }
}
