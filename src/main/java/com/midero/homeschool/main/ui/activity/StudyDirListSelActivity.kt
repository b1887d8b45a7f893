/*
 * A board-style overlay that lists the chapters of the subject held in VipStudyViewModel.SHARE.
 * After layout it flattens the subject's chapterMap into adapter items, marks the current chapter
 * and scrolls that item to the middle of the list. The screen closes when the sliding panel is
 * dragged fully out, when the backdrop is tapped, or when a ChapterWrapper event arrives. That
 * event also updates the shared current chapter when it differs.
 */
package com.midero.homeschool.main.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.BaseBoardActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.adapter.StudyDirListAdapter
import com.midero.homeschool.main.bean.StudyDirAdapterBean
import com.midero.homeschool.main.bean.VipStudySubjectData
import com.midero.homeschool.main.holder.ChapterFlag
import com.midero.homeschool.main.holder.ChapterWrapper
import com.midero.homeschool.main.viewmodel.VipStudyViewModel
import com.midero.homeschool.view.AdmireListView
import com.midero.homeschool.view.SlidingView
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.view.BoardShadowDrawable
import com.midero.toolkit.view.RectangleDrawable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StudyDirListSelActivity : BaseBoardActivity() {

    companion object {
        fun launch(activity: BaseActivity) {
            val param = Bundle()
            activity.startActivity(Intent(activity, StudyDirListSelActivity::class.java))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_dir_list_sel)
        BoardShadowDrawable.applyShadow(
            findViewById<ConstraintLayout>(R.id.dirListHeaderView)
        )
        // Gives the header flag a solid background in one color, with a 180dp value converted to
        // pixels.
        RectangleDrawable.applyBackground(
            findViewById(R.id.dirListHeaderFlagView),
            intArrayOf(Color.parseColor("#777B8B")),
            dpToPx(this, 180f)
        )
        findViewById<AdmireListView>(R.id.dirListContentView).adapter = dirListAdapter
        findViewById<SlidingView>(R.id.dirListView).setScrollListener(object :SlidingView.ScrollListener{
            override fun onPositionChanged(position: Int) {
                // Close once the list has been dragged all the way out
                val dragRange = findViewById<SlidingView>(R.id.dirListView).dragRange
                if (dragRange - position == 0) {
                    goBack()
                }
            }

            override fun onScrolled(offset: Int) {

            }

            override fun onOpened() {

            }

            override fun onClosed() {
            }
        })

        // A tap on the board's root view outside the panel closes the screen.
        findViewById<ConstraintLayout>(R.id.boardRootView).setOnClickListener {
            finish()
        }
    }

    /**
     * Rendering waits for global layout, so the list height used for centering has been measured.
     * If there is no study subject, the list stays empty.
     */
    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)
        VipStudyViewModel.SHARE.studySubject?.let {
            renderDirList(it)
        }
    }

    private val dirListAdapter = StudyDirListAdapter()

    private fun renderDirList(studySubject: VipStudySubjectData) {
        val chapterMap = studySubject.chapterMap
        // chapterMap is read by index through size and valueAt, so items follow its index order.
        val chapterCount = chapterMap.size()
        val curSelChapter = VipStudyViewModel.SHARE.curSelChapter
        var curSelItemPos = 0
        dirListAdapter.clearItems()

        for (i in 0 until chapterCount) {
            val chapters = chapterMap.valueAt(i)
            chapters.forEach {
                // This is an identity check: only the very same chapter instance held by the view
                // model gets marked as selected.
                val isSel = curSelChapter === it
                // 65536: level-1 chapter header item, 131072: sub-chapter item
                val item = if (it.isLevel1) {
                    StudyDirAdapterBean(65536, it, isSelected = isSel)
                } else {
                    StudyDirAdapterBean(131072, it, isSelected = isSel)
                }
                if (isSel) {
                    // itemCount is read before addItem, so it equals the new item's index. For
                    // example, with two items already added, the selected item gets position 2. If
                    // no item matches, the position stays 0.
                    curSelItemPos = dirListAdapter.itemCount
                }
                dirListAdapter.addItem(item)
            }
        }
        dirListAdapter.notifyDataSetChanged()
        // Scroll the selected chapter to the middle of the list
        handler.postDelayed({
            findViewById<AdmireListView>(R.id.dirListContentView).centerItem(
                curSelItemPos,
                findViewById<AdmireListView>(R.id.dirListContentView).height / 2
            )
        }, 300)
    }

    /**
     * Runs on the main thread. It finishes the screen first, then replaces the shared chapter only
     * if it is unequal to the current one, passing a ChapterFlag built with true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelStudyDir(chapterWrapper: ChapterWrapper) {
        finish()
        if (VipStudyViewModel.SHARE.curSelChapter != chapterWrapper.chapter) {
            VipStudyViewModel.SHARE.setCurSelChapter(chapterWrapper.chapter, ChapterFlag(chapterWrapper.chapter,true))
        }
    }
}
