/*
 * Shows the study cards for the selected subject as a horizontal, one-card-at-a-time list, with a
 * subject tab strip, a VIP status icon, a loading mask and an empty-state panel. State is shared
 * through two places: the activity-scoped viewModel and VipStudyViewModel.SHARE, which holds the
 * current subject, the selected chapter and the member status. loadSubjectData asks the view model
 * to resolve an edition and then load data. Chapter-change events go through chapterEventObserver
 * into bindChapterData, which rebuilds the card adapter from SHARE. When the card list stops
 * scrolling, the card in view becomes the new selection in SHARE.
 */
package com.midero.homeschool.main.ui.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.bindView
import com.midero.homeschool.main.adapter.StudyCardAdapter
import com.midero.homeschool.main.bean.StudyChapter
import com.midero.homeschool.main.holder.ChapterContentPair
import com.midero.homeschool.main.holder.ChapterContentWrapper
import com.midero.homeschool.main.holder.ChapterFlag
import com.midero.homeschool.main.holder.EmptyHolderN
import com.midero.homeschool.main.ui.SubjectTheme
import com.midero.homeschool.main.ui.activity.StudyDirListSelActivity
import com.midero.homeschool.main.ui.lifecycle.EventbusObserver
import com.midero.homeschool.main.ui.view.StudyCardSlidingView
import com.midero.homeschool.main.ui.view.SubjectTabView
import com.midero.homeschool.main.viewmodel.VipStudyViewModel
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.bean.UserInfo
import com.midero.homeschool.user.bean.VipStatus
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.setStatusBarColor
import com.midero.homeschool.view.AdmireListView
import com.midero.homeschool.view.IndicatorView
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.view.BaseRecyclerView
import com.midero.toolkit.view.RectangleDrawable

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subject switching happens from three places: a tab click, a swipe on studyCardSlidingView, and
 * the saved subject name read when the tabs are built.
 */
class TabVipStudyFragment : BaseTabFragment() {

    /**
     * Replaced by a new adapter on every bindChapterData call that reaches the chapter lookup, so
     * old adapter references go stale; null until the first such bind.
     */
    private var chapterAdapter: StudyCardAdapter? = null
    /**
     * Set to 90% of the card list width in initScrollMetrics and passed to each new adapter; it
     * stays 0 if a bind happens before the metrics are measured.
     */
    private var cardWidth: Int = 0
    /**
     * Set by showLoadingMask and cleared by hideLoadingMask, so a second show while the mask is up
     * returns early instead of restarting the animation.
     */
    @Volatile
    private var loadingShowing: Boolean = false

