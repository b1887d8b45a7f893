/*
 * Shows a subject's textbook editions as a cover pager above a list of reference books for the
 * selected cover. Choosing a cover loads its reference books through EditionSettingViewModel.
 * Picking a book saves it behind a wait dialog; when the dialog's done animation ends, an event is
 * posted and the tab's child fragments are popped. Entry uses a shared element transition that
 * maps cover names to pager views. The state shared with the rest of the screen lives in two
 * activity-scoped view models. Subclasses can swap the layout, theme, reload logic and list style
 * through the open hooks.
 */
package com.midero.homeschool.main.ui.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.core.app.SharedElementCallback
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Transition
import androidx.transition.TransitionInflater
import androidx.transition.TransitionListenerAdapter

import com.midero.homeschool.BaseFragment
import com.midero.homeschool.R
import com.midero.homeschool.bindView
import com.midero.homeschool.main.adapter.EditionDetailAdapter
import com.midero.homeschool.main.holder.EmptyHolderN
import com.midero.homeschool.main.ui.SubjectTheme
import com.midero.homeschool.main.ui.view.RbSettingWaitDialog
import com.midero.homeschool.main.ui.view.edition.CoverViewPager
import com.midero.homeschool.main.viewmodel.EditionSettingViewModel
import com.midero.homeschool.main.viewmodel.VipStudyViewModel
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.view.AdmireListView
import com.midero.toolkit.animation.DefaultAnimatorListener
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.view.BaseRecyclerView

open class SubjectEditionFragment : BaseFragment() {

    companion object {
        /** The shared element name of the cover at [index], as the edition grid gives it and onMapSharedElements reads it. */
        fun sharedElementName(index: Int) = "${index}_sedition_view"
    }

