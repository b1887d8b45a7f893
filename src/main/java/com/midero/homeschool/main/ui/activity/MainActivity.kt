/*
 * The app's main screen: a bottom TabLayout drives a ViewPager of tab fragments, and the page set
 * is rebuilt whenever MainViewModel.isVipTabEnabled changes. pagerAdapter and vipTabEnabled record
 * which tabs are built, and every rebuild runs clearTabs, then setupTabs, then a tab selection.
 * EventBus handlers switch tabs, forward Bluetooth pen messages and play pen media through
 * aliVodPlayerHelper. Sticky-event handlers are registered again on every onResume, and the player
 * is released in onDestroy.
 */
package com.midero.homeschool.main.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.midero.homeschool.App
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.bluetoothpen.params.PenCodeHolder
import com.midero.homeschool.bluetoothpen.params.PenFlagA
import com.midero.homeschool.bluetoothpen.params.PenFlagB
import com.midero.homeschool.bluetoothpen.params.PenFlagG
import com.midero.homeschool.bluetoothpen.params.PenFlagH
import com.midero.homeschool.bluetoothpen.params.PenMediaHolder
import com.midero.homeschool.bluetoothpen.params.PenNameHolder
import com.midero.homeschool.bluetoothpen.ui.activity.ParseQuestionActivity
import com.midero.homeschool.bluetoothpen.ui.activity.PlayQuestionAudioActivity
import com.midero.homeschool.bluetoothpen.viewmodel.BluetoothPenViewModel
import com.midero.homeschool.main.OutsideOpenAppHelper
import com.midero.homeschool.main.event.MainRefreshEvent
import com.midero.homeschool.main.holder.BundleArgs
import com.midero.homeschool.main.holder.EmptyHolderF
import com.midero.homeschool.main.holder.IndexedIntHolder
import com.midero.homeschool.main.holder.IntValueHolder
import com.midero.homeschool.main.holder.LabelHolder
import com.midero.homeschool.main.holder.ObjectWrapper
import com.midero.homeschool.main.holder.PenMediaItem
import com.midero.homeschool.main.holder.TextHolder
import com.midero.homeschool.main.ui.fragment.BaseTabFragment
import com.midero.homeschool.main.ui.fragment.TabDiscoveryFragment
import com.midero.homeschool.main.ui.fragment.TabMyMaterialFragment
import com.midero.homeschool.main.ui.fragment.TabPersonalFragment
import com.midero.homeschool.main.ui.fragment.TabVipStudyFragment
import com.midero.homeschool.main.ui.fragment.TabWrongBookFragment
import com.midero.homeschool.main.ui.lifecycle.EventbusObserver
import com.midero.homeschool.main.ui.view.TabView
import com.midero.homeschool.main.viewmodel.MainViewModel
import com.midero.homeschool.main.viewmodel.VipStudyViewModel
import com.midero.homeschool.mediaplayer.activity.VideoPlayerActivity
import com.midero.homeschool.system.AnalyticsHelper
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.event.LoginComplete
import com.midero.homeschool.user.ui.activity.LoginActivity
import com.midero.homeschool.user.viewmodel.ParentLockViewModel
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.showToastText
import com.midero.mediaplayer.AliVodPlayerHelper
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.view.BoardShadowDrawable
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {

    init {
        label = "MainActivity"
    }

    /**
     * Null until setupTabs first runs. The user-info observer treats null or an emptied id list as
     * tabs that are not built yet.
     */
    @Volatile
    private var pagerAdapter: MemberPagerAdapter? = null
    /**
     * The VIP setting the current tabs were built with. It is compared with
     * MainViewModel.isVipTabEnabled to decide whether the tab bar must be rebuilt.
     */
    @Volatile
    private var vipTabEnabled = true

    /**
     * Scoped to this activity through ViewModelProviders and created on first access, which is the
     * bindViewPager call in onCreate.
     */
    val mainViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this).get(MainViewModel::class.java)
    }

    private val vipStudyViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this).get(VipStudyViewModel::class.java)
    }


    /**
     * Added as a lifecycle observer in onCreate. The event handlers below pass their work to it
     * through dispatchOrQueue.
     */
    private val eventbusObserver = EventbusObserver()
    /**
     * Assigned in onCreate. The player callbacks, playPenUrl, releasePlayer and the sticky
     * ObjectWrapper handler all depend on that assignment.
     */
    lateinit var aliVodPlayerHelper: AliVodPlayerHelper

    @SuppressLint("SetTextI18n", "CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        lifecycle.addObserver(eventbusObserver)

        mainViewModel.bindViewPager( mainViewLayout)

        mainViewModel.setTabLayout(bootomTabLayout)


        // Keeps the tab indicator in step when the page changes. The listener below covers the
        // other direction, from tab to page.
        mainViewLayout.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(bootomTabLayout))
        bootomTabLayout.addOnTabSelectedListener(object : ViewPagerTabListener(mainViewLayout) {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.let {
                    // The pager moves to the tab's position, through the base listener, only when
                    // the callback's flag is false.
                    mainViewModel.onTabSelected(it, pagerAdapter) {
                        if (!it) {
                            super.onTabSelected(tab)
                        }
                    }
                    (it.customView as TabView).let {
                        // Tracking goes by tab id, not position, so it stays right whether or not
                        // the VIP tab exists. Id 4, the wrong book, sends no event.
                        when (it.getDistinctId()) {
                            0 -> AnalyticsHelper.trackEvent(this@MainActivity,"vip_tab")
                            1 -> AnalyticsHelper.trackEvent(this@MainActivity,"discover_tab")
                            2 -> AnalyticsHelper.trackEvent(this@MainActivity,"study_tab")
                            3 -> AnalyticsHelper.trackEvent(this@MainActivity,"mine_tab")
                        }
                    }
                }
            }

        })
        // Pages are switched through the bottom tabs only
        mainViewLayout.setSwipeEnabled(false)

        // Runs on each user-info update, including null. The parent lock refresh and pen check
        // need a user, but the tab logic runs in both cases.
        UserBiz.instance.observeUserInfo(this) {
            if (it != null) {
                ParentLockViewModel.refreshLock(this)
                mainViewModel.checkBluetoothPen(this)

            }
            // Build the tabs once, rebuild them when the VIP tab setting changed
            if (pagerAdapter == null || pagerAdapter?.distinctIds?.isEmpty() == true) {
                vipTabEnabled = MainViewModel.isVipTabEnabled(this)
                setupTabs()
                switchTab()
            } else {
                // For example, tabs built with VIP on and the setting now off: clearTabs runs,
                // then setupTabs builds ids [1, 4, 2, 3], and switchTab selects id 1.
                val enabled = MainViewModel.isVipTabEnabled(this)
                if (vipTabEnabled != enabled) {
                    clearTabs()
                    vipTabEnabled = enabled
                    setupTabs()
                    switchTab()
                }
            }
        }

        // The grade check and the outside-open attempt run whether or not the login state was
        // restored.
        UserBiz.instance.restoreLoginState(this) { isRestoreSuccess, _ ->
            if (isRestoreSuccess) {
                UserBiz.instance.requestUserInfo(this)
            }
            mainViewModel.checkGradeInfo(this)
            OutsideOpenAppHelper.tryOpen(this)
        }

        BoardShadowDrawable.applyTo(
            shadowView,
            intArrayOf(Color.parseColor("#ffffff")),
            dpToPx(this, 20f),
            Color.parseColor("#15000000"),
            dpToPx(this, 13f),
            0,
            -dpToPx(this, 2f)
        )

        aliVodPlayerHelper = AliVodPlayerHelper(this)
        // playPenUrl only prepares the source. Playback and the progress timer start in
        // onPrepared2. Pauses and completion are reported to other screens as PenFlagB and
        // PenFlagG events.
        aliVodPlayerHelper.listener = (object : AliVodPlayerHelper.PlaybackListener() {
            override fun onPaused() {
                EventBusHelper.post(PenFlagB())
            }

            override fun onPrepared2() {
                aliVodPlayerHelper.startProgressTimer()
                aliVodPlayerHelper.startPlayback()
            }

            override fun onCompletion2() {
                EventBusHelper.post(PenFlagG())
            }

            override fun onError2(errorInfo: String) {
                showToastText(this@MainActivity, errorInfo)
            }

        })
    }

    // Tab ids: 0 VIP study, 1 discovery, 2 my material, 3 personal, 4 wrong book
    private fun setupTabs() {
        // The ids must follow the order of the addTab calls below, because pager position i shows
        // the fragment for tabItems[i] and tab i selects page i. With VIP on, the order is [0, 1,
        // 4, 2, 3].
        val tabItems = mutableListOf<Int>()
        if (vipTabEnabled) {
            // The VIP tab passes its unselected icon for both states and sets the selected look
            // through setBigImage.
            val vipTabLayout = TabView.createTab(
                bootomTabLayout,
                0, getString(R.string.vip_study), intArrayOf(
                    R.mipmap.icon_tab_vip_unselected,
                    R.mipmap.icon_tab_vip_unselected
                ), null
            ).also {
                (it.customView as TabView).setBigImage(R.mipmap.icon_tab_vip_selected)
            }
            TabView.addTab(bootomTabLayout, vipTabLayout)

            tabItems.addAll(mutableListOf<Int>(0, 1, 4, 2, 3))
        } else {
            tabItems.addAll(mutableListOf<Int>(1, 4, 2, 3))
        }
        TabView.addTab(bootomTabLayout, TabView.createTab(
            bootomTabLayout,
            1, getString(R.string.discovery), intArrayOf(
                R.mipmap.icon_tab_discover_unselected,
                R.mipmap.icon_tab_discover_selected
            ), null
        ))


        TabView.addTab(bootomTabLayout, TabView.createTab(
            bootomTabLayout,
            4, getString(R.string.wrong_book1), intArrayOf(
                R.mipmap.icon_tab_note_unselected,
                R.mipmap.icon_tab_note_selected
            ), null
        ))

        TabView.addTab(bootomTabLayout, TabView.createTab(
            bootomTabLayout,
            2, getString(R.string.my_material), intArrayOf(
                R.mipmap.icon_tab_data_unselected,
                R.mipmap.icon_tab_data_selected
            ), null
        ))

        TabView.addTab(bootomTabLayout, TabView.createTab(
            bootomTabLayout,
            3, getString(R.string.my), intArrayOf(
                R.mipmap.icon_tab_me_unselected,
                R.mipmap.icon_tab_me_selected
            ), null
        ))

        // A new adapter is built on every call. clearTabs has already emptied the previous
        // adapter's id list and cache.
        pagerAdapter = MemberPagerAdapter(supportFragmentManager, tabItems)
        mainViewLayout.adapter = pagerAdapter

        // With a limit of count minus one, every page stays alive once created: 5 tabs give a
        // limit of 4, and 4 tabs give 3.
        mainViewLayout.offscreenPageLimit = pagerAdapter!!.distinctIds.size - 1
    }

    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)

        // Runs once BaseActivity reports the global layout as complete, rather than in onCreate.
        mainViewModel.onMainStart(this)
    }


    /**
     * Maps pager positions to tab ids. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the
     * visible page's fragment is resumed.
     */
    class MemberPagerAdapter(fm: FragmentManager, val distinctIds: MutableList<Int>) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Keyed by pager position, not tab id. It is filled in instantiateItem and pruned in
         * destroyItem, and the LoginComplete handler reads it with mainViewModel.tabPosition.
         */
        var fragmentCache = SparseArray<BaseTabFragment>()
        override fun getCount(): Int {
            return distinctIds.size
        }

        override fun getItem(position: Int): Fragment {
            // Called only when the FragmentManager has no fragment stored under this item id. The
            // page is built from the tab id, not the position.
            return createTabFragment(distinctIds[position])
        }

        /** Fragments are kept under their tab id, so a rebuilt tab bar does not put one tab's page in another's place. */
        override fun getItemId(position: Int): Long {
            return distinctIds[position].toLong()
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Titles are empty because each tab shows its own TabView.
            return ""
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
            fragmentCache.remove(position)
        }

        /**
         * Every fragment is reported as gone, so notifyDataSetChanged after clearTabs drops all
         * old pages instead of reusing them at shifted positions. Their fragments are only
         * detached: a new adapter attaches each again, by tab id, with new views.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The cast holds because createTabFragment returns only BaseTabFragment instances.
            val obj = super.instantiateItem(container, position) as BaseTabFragment
            fragmentCache.put(position, obj)
            return obj
        }

    }


    /**
     * Clears the adapter's own id list in place, so getCount drops to 0 before
     * notifyDataSetChanged, which then removes every page. The tabs are removed last, and
     * setupTabs must follow before any selectTab.
     */
    private fun clearTabs() {
        (mainViewLayout.adapter as MemberPagerAdapter).let {
            it.distinctIds.clear()
            it.fragmentCache.clear()
            it.notifyDataSetChanged()
        }
        bootomTabLayout.removeAllTabs()
    }

    private fun switchTab() {
        // The default tab is id 0 when VIP is on, and id 1, discovery, otherwise.
        selectTab(if (vipTabEnabled) 0 else 1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeTabPlan(ctp: IndexedIntHolder) {
        eventbusObserver.findPendingOfSameType(ctp)?.let {
            eventbusObserver.removePendingEvent(it)
        }
        eventbusObserver.dispatchOrQueue(ctp) {
            var _vipTabEnabled = MainViewModel.isVipTabEnabled(this)
            if (vipTabEnabled != _vipTabEnabled) {
                vipTabEnabled = _vipTabEnabled
                // The rebuild is posted, not run inline. A value below zero skips selection, and
                // otherwise that tab id is selected 100 ms after the rebuild.
                handler.postDelayed({
                    clearTabs()
                    setupTabs()
                    if (ctp.value >= 0) {
                        handler.postDelayed({
                            selectTab(ctp.value)
                        }, 100)
                    }
                }, 0)
            }
        }
    }

    /**
     * Takes a tab id and turns it into a position with indexOf. For example, with VIP off, id 0
     * gives -1, getTabAt returns null and nothing is selected. The work is delayed 200 ms and
     * skipped while the activity is finishing.
     */
    private fun selectTab(tab: Int) {
        handler.postDelayed({
            if (!isFinishing) {
                try {
                    (mainViewLayout.adapter as MemberPagerAdapter).let { adapter ->
                        adapter.distinctIds.indexOf(tab).let {position ->
                            bootomTabLayout.getTabAt(position)
                                ?.let {
                                    mainViewModel.onTabSelected(it, adapter) {}
                                }
                        }
                    }
                } catch (e:Exception) {

                }
            }
        }, 200)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBluetoothPenMacMsg(msg: PenCodeHolder?) {
        msg?.let {
            (application as App).let {
                it.setPenMac(msg.code)
                handler.removeCallbacks(mainViewModel.bluetoothRunnable)
            }
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    fun onBluetoothPenMsg(msg: PenNameHolder?) {
        msg?.let {
            // The pen name is handed to BluetoothPenViewModel, which handles the BLE message.
            BluetoothPenViewModel.handleBleMessage(this@MainActivity, msg.name)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTabSwitchEvent(tabSwitch: BundleArgs) {
        // The switch itself is decided in MainViewModel.switchTab from the BundleArgs.
        eventbusObserver.dispatchOrQueue(tabSwitch) {
            mainViewModel.switchTab(tabSwitch)
        }
    }

    /** After a logout: the tabs and the grade check of a newly opened main screen, on its default tab. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainRefresh(event: MainRefreshEvent) {
        eventbusObserver.dispatchOrQueue(event) {
            clearTabs()
            vipTabEnabled = MainViewModel.isVipTabEnabled(this)
            setupTabs()
            switchTab()
            mainViewModel.checkGradeInfo(this)
        }
    }

    /**
     * Called from every onResume. Each handler is bound to one sticky event class through
     * EventBusHelper.withStickyEvent.
     */
    private fun registerStickyEvents() {
        EventBusHelper.withStickyEvent(EmptyHolderF::class.java) {
            // EmptyHolderF opens the login screen after 200 ms.
            handler.postDelayed({ LoginActivity.open() }, 200)
        }

        EventBusHelper.withStickyEvent(IndexedIntHolder::class.java) {
            onChangeTabPlan(it)
        }

        // Opens the screen that belongs to the wrapped pen content
        EventBusHelper.withStickyEvent(ObjectWrapper::class.java) {
            handler.postDelayed({
                val wrapper = it.value
                when(wrapper) {
                    is PenMediaItem -> {
                        // Pen audio opens its screen only while the player is actually playing.
                        if (aliVodPlayerHelper.isPlaying()) {
                            PlayQuestionAudioActivity.startWithMedia(
                                this,
                                wrapper.index,
                                wrapper.media
                            )
                        }
                    }
                    is TextHolder -> {
                        ParseQuestionActivity.startWithUrl(this, wrapper.text)
                    }
                    is LabelHolder -> {
                        // PenFlagB and then PenFlagA are posted before the video player opens.
                        EventBusHelper.post(PenFlagB())
                        EventBusHelper.post(PenFlagA())
                        VideoPlayerActivity.startVideoPlayer(this, wrapper.name)
                    }
                }

            },200)
        }

        EventBusHelper.withStickyEvent(LoginComplete::class.java) {
            // Acts only when the fragment at the current position needs user info.
            // createTabFragment marks ids 2, 3 and 4 this way through KEY_NEED_USER_INFO.
            val position = mainViewModel.tabPosition
            (pagerAdapter?.fragmentCache?.get(position))?.let { tabFragment ->
                if (tabFragment.needUserInfo) {
                    mainViewModel.reselectCurrentTab()

                    // Code 2 drops the pending IntValueHolder, code 1 replays it as a tab switch
                    if (it.code == 2) {
                        EventBusHelper.removeStickyEvent(IntValueHolder::class.java)
                    }

                    if (it.code == 1) {
                        EventBusHelper.withStickyEvent(IntValueHolder::class.java) {
                            mainViewModel.switchTab(BundleArgs(it.value))
                        }
                    }
                }
            }
        }
    }


    private fun playPenUrl(url: String?) {
        // A null or empty URL is ignored, so the `!!` below cannot fail.
        if (url.isNullOrEmpty()) {
            return
        }

        hideFloatingDragger(true)

        (application as App).let {
            // Pen state is reset before the new source is prepared. Playback starts later, in
            // onPrepared2.
            it.resetPenState()
        }

        aliVodPlayerHelper.prepareSource(url!!)

        AliVodPlayerHelper.checkVolume(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPenMediaMsg(msg: PenMediaHolder?) {
        // A missing holder, media item or URL gives null, which playPenUrl ignores.
        val url = msg?.media?.media?.url
        playPenUrl(url)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPenMediaStopMsg(msg: PenFlagH?) {
        releasePlayer()
    }

    override fun hideFloatingDragger(hide: Boolean) {
        floatingDragger?.let {
            it.hideClose()
        }
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        updateFloatingDragger()
        super.onResume()

        // The VIP status is fetched again on every resume.
        UserBiz.instance.fetchVipStatus(this)

        registerStickyEvents()
        // Also tried in the login-restore callback, so a launch can pass through either path.
        OutsideOpenAppHelper.tryOpen(this)
    }

    override fun onStart() {
        super.onStart()
        (application as App).let {
            // Brings back the pen audio screen if audio is playing, otherwise the parse screen if
            // parsing is under way. Audio takes precedence.
            if (it.isPenAudioPlaying()) {
                PlayQuestionAudioActivity.start(this)
            } else if (it.isPenParsing()) {
                ParseQuestionActivity.startParse(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        (application as App).let {
            // Pen state is reset and the stored MAC is cleared, then the BLE registration and the
            // player are released.
            it.resetPenState()
            it.setPenMac("")
        }

        BluetoothPenViewModel.unregisterBle(this)
        releasePlayer()
    }

    private fun releasePlayer() {
        // The progress timer and playback are stopped before the player is released.
        aliVodPlayerHelper.stopProgressTimer()
        aliVodPlayerHelper.stopPlayback()
        aliVodPlayerHelper.releasePlayer()
    }

    companion object {

        /**
         * The parameter is a tab id, not a pager position. An id outside 0 to 4, such as 5,
         * throws. Each fragment gets KEY_NEED_USER_INFO in its arguments: false for 0 and 1, true
         * for 2, 3 and 4.
         */
        fun createTabFragment(position: Int): BaseTabFragment {
            val args = Bundle()
            val fragment = when (position) {
                0 -> {
                    args.putBoolean("KEY_NEED_USER_INFO", false)
                    TabVipStudyFragment()
                }
                1 -> {
                    args.putBoolean("KEY_NEED_USER_INFO", false)
                    TabDiscoveryFragment()
                }
                2 -> {
                    args.putBoolean("KEY_NEED_USER_INFO", true)
                    TabMyMaterialFragment()
                }
                3 -> {
                    args.putBoolean("KEY_NEED_USER_INFO", true)
                    TabPersonalFragment()
                }
                4 -> {
                    args.putBoolean("KEY_NEED_USER_INFO", true)
                    TabWrongBookFragment()
                }
                else -> throw RuntimeException("Create TAB error !!!")
            }
            fragment.arguments = args
            return fragment
        }

        fun launchFromBase(activity: BaseActivity) {
            ActivityStack.startActivity(activity, MainActivity::class.java)
        }

        fun launch(act: Activity) {
            launchWithUri(act, null)
        }

        /**
         * The URI is set as the intent data only when it is not null. R.anim.none is used for both
         * the enter and the exit transition.
         */
        fun launchWithUri(act: Activity, uri: Uri?) {
            val intent = Intent(act, MainActivity::class.java)
            uri?.let { intent.data = it }
            act.startActivity(intent)
            act.overridePendingTransition(R.anim.none, R.anim.none)
        }
    }

    /**
     * Moves the pager to the selected tab's position with no smooth scroll, and ignores reselect
     * and unselect. MainActivity's listener falls back to this through super.
     */
    open class ViewPagerTabListener(private val viewPager: ViewPager) : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            viewPager.setCurrentItem(tab.position, false)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {

        }

    }
}