    /**
     * Scoped to the hosting activity, so other fragments using the same activity and class get
     * this same view model instance.
     */
    val viewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProvider(baseActivity).get(VipStudyViewModel::class.java)
    }

    val cardListView: AdmireListView by bindView(R.id.cardListView)
    val scrollView: NestedScrollView by bindView(R.id.scrollView)
    val chapterInfoView: LinearLayout by bindView(R.id.chapterInfoView)
    val rightHintView: LinearLayout by bindView(R.id.rightHintView)
    val leftHintView: LinearLayout by bindView(R.id.leftHintView)
    val secondarySelChapterInfoLayout: LinearLayout by bindView(R.id.secondarySelChapterInfoLayout)
    val vipStudyRootView: ConstraintLayout by bindView(R.id.vipStudyRootView)
    val titleSubjectNameView: TextView by bindView(R.id.titleSubjectNameView)
    val btnStudyDirSel: ImageView by bindView(R.id.btnStudyDirSel)
    val subjectTabLayout: IndicatorView by bindView(R.id.subjectTabLayout)
    val vipStatusView: ImageView by bindView(R.id.vipStatusView)
    val contentEmptyView: ConstraintLayout by bindView(R.id.contentEmptyView)
    val chapterNameView: TextView by bindView(R.id.chapterNameView)
    val studyCardSlidingView: StudyCardSlidingView by bindView(R.id.studyCardSlidingView)
    val titleChapterNameView: TextView by bindView(R.id.titleChapterNameView)
    val emptyHintTxtView: TextView by bindView(R.id.emptyHintTxtView)
    val loadingMaskView: ConstraintLayout by bindView(R.id.loadingMaskView)
    val loadAnimImgView: LottieAnimationView by bindView(R.id.loadAnimImgView)

    /**
     * 30dp in pixels; once the scroll view passes this offset the compact chapter header is shown.
     */
    private val distance by lazy {
        dpToPx(baseActivity, 30f)
    }

    /**
     * Visible height left for the cards below the chapter info block, e.g. a 1200px scroll view
     * with a 200px info block gives 1000.
     */
    private var minScrollHeight: Int = 0


    /**
     * Receives message 0, sent 300ms after the card list goes idle and cancelled by the next idle
     * event, so only the card where scrolling finally stops is selected.
     */
    private val scrollIdleHandler = object: Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                // 设置当前选中章节信息
                val idx: Int = cardListView?.layoutManager?.findFirstVisibleItemPosition() ?: Integer.MIN_VALUE
                if (this@TabVipStudyFragment.chapterAdapter?.items != null && idx >= 0
                        && idx < this@TabVipStudyFragment.chapterAdapter!!.itemCount) {
                    val item = this@TabVipStudyFragment.chapterAdapter!!.items[idx] as StudyChapter?
                    if (null != item) {
                        // Passing the card's chapter object keeps the selection identical to an
                        // entry of the adapter, which bindChapterData relies on when it compares
                        // by reference.
                        VipStudyViewModel.SHARE.setCurSelChapter(item, null)
                    }
                }
            }
        }
    }

    /**
     * Debounced from the scroll view listener: runs 300ms after the last scroll change and moves
     * the swipe hints and the sliding view's animation base line.
     */
    private val edgeAnimHandler = object: Handler() {
        override fun handleMessage(msg: Message) {
            // Keep the side hints vertically centred on the visible card area
            val curY = scrollView.scrollY - if (scrollView.scrollY > chapterInfoView.measuredHeight)
                chapterInfoView.measuredHeight else 0
            val baseY = curY + minScrollHeight/2f
            studyCardSlidingView.setEdgeAnimBaseY(baseY)
            val rightParams = rightHintView.layoutParams as ConstraintLayout.LayoutParams
            rightParams.topMargin = (baseY - rightHintView.measuredHeight/2f).toInt()
            // Reassigning the layout params is what makes the new top margin take effect on the
            // next layout pass.
            rightHintView.layoutParams = rightParams
            val leftParams = leftHintView.layoutParams as ConstraintLayout.LayoutParams
            leftParams.topMargin = (baseY - leftHintView.measuredHeight/2f).toInt()
            leftHintView.layoutParams = leftParams
        }
    }

    init {
        bindView<View>(R.id.headBarLayout)
        tabIndex = 0
    }

    /**
     * The touch listener consumes every touch so the cards under the mask can't be used while it
     * is up. The Lottie asset is loaded asynchronously, and the animation starts only when the
     * composition arrives, looping because repeatCount is set first.
     */
    private fun showLoadingMask() {
        synchronized(this.loadingShowing) {
            if (this.loadingShowing) {
                return
            }
            this.loadingShowing = true
            loadingMaskView.setOnTouchListener { _, _ -> true }
            loadingMaskView.visibility = View.VISIBLE
            loadingMaskView.setBackgroundColor(this.viewModel.subjectTheme.backgroundColor)

            val view = this.loadAnimImgView
            view.repeatCount = LottieDrawable.INFINITE
            LottieCompositionFactory.fromAsset(this.activity, "AeAnimation/LoadingHula.json")
                    .addListener { composition ->
                        view.setComposition(composition)
                        view.playAnimation()
                    }
        }
    }

    /**
     * Can be called when the mask is already hidden; it only resets the flag and hides the view.
     */
    private fun hideLoadingMask() {
        synchronized(this.loadingShowing) {
            loadingShowing = false
            loadingMaskView.visibility = View.GONE
        }
    }

    /**
     * Added as a lifecycle observer in createView; chapter events are handed to it rather than
     * bound directly.
     */
    private val chapterEventObserver = EventbusObserver()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStudyChapterChangedEvent(msg: ChapterFlag) {
        // ChapterFlag.enabled is passed on as the loading flag, which decides whether the mask
        // may be shown.
        chapterEventObserver.dispatchOrQueue(msg) { notification ->
            if (notification is ChapterFlag) {
                bindChapterData(notification.enabled)
            }
        }
    }

    /**
     * Rebuilds the cards for the level-1 group of the selected chapter. The titles are cleared
     * first so they stay empty when no header entry exists. A null selection empties the list and
     * drops the mask. A missing subject returns with the titles cleared and the mask left as it
     * was.
     */
    private fun bindChapterData(loading: Boolean = false) {
        val selectChapter = VipStudyViewModel.SHARE.curSelChapter
        chapterNameView.text = ""
        titleChapterNameView.text = ""
        if (selectChapter == null) {
            chapterAdapter?.clearItems()
            hideLoadingMask()
            return
        }
        val subject = VipStudyViewModel.SHARE.studySubject ?: return
        this.chapterAdapter = StudyCardAdapter(this.viewModel.subjectTheme, this.cardWidth)
        this.cardListView.adapter = chapterAdapter
        val chapters = subject.chapterMap[selectChapter.serialLvl1]
        var selAdapterIndex: Int = 0
        this.chapterAdapter!!.clearItems()
        for (chapter in chapters) {
            // An entry whose serialLvl2 is 0 is the group header: it only supplies the chapter
            // titles and gets no card.
            if (chapter.serialLvl2 == 0) {
                chapterNameView.text = chapter.name
                titleChapterNameView.text = chapter.name
                continue
            }
            this.chapterAdapter!!.addItem(chapter)
            // Uses reference equality, so the selection must be the same object stored in
            // chapterMap. With entries [header, A, B, C] and B selected, B is the second card
            // added and selAdapterIndex becomes 1.
            if (chapter === selectChapter) {
                selAdapterIndex = this.chapterAdapter!!.itemCount - 1
            }
        }
        // The mask is kept only when a scroll away from the first card is about to happen and
        // loading was requested; the card list's idle listener hides it once that scroll settles.
        if (selAdapterIndex > 0 && loading) {
            showLoadingMask()
        } else {
            hideLoadingMask()
        }
        this.chapterAdapter!!.notifyDataSetChanged()
        // The first argument is false when rightIndex is 1 and the second is false when leftIndex
        // is -1.
        this.viewModel.checkUnitPosition { leftIndex: Int, rightIndex: Int ->
            studyCardSlidingView.setCanSliding(1 != rightIndex, -1 != leftIndex)
        }
        // The 300ms delay gives the new adapter time to lay out before scrolling; if the fragment
        // is no longer visible by then, the scroll is skipped.
        handler.postDelayed(object: Runnable {
            override fun run() {
                if (cardListView == null || !isVisible()) {
                    return
                }
                cardListView.smoothScrollToPosition(selAdapterIndex)
            }
        }, 300)
    }

    /**
     * Calls popBackStack once per entry counted up front; those pops are asynchronous, so the
     * count is read only once, before any of them run.
     */
    fun popAllChildFragments() {
        val childManager = childFragmentManager
        val count = childManager.backStackEntryCount
        for (i in 0 until count) {
            childManager.popBackStack()
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_tab_vip_study, container, false)
        // Registered on every view creation.
        lifecycle.addObserver(chapterEventObserver)
        return rootView
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshVipSubjectData(event: EmptyHolderN) {
        // This event reloads the subject with the loading mask.
        loadSubjectData(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenStudyPointEvent(event: ChapterContentPair) {
        // Updates the shared selection before opening the content, so returning to this tab shows
        // the chapter that was opened.
        VipStudyViewModel.SHARE.setCurSelChapter(event.chapter, null)
        this.viewModel.openStudyContent(requireActivity() as BaseActivity, event.scc)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenIndependentReadAudio(event: ChapterContentWrapper) {
        this.viewModel.openStudyContent(baseActivity, event.scc, 2)
    }

    override fun onResume() {
        super.onResume()
        EventBusHelper.withStickyEvent(EmptyHolderN::class.java) { e ->
            loadSubjectData(true)
        }
        // 200ms after resuming, asks each card that currently has a bound view holder to lay out
        // again; positions without a holder are skipped.
        handler.postDelayed(object: Runnable {
            override fun run() {
                for (idx in 0 until (chapterAdapter?.itemCount ?: 0)) {
                    val holder = cardListView.findViewHolderForAdapterPosition(idx) ?: continue
                    holder.itemView.requestLayout()
                }
            }
        }, 200)
    }

    override fun onReady(savedState: Bundle?) {
        super.onReady(savedState)
        // The theme is applied before loading so that a mask or empty panel shown afterwards picks
        // up the current subject's background colour.
        applyThemeColors()
        loadSubjectData()
        refreshVipStatus()
        this.viewModel.showGetCardDialog(baseActivity)
    }

    /**
     * Shows the empty panel when there is no subject or its chapter list is null or empty;
     * otherwise hides it.
     */
    internal fun updateEmptyState() {
        val studySubject = VipStudyViewModel.SHARE.studySubject
        val studyallchapterlist = studySubject?.chapterlist

        if (studyallchapterlist == null || studyallchapterlist.isEmpty()) {
            showContentEmpty()
        } else {
            hideContentEmpty()
        }
    }

    /**
     * Clears the empty panel and any child fragment such as the edition grid before reloading.
     * checkTaskEditionStatus gets three callbacks: the first loads data for the resolved edition
     * and then updates the empty state; the second hides the mask and shows the edition grid; the
     * third only hides the mask. The first path leaves the mask up for bindChapterData or the
     * scroll idle listener to hide.
     */
    internal fun loadSubjectData(loading: Boolean = false) {
        hideContentEmpty()
        popChildBackStack()
        if (loading) {
            showLoadingMask()
        }
        this.viewModel.checkTaskEditionStatus(baseActivity, { edition ->
                                              this.viewModel.loadSubjectData(edition) { updateEmptyState() }
                                          }, {
                                              hideLoadingMask()
                                              showEditionGrid()
                                          }) {
                                              hideLoadingMask()
                                          }
        // Set right away from the saved subject name, without waiting for any of the callbacks.
        titleSubjectNameView.text = this.viewModel.getSubjectName()
    }

    /**
     * Added to the child back stack, so popChildBackStack in the next loadSubjectData removes it.
     * commitAllowingStateLoss allows the commit even after state has been saved.
     */
    @Synchronized
    private fun showEditionGrid() {
        val editionFragment = SubjectEditionGridFragment()
        val t = childFragmentManager.beginTransaction()
        t.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        t.add(R.id.editionFragment, editionFragment, SubjectEditionGridFragment::class.java.simpleName)
        t.addToBackStack(null)
        t.commitAllowingStateLoss()
    }

    /**
     * Needs measured views, so it only gives useful numbers after layout; cardWidth and the list's
     * minimum height both come from here.
     */
    private fun initScrollMetrics() {
        minScrollHeight = scrollView.measuredHeight - chapterInfoView.measuredHeight
        cardWidth = (cardListView.width * 0.9f).toInt()
        cardListView.setMinimumHeight(minScrollHeight)
    }

    /**
     * Builds one tab per SubjectTheme value in declaration order, each tagged with its theme. The
     * initial tab comes from the saved subject name, falling back to the first tab when the name
     * matches no theme.
     */
    private fun initSubjectTabs() {
        val navigator = CommonNavigator(baseActivity)
        navigator.adapter = object: CommonNavigatorAdapter() {
            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }

            override fun getCount(): Int {
                return SubjectTheme.values().size
            }

            override fun getTitleView(context: Context, idx: Int): IPagerTitleView {
                val theme = SubjectTheme.values()[idx]
                val subjectTabView = SubjectTabView(context)
                subjectTabView.setText(theme.subjectName)
                subjectTabView.tag = theme
                subjectTabView.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View?) {
                        val t = subjectTabView.tag as SubjectTheme
                        // A tab click saves the subject and then repeats the onReady sequence:
                        // colours, a masked reload, VIP status and the card dialog.
                        navigator.onPageSelected(t.ordinal)
                        this@TabVipStudyFragment.viewModel.saveCurSubjectName(t.subjectName)
                        applyThemeColors()
                        loadSubjectData(true)
                        refreshVipStatus()
                        this@TabVipStudyFragment.viewModel.showGetCardDialog(baseActivity)
                    }
                })
                return subjectTabView
            }
        }
        subjectTabLayout.navigator = navigator
        val theme = SubjectTheme.fromSubjectName(this.viewModel.getSubjectName())
        subjectTabLayout.selectTab(theme?.ordinal ?: 0)
    }

    /**
     * Stores the member status for the current subject in SHARE and chooses the icon. A missing
     * status or a non-VIP status shows the open icon, an invalid one shows the expired icon, and a
     * valid one shows the language or maths icon. A valid status for any other subject leaves the
     * previous image in place.
     */
    private fun refreshVipStatus() {
        val subjectName = viewModel.getSubjectName()
        val vipStatus: VipStatus? = UserBiz.getInstance().getVipStatusLiveData().value
        val memberStatus: VipStatus.VipMemberStatus? = vipStatus?.findVipMemberStatus(subjectName)
        VipStudyViewModel.SHARE.vipMemberStatus = memberStatus

        if (null == memberStatus) {
            vipStatusView.setImageResource(R.mipmap.vipstudy_memeber_status_open)
        } else if (!memberStatus.isVip) {
            vipStatusView.setImageResource(R.mipmap.vipstudy_memeber_status_open)
        } else if (!memberStatus.valid) {
            vipStatusView.setImageResource(R.mipmap.vipstudy_memeber_status_expired)
        } else {
            if (SubjectTheme.LANGUAGE.subjectName == subjectName) {
                vipStatusView.setImageResource(R.mipmap.vipstudy_memeber_status_language)
            } else if (SubjectTheme.MATHEMATICS.subjectName == subjectName) {
                vipStatusView.setImageResource(R.mipmap.vipstudy_memeber_status_math)
            }
        }
        // The bubble is shown only when the fragment is ready, resumed and visible at the same
        // time.
        if (isReady && isResumed && isVisible) {
            viewModel.showVipBubble(vipStatusView, subjectName)
        }
    }

    private fun applyThemeColors() {
        val name = this.viewModel.getSubjectName()
        val theme = SubjectTheme.fromSubjectName(name)
        // An unknown subject name falls back to the LANGUAGE theme, so subjectTheme is never left
        // null here.
        this.viewModel.subjectTheme = theme ?: SubjectTheme.LANGUAGE
        setStatusBarColor(requireActivity(), this.viewModel.subjectTheme.backgroundColor)
        vipStudyRootView.setBackgroundColor(this.viewModel.subjectTheme.backgroundColor)
        secondarySelChapterInfoLayout.setBackgroundColor(this.viewModel.subjectTheme.backgroundColor)
    }

    /**
     * Sets up the views once they can be measured. The card list becomes a horizontal pager with
     * paging touch slop and a snap helper. Swipes on the sliding view step the subject tab left or
     * right, stopping at the first and last tab. Scrolling the page toggles the compact header and
     * reschedules the hint positions. The method ends with a non-loading bindChapterData.
     */
    override fun onDelayedLoad() {
        super.onDelayedLoad()
        // Consumes touches so that taps on the compact header don't reach the cards underneath it.
        secondarySelChapterInfoLayout.setOnTouchListener { _, _ -> true }
        titleSubjectNameView.paint.isFakeBoldText = true
        initScrollMetrics()

        btnStudyDirSel.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                StudyDirListSelActivity.launch(requireActivity() as BaseActivity)
            }
        })

        // 设置当前选中章节信息
        cardListView?.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollIdleHandler.removeMessages(0)
                    scrollIdleHandler.sendEmptyMessageDelayed(0, 300)
                    // Idle also ends the masked scroll started by bindChapterData.
                    hideLoadingMask()
                }
            }
        })

        cardListView.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING)
        cardListView.layoutManager.orientation = RecyclerView.HORIZONTAL
        androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(cardListView)
        val decoration = BaseRecyclerView.DividerDecoration(cardListView.context, 16f)
        decoration.setOrientation(RecyclerView.HORIZONTAL)
        decoration.showDivider()
        decoration.setFlags(BaseRecyclerView.leftFlag or BaseRecyclerView.rightFlag or BaseRecyclerView.bottomFlag)
        cardListView.addItemDecoration(decoration)

        initSubjectTabs()

        studyCardSlidingView.setScrollListener(object: StudyCardSlidingView.ScrollListener() {
            override fun onSwipeLeftReleased() {
                val tab = subjectTabLayout.selectedTab() ?: 0
                if (tab == 0) {
                    return
                }
                subjectTabLayout.selectTab(tab - 1)
            }

            override fun onSwipeRightReleased() {
                val tab = subjectTabLayout.selectedTab() ?: 0
                if (tab >= SubjectTheme.values().size - 1) {
                    return
                }
                subjectTabLayout.selectTab(tab + 1)
            }

        })

        scrollView.setOnScrollChangeListener(object: NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Uses separate visibility checks so the view is changed only when its state
                // actually flips, not on every scroll tick.
                if (scrollY >= distance) {
                    if (secondarySelChapterInfoLayout.visibility != View.VISIBLE) {
                        secondarySelChapterInfoLayout.visibility = View.VISIBLE
                    }
                } else {
                    if (View.GONE != secondarySelChapterInfoLayout.visibility) {
                        secondarySelChapterInfoLayout.visibility = View.GONE
                    }
                }
                edgeAnimHandler.removeMessages(100)
                edgeAnimHandler.sendEmptyMessageDelayed(100, 300)
            }
        })

        // Positions the hints once at start, before any scroll has happened.
        edgeAnimHandler.sendEmptyMessageDelayed(100, 300)
        ViewClickHelper.bindClick(vipStatusView, NavigateToVipLambda(this))
        applyThemeColors()

        // Tied to this fragment's lifecycle, so a VIP status change refreshes the icon only while
        // the fragment is active.
        UserBiz.getInstance().getVipStatusLiveData().observe(this, object: Observer<VipStatus> {
            override fun onChanged(t: VipStatus?) {
                refreshVipStatus()
            }
        })

        bindChapterData()
    }

    @Synchronized
    private fun showContentEmpty() {
        contentEmptyView.setOnTouchListener { _, _ -> true }
        contentEmptyView.visibility = View.VISIBLE
        contentEmptyView.setBackgroundColor(this.viewModel.subjectTheme.backgroundColor)
        val radius = dpToPx(baseActivity, 24f)
        // The hint always uses the LANGUAGE card colour, whichever subject is active.
        RectangleDrawable.applyTo(emptyHintTxtView, SubjectTheme.LANGUAGE.cardBackgroundColor, radius)
    }

    @Synchronized
    private fun hideContentEmpty() {
        contentEmptyView.visibility = View.GONE
    }

    @Synchronized
    private fun popChildBackStack() {
        val t = childFragmentManager
        // Passing null with INCLUSIVE pops the whole child back stack, including the edition grid.
        t.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun onUserInfoChanged(userInfo: UserInfo?) {
        // do nothing
    }
}
