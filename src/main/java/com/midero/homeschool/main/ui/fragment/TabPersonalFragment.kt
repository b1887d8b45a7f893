/*
 * Builds the personal tab, which shows the user's portrait, name and grade, a horizontal list of
 * public classes, VIP badges and a coupon red dot, and sends taps on its entries to other screens.
 * createView only inflates the layout. onDelayedLoad then wires the list, the shadows, the click
 * bindings, the scroll listener and the VIP-status observer. onReady refreshes the public classes
 * and loads the coin account, whose latestDate is compared with the stored "COUPON_LAST_TIME" to
 * decide the red dot. Tapping the coupon entry writes that date back and hides the dot.
 */
package com.midero.homeschool.main.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.coupon.activity.MyCouponActivity
import com.midero.homeschool.helpcenter.HelpActivity
import com.midero.homeschool.helpcenter.HelpEnum
import com.midero.homeschool.main.adapter.PublicClassAdapter
import com.midero.homeschool.main.holder.PublicClassItem
import com.midero.homeschool.main.ui.activity.MessageActivity
import com.midero.homeschool.main.ui.activity.SettingActivity
import com.midero.homeschool.main.ui.activity.WebViewActivity
import com.midero.homeschool.main.viewmodel.PublicClassViewModel
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.thirdparty.qiyucs.QiyuCSBiz
import com.midero.homeschool.user.GradeEnum
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.bean.UserCoinAccount
import com.midero.homeschool.user.bean.UserInfo
import com.midero.homeschool.user.bean.VipStatus
import com.midero.homeschool.user.ui.activity.MyAccountActivity
import com.midero.homeschool.user.ui.activity.PersonInfoActivity
import com.midero.homeschool.user.ui.activity.UseVipCodeActivity
import com.midero.homeschool.user.viewmodel.MyAccountViewModel
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.util.prefs.SharedPrefsUtil
import com.midero.toolkit.view.BaseRecyclerView
import com.midero.toolkit.view.RectangleShadowDrawable
import kotlinx.android.synthetic.main.fragment_tab_personal.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TabPersonalFragment : BaseTabFragment() {
    init {
        // Assigned at construction, so the value is already set before any lifecycle callback of
        // the base class runs.
        tabIndex = 3
    }

    /**
     * Scoped to this fragment through ViewModelProviders.of(this) and created on first use, so the
     * click handlers, onDelayedLoad and onReady all share one instance.
     */
    private val viewModel: PublicClassViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this).get(PublicClassViewModel::class.java)
    }
    /**
     * Lazy, so the 30dp-to-pixel conversion runs only on first access, after the fragment is
     * attached and baseActivity is available.
     */
    private val scrollDistance: Int by lazy {
        baseActivity.dpToPx(30f)
    }
    /**
     * One listener serves every view bound in onDelayedLoad and dispatches on the view id. A view
     * whose id is not listed here does nothing when tapped.
     */
    private val clickListener: (View) -> Unit = {
        when (it.id) {
            R.id.btnBell -> {
                MessageActivity.launch()
            }
            R.id.btnSetting -> {
                SettingActivity.launch()
            }
            R.id.btnUseVipCode -> {
                UseVipCodeActivity.launch()
            }
            R.id.itemOnlineCustomerService -> {
                val context = it.context
                QiyuCSBiz.toCustomerServiceCentre(
                    context,
                    "", "个人主页(我)", "主界面-我-联系客服"
                )
            }
            R.id.itemHelper -> {
                HelpActivity.start(requireActivity() as BaseActivity, HelpEnum.HELP_CENTER_HOME)
            }
            R.id.moreActivityListBtn -> {
                viewModel.openActivityCenter(requireActivity() as BaseActivity)
            }
            R.id.vipCenterView -> {
                // Opens the VIP center page with no title bar, a transparent head bar and the
                // refresh flag set.
                val openNewWebPage = WebViewContract.OpenNewWebPage().apply {
                    url = AppConfig.myVipCenterEntry
                    titleBarVisible = false
                    headBarTransparent = true
                    refresh = true
                }
                WebViewActivity.start(baseActivity, openNewWebPage)
            }
            R.id.myAccountView -> {
                MyAccountActivity.start()
            }
            R.id.myCouponView -> {
                MyCouponActivity.open()
                // Storing latestDate makes the next onReady comparison fail, so the dot stays
                // hidden. If the coin account has not loaded yet, nothing is stored, and the dot
                // can come back on a later onReady.
                coinAccount?.let {
                    SharedPrefsUtil.putValue(baseActivity, "COUPON_LAST_TIME", it.latestDate)
                }
                myCouponDotView.visibility = View.GONE
            }
            R.id.personInfoView -> {
                //启动个人信息首页
                PersonInfoActivity.start(activity as BaseActivity)
            }
        }


    }
    /**
     * Created once with the fragment and reused for every list update. onOpenActivityDetailMessage
     * refreshes its rows by index.
     */
    private val adapter = PublicClassAdapter()
    /**
     * 绑定用户信息
     */
    override fun onUserInfoChanged(user: UserInfo?) {
        // A null user returns early and leaves the previously bound portrait, name and grade on
        // screen.
        user ?: return
        headImageView.setImage(user.portrait)
        nameView.text = user.name
        // A grade with no matching GradeEnum gives null, which leaves the grade view empty.
        gradeView.text = GradeEnum.findByGrade(user.grade)?.gradeInfo
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container, because the base fragment takes the returned view.
        // Match-parent params are set explicitly since the container may be null.
        rootView =
            inflater.inflate(R.layout.fragment_tab_personal, container, false)
        rootView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return rootView
    }

    /**
     * 订阅公开课点击事件：打开公开课并更新选中项
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenActivityDetailMessage(msg: PublicClassItem) {
        viewModel.openPublicClass(requireActivity() as BaseActivity, msg.bean)
        // msg.index must be the adapter position of the tapped item, so that only that row is
        // redrawn to reflect the change.
        adapter.notifyItemChanged(msg.index)
    }

    override fun onDelayedLoad() {
        super.onDelayedLoad()
        // The divider orientation 0 below matches this horizontal layout. The left and right flags
        // place the 12f spacing at the item sides.
        itemActivityListView.layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        itemActivityListView.addItemDecoration(
            BaseRecyclerView.DividerDecoration(
                requireContext(),
                12f
            ).apply {
                setOrientation(0)
                setFlags(
                    BaseRecyclerView.leftFlag or BaseRecyclerView.rightFlag)
            })
        itemActivityListView.adapter = adapter
        // A non-empty list clears the adapter and then replaces its items. A null or empty list
        // hides the whole section instead of showing an empty strip.
        viewModel.publicClasses.observe(this, Observer {
            if (it != null && it.size > 0) {
                itemActivityListLayout.visibility = View.VISIBLE
                adapter.clearItems()
                adapter.replaceItems(it)
            } else {
                itemActivityListLayout.visibility = View.GONE
            }
        })
        RectangleShadowDrawable.applyShadow(
            vipCenterView,
            colors = intArrayOf(
                Color.parseColor("#FFF6E3"),
                Color.parseColor("#FFDB90")
            ),
            shadowColor = Color.parseColor("#33A1A1A1"),
            shadowOffsetY = baseActivity.dpToPx(6f)
        )
        RectangleShadowDrawable.applyShadow(
            myAccountView,
            shadowColor = Color.parseColor("#33A1A1A1"),
            shadowOffsetY = baseActivity.dpToPx(8f)
        )
        RectangleShadowDrawable.applyShadow(
            myCouponView,
            shadowColor = Color.parseColor("#33A1A1A1"),
            shadowOffsetY = baseActivity.dpToPx(8f)
        )
        ViewClickHelper.bindClick(btnUseVipCode, clickListener)
        ViewClickHelper.bindClick(btnBell, clickListener)
        ViewClickHelper.bindClick(btnSetting, clickListener)
        ViewClickHelper.bindClick(itemOnlineCustomerService, clickListener)
        ViewClickHelper.bindClick(itemHelper, clickListener)
        ViewClickHelper.bindClick(moreActivityListBtn, clickListener)
        ViewClickHelper.bindClick(vipCenterView, clickListener)
        ViewClickHelper.bindClick(myAccountView, clickListener)
        ViewClickHelper.bindClick(myCouponView, clickListener)
        ViewClickHelper.bindClick(personInfoView, clickListener)
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // The title appears once scrollY reaches scrollDistance pixels and is set
                // INVISIBLE below it, which keeps its layout space. The checks skip redundant
                // visibility writes on every scroll event.
                if (scrollY >= scrollDistance) {
                    if (titleView.visibility != View.VISIBLE) {
                        titleView.visibility = View.VISIBLE
                    }
                } else {
                    if (View.INVISIBLE != titleView.visibility) {
                        titleView.visibility = View.INVISIBLE
                    }
                }
            }

        })
        UserBiz.getInstance().getVipStatusLiveData().observe(this, Observer<VipStatus?> {
            // All three badges are reset on each emission, so a VIP that expired since the last
            // update disappears. Invalid entries are skipped, style 1 shows the Chinese badge,
            // style 2 shows the math badge, and any other style is ignored.
            this@TabPersonalFragment.ivChinese.visibility = View.GONE
            this@TabPersonalFragment.ivMath.visibility = View.GONE
            this@TabPersonalFragment.ivMistake.visibility = View.GONE
            if (it != null && !it.learningVips.isNullOrEmpty()) {
                for (vip in it.learningVips!!) {
                    if (!vip.valid) {
                        continue
                    }
                    when (vip.style) {
                        1 -> {
                            //语文
                            this@TabPersonalFragment.ivChinese.visibility = View.VISIBLE
                        }
                        2 -> {
                            //数学
                            this@TabPersonalFragment.ivMath.visibility = View.VISIBLE
                        }
                    }
                }
            }
            // The mistake badge depends only on mistakeVip, whatever learningVips contains.
            if (it != null && it.mistakeVip?.valid == true) {
                //错题本
                this@TabPersonalFragment.ivMistake.visibility = View.VISIBLE
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Null until the loadCoinAccount callback in onReady delivers a value. The coupon click reads
     * it to record the latest date.
     */
    private var coinAccount: UserCoinAccount? = null

    override fun onReady(bundle: Bundle?) {
        super.onReady(bundle)
        // This refresh feeds publicClasses, which the observer set up in onDelayedLoad renders.
        viewModel.refreshPublicClasses()
        MyAccountViewModel.loadCoinAccount(baseActivity) {
            coinAccount = it
            // Any non-negative cardCount, including zero, updates the dot, while a negative count
            // leaves it unchanged. The stored time defaults to 0L, so on first run any positive
            // latestDate, say 1000, is greater than 0 and shows the dot.
            if (it.cardCount >= 0) {
                val lastCouponTime =
                    SharedPrefsUtil.getValue(baseActivity, "COUPON_LAST_TIME", 0L)
                if (it.latestDate > lastCouponTime) {
                    myCouponDotView.visibility = View.VISIBLE
                } else {
                    myCouponDotView.visibility = View.GONE
                }
            }
        }
    }
}
