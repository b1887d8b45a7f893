/*
 * Keeps the main screen's tab state and runs its startup checks for login, grade, Bluetooth pen,
 * ads and app updates. onTabSelected walks the adapter's cached fragments, resets the fragment of
 * the tab being left and readies the one being entered with its TabView bundle, then records the
 * new position and view. Guests choosing a tab in loginRequiredTabs are sent to login and the
 * pending tab is posted as a sticky event. switchTab and reselectCurrentTab act only after
 * setTabLayout has supplied the layout; before that they do nothing. checkBluetoothPen registers
 * the pen link and schedules bluetoothRunnable to unregister it later.
 */
package com.midero.homeschool.main.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import com.google.android.material.tabs.TabLayout
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.ad.ADHelper
import com.midero.homeschool.ad.biz.ADBiz
import com.midero.homeschool.bluetoothpen.biz.BluetoothDeviceBiz
import com.midero.homeschool.bluetoothpen.viewmodel.BluetoothPenViewModel
import com.midero.homeschool.main.biz.AppUpdateBiz
import com.midero.homeschool.main.holder.BundleArgs
import com.midero.homeschool.main.holder.IntValueHolder
import com.midero.homeschool.main.ui.activity.MainActivity
import com.midero.homeschool.main.ui.activity.SetNotLoginGradeActivity
import com.midero.homeschool.main.ui.fragment.BlueToothOpenDialogFragment
import com.midero.homeschool.main.ui.view.SolidViewPager
import com.midero.homeschool.main.ui.view.TabView
import com.midero.homeschool.user.GradeEnum
import com.midero.homeschool.user.GradeOptHelper
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.ui.activity.LoginActivity
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.network.NetworkState
import com.midero.toolkit.util.PreferenceUtil

class MainViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Distinct id of the tab most recently left, written by onTabSelected; reselectCurrentTab
     * switches back to it, and it is 0 until a tab has been left.
     */
    private var lastTabId: Int = 0
    /**
     * Null until the first onTabSelected, so the first selection resets no fragment.
     */
    private var currentTabView: TabView? = null
    /**
     * Holds the TabLayout position, not the distinct id, of the last selection; only onTabSelected
     * writes it.
     */
    var tabPosition: Int = 0
        private set
    private var tabLayout: TabLayout? = null
    /**
     * These numbers are matched against TabView.getDistinctId(), not against tab positions.
     */
    private val loginRequiredTabs = listOf(2, 3, 4)//需要登录的界面索引，2,3,4
    /**
     * One dialog instance is reused for every call, which is why checkBluetoothPen checks isAdded
     * before showing it.
     */
    private val bluetoothDialog = BlueToothOpenDialogFragment()

    /**
     * 蓝牙相关的runnable
     */
    val bluetoothRunnable = Runnable {
        BluetoothPenViewModel.unregisterBle(getApplication())
    }

    /**
     * Guests and users with no stored mac get no action. Offline with "bluetooth_open_show" true
     * (the default), registration waits for the dialog's onBluetoothEnabled callback; otherwise it
     * happens at once.
     */
    fun checkBluetoothPen(activity: BaseActivity) {
        //判断Mac地址 如未登录或者Mac地址为空直接返回
        if (!UserBiz.instance.isLoggedIn()) {
            return
        }
        val userInfo = UserBiz.instance.getCurrentUserInfo()
        if (TextUtils.isEmpty(userInfo?.data?.mac)) {
            return
        }
        //绑定蓝牙设备
        BluetoothDeviceBiz.instanceLazy.bindDevice(activity)
        //满足条件时先弹出蓝牙开启提示框
        val isBluetoothOpenShow = PreferenceUtil.getValue(activity, "bluetooth_open_show", true)
        if (!NetworkState.isConnected() && isBluetoothOpenShow) {
            // If the dialog is already showing, this call returns without registering; the pending
            // callback will do that.
            if (bluetoothDialog.isAdded) return
            bluetoothDialog.setCallback(object : BlueToothOpenDialogFragment.Callback {
                override fun onBluetoothEnabled() {
                    //蓝牙链接注册
                    BluetoothPenViewModel.registerBle(activity)
                    activity.handler.postDelayed(bluetoothRunnable, 1800000L)
                }
            })
            bluetoothDialog.show(activity.supportFragmentManager, "")
        } else {
            //蓝牙链接注册
            BluetoothPenViewModel.registerBle(activity)
            activity.handler.postDelayed(bluetoothRunnable, 1800000L)
        }
    }

    /**
     * Returns at once for a valid grade. Otherwise a logged-in user gets the grade-change flow,
     * whose result is ignored, and a guest is sent to SetNotLoginGradeActivity.
     */
    fun checkGradeInfo(activity: BaseActivity) {
        val grade = UserBiz.instance.getGrade(activity)
        if (GradeEnum.isValidGrade(grade)) {
            return
        }
        if (UserBiz.instance.isLoggedIn()) {
            GradeOptHelper().changeGrade(activity) { _, _ ->
            }
        } else {
            SetNotLoginGradeActivity.launch(activity)
        }
    }

    /**
     * 在启动命令中发起一些异步调用
     */
    fun onMainStart(activity: BaseActivity) {
        //刷新Session内容
        UserBiz.instance.refreshSession(activity)
        //检查应用更新，在1s后再执行检查
        activity.handler.postDelayed(AppUpdateTask(activity), 1000)
        // 加载最新的广告内容
        if (UserBiz.instance.isLoggedIn()) {
            // Ads load and the popup shows only for logged-in users, in that order.
            ADBiz.instance.loadAds(activity)
            ADHelper.showPopupAd(activity)
        }
    }


    /**
     * Holds the activity until it runs, 1000 ms after onMainStart posts it.
     */
    private class AppUpdateTask constructor(private val active: BaseActivity) : Runnable {
        override fun run() {
            AppUpdateBiz.checkUpdate(active)
        }
    }

    /**
     * complete receives true when a guest is redirected to login, and false otherwise.
     */
    fun onTabSelected(tab: TabLayout.Tab, adapter: MainActivity.MemberPagerAdapter?,
                      complete: (interrupte: Boolean) -> Unit) {
        if (adapter == null) return
        val customView = tab.customView as TabView
        val distinctId = customView.getDistinctId()
        val cache = adapter.fragmentCache
        // If the same tab is chosen again, for example old and new distinct id both 3, the same
        // fragment gets resetReady(null) and then onReady(bundle) in one pass.
        for (i in 0 until cache.size()) {
            val fragment = cache.valueAt(i)
            if (currentTabView != null) {
                if (currentTabView!!.getDistinctId() == fragment.tabIndex) {
                    lastTabId = fragment.tabIndex
                    fragment.resetReady(null)
                }
            }
            if (distinctId == fragment.tabIndex) {
                fragment.onReady(customView.bundle)
            }
        }
        // The bundle is cleared so that args set by switchTab reach the fragment only once.
        customView.bundle = null
        tabPosition = tab.position
        currentTabView = customView
        // Example: a guest picks the tab with id 3, so login opens, complete(true) runs, and
        // IntValueHolder(position, 3) is posted sticky, so a subscriber that registers later still
        // gets it.
        if (!UserBiz.instance.isLoggedIn() && loginRequiredTabs.contains(distinctId)) {
            LoginActivity.open()
            complete.invoke(true)
            // 传递待执行的
            EventBusHelper.postSticky(IntValueHolder(tab.position, distinctId))
        } else {
            complete.invoke(false)
        }
    }

    fun setTabLayout(tabLayout: TabLayout) {
        this.tabLayout = tabLayout
    }

    fun reselectCurrentTab() {
        val tabSwitch = BundleArgs(lastTabId)
        switchTab(tabSwitch)
    }

    /**
     * Looks up the tab whose distinct id equals tabSwitch.index. It stores the args in that view's
     * bundle, which onTabSelected then hands to fragment.onReady, and selects the tab. If no tab
     * matches, nothing changes.
     */
    fun switchTab(tabSwitch: BundleArgs) {
        val count = tabLayout?.tabCount ?: 0
        for (i in 0 until count) {
            val tab = tabLayout?.getTabAt(i) ?: throw NullPointerException()
            val view = tab.customView as TabView
            if (view.getDistinctId() == tabSwitch.index) {
                view.bundle = tabSwitch.args
                tab.select()
                break
            }
        }
    }

    fun bindViewPager(viewPager: SolidViewPager) {

    }

    companion object {
        /** The VIP-study tab is shown unless a secondary-school grade (7 to 12) is chosen. */
        fun isVipTabEnabled(ctx: Context): Boolean {
            return UserBiz.instance.getGrade(ctx) !in 7..12
        }

        /** True for a logged-in user; a guest is sent to login and gets false. */
        fun checkLogin(activity: BaseActivity): Boolean {
            if (UserBiz.instance.isLoggedIn()) {
                return true
            }
            LoginActivity.open()
            return false
        }

        fun isGradeSelected(ctx: Context): Boolean {
            return GradeOptHelper.isValidGrade(UserBiz.instance.getGrade(ctx))
        }
    }
}
