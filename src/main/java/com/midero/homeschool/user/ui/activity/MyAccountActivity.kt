/*
 * Shows a coin balance board above a two-page pager of consume and recharge history, with a tab
 * strip built from the pager adapter. onCreate sets the layout and calls init(), which creates the
 * adapter and wires the pager, tabs, balance shadow and pay button. After the first global layout,
 * the view model loads both histories and each callback passes its result through the adapter to
 * the fragment it holds. The balance text is reloaded on every resume. The history callbacks use
 * the adapter with !!, so they rely on onCreate having run init() first.
 */
package com.midero.homeschool.user.ui.activity

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.bindColor
import com.midero.homeschool.main.ui.view.SolidViewPager
import com.midero.homeschool.user.bean.ConsumeHistoryBean
import com.midero.homeschool.user.bean.RechargeHistoryBean
import com.midero.homeschool.user.bean.UserCoinAccount
import com.midero.homeschool.user.ui.fragment.ConsumeHistoryFragment
import com.midero.homeschool.user.ui.fragment.RechargeHistoryFragment
import com.midero.homeschool.user.viewmodel.MyAccountViewModel
import com.midero.homeschool.util.showToastText
import com.midero.homeschool.view.IndicatorView
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.util.dpToPxFloat
import com.midero.toolkit.view.RectangleShadowDrawable

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * The path must match the string that start() builds, or navigation would not reach this activity.
 */
@Route(group = "needLogin", path = "/needLogin/myAccount")
class MyAccountActivity : BaseActivity() {
    companion object {
        fun start() {
            val bundle = Bundle()
            // The bundle is empty, so no extras are passed.
            ARouter.getInstance().build("/needLogin/myAccount")
                .with(bundle).navigation()
        }
    }

    /**
     * Stays null until init() runs in onCreate, and every later use goes through !!.
     */
    private var pagerAdapter: MyAccountPagerAdapter? = null
    val primaryColor by bindColor(R.color.font_color_primary)
    val secondaryColor by bindColor(R.color.font_color_secondary)
    val accentColor by bindColor(R.color.colorAccent)

    /**
     * Being lazy, the provider lookup runs on first access, which happens after the activity is
     * created.
     */
    private val myAccountViewModel: MyAccountViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this).get(MyAccountViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before init(), because init() looks up every view by id in this layout.
        setContentView(R.layout.activity_my_account)
        val title = getString(R.string.my_account)
        setTitle(title)
        init()
    }

    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)
        // Loading waits for layout to complete. Each callback forwards only its own bean type, so
        // consume data reaches only the consume fragment and recharge data only the recharge
        // fragment.
        myAccountViewModel.loadAccountHistory(consume = { historyBean ->
            pagerAdapter!!.showConsumeHistory(historyBean)
        }, recharge = { rechargeBean ->
            pagerAdapter!!.showRechargeHistory(rechargeBean)
        })
    }

    override fun onResume() {
        super.onResume()
        // This uses the companion function rather than the instance view model. It runs on each
        // resume, so the balance refreshes whenever the screen returns to the foreground.
        MyAccountViewModel.loadCoinAccount(this) { userCoinAccount: UserCoinAccount ->
            findViewById<TextView>(R.id.myAccountBalanceView)!!.text = userCoinAccount.getDisplayCoins()
        }
    }

    private fun init() {
        pagerAdapter = MyAccountPagerAdapter(supportFragmentManager)
        findViewById<SolidViewPager>(R.id.dealHistoryVpView)!!.adapter = pagerAdapter
        val commonNavigate = CommonNavigator(this)
        commonNavigate.adapter = (object : CommonNavigatorAdapter() {
            // The tab count follows the adapter, which is fixed at two.
            override fun getCount() = pagerAdapter!!.count

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // With MODE_EXACTLY the bar is a fixed 30dp wide whatever the title width. The
                // 30dp corner radius is far larger than the 5dp height.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setColors(accentColor)
                indicator.lineWidth = context.dpToPxFloat(30f)
                indicator.lineHeight = context.dpToPxFloat(5f)
                indicator.roundRadius = context.dpToPxFloat(30f)
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                // Title text is drawn plain in one selection state and bold in the other
                val titleView = object : ColorTransitionPagerTitleView(context) {
                    override fun onDeselected(index: Int, totalCount: Int) {
                        super.onDeselected(index, totalCount)
                        paint.isFakeBoldText = false
                    }

                    override fun onSelected(index: Int, totalCount: Int) {
                        super.onSelected(index, totalCount)
                        paint.isFakeBoldText = true
                    }

                }
                // ColorTransitionPagerTitleView uses secondaryColor when deselected and
                // primaryColor when selected, blending between the two during a swipe.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                titleView.normalColor = secondaryColor
                titleView.selectedColor = primaryColor
                titleView.text = pagerAdapter!!.getPageTitle(index)
                val padding = context.dpToPx(10f)
                // The left, right and bottom padding are all 10dp, and the top padding is zero.
                titleView.setPadding(padding, 0, padding, padding)
                // The tab index equals the pager position, so tapping tab 1 shows page 1, the
                // consume history.
                titleView.setOnClickListener {
                    findViewById<SolidViewPager>(R.id.dealHistoryVpView)!!.currentItem = index
                }
                return titleView
            }

        })
        findViewById<IndicatorView>(R.id.dealHistoryTabView).navigator = commonNavigate
        // Ties the strip to the same pager that init() gave the adapter, so paging and tab
        // selection follow each other.
        findViewById<IndicatorView>(R.id.dealHistoryTabView).setupWithViewPager(findViewById<SolidViewPager>(R.id.dealHistoryVpView))
        val balanceBoardView = findViewById<LinearLayout>(R.id.balanceBoardView)
        RectangleShadowDrawable.applyShadow(balanceBoardView)
        // The pay button only shows a toast; it opens no screen.
        findViewById<TextView>(R.id.btnGoToPay).setOnClickListener {
            showToastText(this@MyAccountActivity, "充值中心")
        }
    }

    class MyAccountPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Both fragments are built with the adapter and replaced by any instance the fragment
         * manager restores, so showConsumeHistory and showRechargeHistory fill the same instances
         * the pager shows.
         */
        private var consumeFragment = ConsumeHistoryFragment()
        private var rechargeFragment = RechargeHistoryFragment()

        /**
         * After recreation, the fragment manager can return a restored fragment without calling
         * getItem. For example, position 1 then yields the restored ConsumeHistoryFragment, and
         * consumeFragment is switched to it.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            when (fragment) {
                is ConsumeHistoryFragment -> consumeFragment = fragment
                is RechargeHistoryFragment -> rechargeFragment = fragment
            }
            return fragment
        }

        fun showConsumeHistory(historyBean: ConsumeHistoryBean) {
            consumeFragment.setHistoryData(historyBean)
        }

        fun showRechargeHistory(historyBean: RechargeHistoryBean) {
            rechargeFragment.setHistoryData(historyBean)
        }

        /**
         * Position 1 gives the consume fragment; position 0, and any other value, gives the
         * recharge fragment.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                1 -> {
                    consumeFragment
                }
                else -> {
                    rechargeFragment
                }
            }
        }

        override fun getCount(): Int {
            // This count drives both the pager and the tab count in the navigator adapter.
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence {
            // The titles follow the same mapping as getItem, with 0 for recharge and 1 for
            // consume. The empty title is for positions outside the count of two.
            return when (position) {
                1 -> {
                    "消费记录"
                }
                0 -> {
                    "订单记录"
                }
                else -> {
                    ""
                }
            }
        }
    }

}