    /**
     * Scoped to the activity, so every fragment of that activity gets this same instance and its
     * state.
     */
    val viewModel: VipStudyViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProvider(baseActivity).get(VipStudyViewModel::class.java)
    }
    val esViewModel: EditionSettingViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProvider(baseActivity).get(EditionSettingViewModel::class.java)
    }


    val viewPager: CoverViewPager by bindView(this, R.id.viewPager)
    val detailListView: AdmireListView by bindView(this, R.id.detailListView)
    val subTitleView: TextView by bindView(this, R.id.subTitleView)
    val setGradeBtn: TextView by bindView(this, R.id.setGradeBtn)


    /**
     * Guards the isShowing checks in showLoadingDialog and dismissLoadingDialog, so a show and a
     * dismiss are never interleaved.
     */
    private val lock = Any()

    /** 加载效果显示 */
    val loadingDialog: RbSettingWaitDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RbSettingWaitDialog.create(baseActivity)
    }

    /**
     * Runs when a book is picked. Example: a save taking 1200 ms posts the dismiss 1800 ms later,
     * while one taking 3500 ms dismisses at once.
     */
    val detailListAdapter = EditionDetailAdapter(isAlternateLayout()) { book ->
        showLoadingDialog()
        // keep the dialog visible for at least waitTime ms
        val waitTime = 3000L
        val startSettingTime = System.currentTimeMillis()
        esViewModel.saveReferenceBook(book, {
            val endSetBookTime = System.currentTimeMillis()
            val costTime = endSetBookTime - startSettingTime
            if (costTime >= waitTime) {
                dismissLoadingDialog()
            } else {
                handler.postDelayed(fun() {
                    dismissLoadingDialog()
                }, waitTime - costTime)
            }
        })
    }

    private fun playEnterAnimation() {
        val listAnim = mutableListOf<Animator>()
        val alphaAnim = ObjectAnimator.ofFloat<View>(subTitleView, View.ALPHA, 0.5F, 1.0F)
        listAnim.add(alphaAnim)
        // Slides down from one subtitle height above its place while fading in. If the view has no
        // height yet, only the fade shows.
        val transAnim = ObjectAnimator.ofFloat<View>(subTitleView, View.TRANSLATION_Y, -subTitleView.height.toFloat(), 0.0F)
        listAnim.add(transAnim)

        val anim = AnimatorSet().apply {
            duration = 200
            interpolator = AccelerateDecelerateInterpolator()
            playTogether(listAnim)
            addListener(NoOpAnimatorListener())
        }
        anim.start()
    }

    private fun bindDetailListData(position: Int) {
        // The position must be a valid index into textbooks.
        val book = esViewModel.textbooks[position]
        // If the book lacks an id, basic info or subject, nothing loads and the list keeps its old
        // items.
        if (book.basicInfo == null || book._id == null || book.basicInfo!!.subject == null) {
            return
        }
        val gradeId = UserBiz.instance.getGrade(baseActivity)
        val id = book._id!!
        val subject = book.basicInfo!!.subject!!
        // A null result leaves the list as it is. Otherwise the items are replaced and the
        // fall-down layout animation set in createView is replayed.
        esViewModel.loadReferenceBooks(id, subject, gradeId, isAlternateLayout()) { books ->
            if (books != null) {
                detailListAdapter.clearItems()
                detailListAdapter.addItems(books)
                detailListView.scheduleLayoutAnimation()
            }
        }
    }


    /**
     * Hook for subclasses to supply a different layout with the same view ids.
     */
    protected open fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_subject_edition, container, false)
    }

    protected open fun resolveTheme(): SubjectTheme {
        // Falls back to LANGUAGE when the current subject name matches no theme.
        return SubjectTheme.fromSubjectName(VipStudyViewModel.getCurSubjectName(baseActivity)) ?: SubjectTheme.LANGUAGE
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = createContentView(inflater, container)
        rootView.setBackgroundColor(resolveTheme().backgroundColor)
        setGradeBtn.text = esViewModel.getGradeName()
        // Stored on the list, so each scheduleLayoutAnimation in bindDetailListData replays it.
        val animation = AnimationUtils.loadLayoutAnimation(baseActivity, R.anim.layout_fall_down)
        detailListView.layoutAnimation = animation
        detailListView.adapter = detailListAdapter
        detailListView.addItemDecoration(BaseRecyclerView.DividerDecoration(baseActivity, 12F).apply {
            setFlags(BaseRecyclerView.rightFlag or BaseRecyclerView.topFlag)
        })
        viewPager.vp.setPageTransformer(false, NoOpPageTransformer())
        viewPager.setViews(esViewModel.loadCoverViews(baseActivity))
        // Each cover selection reloads the reference list for that index.
        viewPager.selCallback = {
            bindDetailListData(it)
        }
        // Tapping the cover pager closes this screen, but only if the back stack has an entry to
        // pop.
        viewPager.setOnClickListener {
            parentFragmentManager.run {
                if (backStackEntryCount >= 1) {
                    popBackStack()
                }
            }
        }
        // Reopens the pager on the textbook index kept in the view model.
        viewPager.vp.currentItem = esViewModel.position
        ViewClickHelper.bindClick(setGradeBtn) {
            // After the grade changes, the label is refreshed and all textbooks are reloaded for
            // the new grade.
            esViewModel.changeGrade(baseActivity) {
                setGradeBtn.text = esViewModel.getGradeName()
                reLoadData()
            }
        }
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val transition = TransitionInflater.from(context).inflateTransition(R.transition.subject_edition)
        sharedElementEnterTransition = transition
        transition.addListener(object : TransitionListenerAdapter() {
            override fun onTransitionStart(transition: Transition) {
                // The subtitle animation starts together with the shared element transition.
                playEnterAnimation()
            }

            override fun onTransitionEnd(transition: Transition) {
                // This listener binds the list only when the stored position is 0. Other positions
                // are not bound here.
                if (esViewModel.position == 0) {
                    bindDetailListData(0)
                }
            }
        })
        setEnterSharedElementCallback(object : SharedElementCallback() {
            override fun onMapSharedElements(names: MutableList<String>, sharedElements: MutableMap<String, View>) {
                for (name in names) {
                    // Each name is sharedElementName(index): "2_sedition_view" maps to viewList[2].
                    val index = name.split("_").first().toInt()
                    val view = viewPager.viewList[index]
                    // Giving the pager view the incoming name lets the framework pair it with the
                    // grid's cover.
                    view.transitionName = name
                    sharedElements.put(name, view)
                }
            }
        })
    }


    /**
     * Clears the covers and list first. If taskEditionStatus is null, the screen stays empty.
     */
    protected open fun reLoadData() {
        resetViews()
        viewModel.taskEditionStatus?.run {
            esViewModel.loadTextbooks(viewModel.getSubjectName(), volume) {
                showFirstTextbook()
            }
        }
    }

    protected fun showFirstTextbook() {
        // When no textbooks loaded, the views stay cleared and position is left unchanged.
        if (esViewModel.textbooks.isEmpty()) return
        esViewModel.position = 0
        val book = esViewModel.textbooks[0]
        // The first book is selected and the covers are rebuilt before the list is bound, so index
        // 0 refers to the new data.
        esViewModel.selectTextbook(book)
        viewPager.setViews(esViewModel.loadCoverViews(baseActivity))
        bindDetailListData(0)
    }


    fun showLoadingDialog() {
        synchronized(lock, fun() {
            if (!loadingDialog.isShowing) {
                // Skips showing while the activity is finishing.
                if (!baseActivity.isFinishing) {
                    loadingDialog.show()
                }
            }
        })
    }

    fun dismissLoadingDialog() {
        synchronized(lock, fun() {
            if (loadingDialog.isShowing) {
                // Nothing happens if the dialog is not showing. Otherwise the event, the dismiss
                // and the pop all wait for the done animation to end.
                loadingDialog.playDoneAnimation(object : DefaultAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The event is posted plainly when the parent is TabVipStudyFragment and
                        // as sticky otherwise.
                        if (parentFragment is TabVipStudyFragment) {
                            EventBusHelper.post(EmptyHolderN())
                        } else {
                            EventBusHelper.postSticky(EmptyHolderN())
                        }
                        loadingDialog.dismiss()
                        popTabFragments()
                    }
                })
            }
        })
    }

    protected fun resetViews() {
        viewPager.clearViews()
        detailListAdapter.clearItems()
    }

    /**
     * Does nothing unless the parent fragment is TabVipStudyFragment.
     */
    protected open fun popTabFragments() {
        (parentFragment as? TabVipStudyFragment)?.popAllChildFragments()
    }

    /**
     * Read while detailListAdapter is built during construction, and again for each reference
     * load. An override should therefore return a constant that does not rely on subclass fields.
     */
    protected open fun isAlternateLayout(): Boolean = false
}
