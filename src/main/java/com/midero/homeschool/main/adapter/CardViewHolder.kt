/*
 * Renders one chapter card in a RecyclerView: a themed card with a circular medal progress, a
 * "done/total" label, and up to three collapsible content groups (preStudy, homework,
 * consolidate), each with its own StudyItemViewHolder. Theme colors are applied once, in init.
 * bindChapter runs on every reuse and clears the previous groups before it builds new ones.
 * Tapping the medal sends a logged-in user to a web page built from the shared VipStudyViewModel
 * selection, and anyone else to login.
 */
package com.midero.homeschool.main.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.bean.StudyChapter
import com.midero.homeschool.main.bean.StudyChapterContent
import com.midero.homeschool.main.ui.SubjectTheme
import com.midero.homeschool.main.ui.activity.WebViewActivity
import com.midero.homeschool.main.viewmodel.VipStudyViewModel
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.system.AnalyticsHelper
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.ui.activity.LoginActivity
import com.midero.homeschool.view.cardview.CustomCardView
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.util.ColorUtil
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.view.CircleProgressBar

/**
 * The theme is read only in init, so a recycled holder keeps the colors of the theme it was
 * created with.
 */
class CardViewHolder(subjectTheme: SubjectTheme, itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Set only by bindChapter and never reset to null. The group holders read it through their
     * chapter lambdas, so they see whatever chapter is current when they call.
     */
    var chapter: StudyChapter? = null
        private set
    private val medalProgressBar = itemView.findViewById<CircleProgressBar>(R.id.progressMedal)
    private val titleView = itemView.findViewById<TextView>(R.id.titleView)
    private val progressLabelView = itemView.findViewById<TextView>(R.id.txtProgressLabelView)
    private val progressInfoView = itemView.findViewById<TextView>(R.id.txtProgressInfoView)
    val cardView = itemView.findViewById<CustomCardView>(R.id.cardView)
    private val itemListView = itemView.findViewById<LinearLayoutCompat>(R.id.studyItemListView)
    /**
     * The theme's progress text color at alpha 126. It is used only for the "/total" part of the
     * progress label.
     */
    private val progressTextColor: Int
    /**
     * Group holders keyed by contentMap key, in the order they were added. clearItems empties this
     * list together with the item views, so the two stay in step.
     */
    private val itemHolders = mutableListOf<NameValue<String, StudyItemViewHolder>>()

    init {
        cardView.setCardBackgroundColor(subjectTheme.cardBackgroundColor[0])
        // The shadow uses the same theme color twice, the second time at alpha 2.
        cardView.setShadowColor(subjectTheme.cardBackgroundShadowColor, ColorUtil.withAlpha(subjectTheme.cardBackgroundShadowColor, 2))
        medalProgressBar.setCircleProgressColor(subjectTheme.progressColor)
        medalProgressBar.setCircleProgressSecondaryColor(subjectTheme.progressSecondaryColor)
        progressLabelView.setTextColor(subjectTheme.progressTxtColor)
        progressInfoView.setTextColor(subjectTheme.progressTxtColor)
        progressTextColor = ColorUtil.withAlpha(subjectTheme.progressTxtColor, 126)
        ViewClickHelper.bindClick(medalProgressBar) {
            AnalyticsHelper.trackEvent(itemView.context, "click_medal")
            // A logged-out user gets the login screen and no web page.
            if (!UserBiz.getInstance().isLoggedIn()) {
                LoginActivity.open()
                return@bindClick
            }
            // The cast throws ClassCastException if the holder's context is not a BaseActivity.
            val activity = itemView.context as BaseActivity
            val VipStudySVM = VipStudyViewModel.SHARE
            val studyLevel = VipStudySVM.studySubject
            // A missing level, chapter or content id becomes an empty string. The ids come from
            // the shared view model's current selection, not from this card's chapter.
            val levelId = studyLevel?.learningServerId ?: ""
            val chapterId = VipStudySVM.curSelChapter?.id ?: ""
            val contentId = VipStudySVM.curSelContent?.id ?: ""
            val params = WebViewContract.OpenNewWebPage()
            params.url = VipStudyViewModel.buildStudyUrl(activity, AppConfig.baseUrl, levelId, chapterId, contentId)
            params.titleBarVisible = false
            params.headBarTransparent = true
            WebViewActivity.start(activity, params)
        }
    }

    fun bindChapter(chapter: StudyChapter) {
        // Without this, a reused holder would keep the previous chapter's group views next to the
        // new ones.
        clearItems()
        this.chapter = chapter
        titleView.text = chapter.name
        // This runs before contentSize, completeContentCount and contentMap are read below.
        chapter.groupContent(VipStudyViewModel.SHARE.userStudyStatus)
        val cmp = chapter.contentSize
        medalProgressBar.setMaxProgress(cmp)
        medalProgressBar.setCurProgress(chapter.completeContentCount)
        // For example, 3 of 8 complete gives "3/8": "3" at 13dp, and "/8" in the faded
        // progressTextColor. The text always contains a slash, so indexOf never returns -1.
        val spanText = SpannableString("" + chapter.completeContentCount + "/" + cmp)
        spanText.setSpan(AbsoluteSizeSpan(13, true), 0, spanText.indexOf("/"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanText.setSpan(ForegroundColorSpan(progressTextColor), spanText.indexOf("/"), spanText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        progressInfoView.text = spanText
        bindContent(chapter)
    }

    private fun bindContent(chapter: StudyChapter) {
        // Any group changing its open state collapses all groups of this card
        val openStatusChanged = fun(sender: StudyItemViewHolder) {
            itemHolders.forEach { ih -> ih.value.collapse() }
        }
        // The keys are checked in a fixed order, so groups always appear as preStudy, homework,
        // consolidate. A missing or empty list adds no group.
        var pContentList: ArrayList<StudyChapterContent>? = chapter.contentMap["preStudy"]
        if (pContentList != null && pContentList.size > 0) {
            // this.chapter is assigned in bindChapter before bindContent runs, so the !! holds for
            // calls made after binding.
            val ivHolder = StudyItemViewHolder.create(itemListView, openStatusChanged) { this.chapter!! }
            itemHolders.add(NameValue("preStudy", ivHolder))
            itemListView.addView(ivHolder.itemView)
            // The group label comes from the first item in the list; a null label throws.
            val labelText = pContentList[0].labelText!!
            ivHolder.bind(StudyChapterGroup(labelText, pContentList))
        }
        pContentList = chapter.contentMap["homework"]
        if (pContentList != null && pContentList.size > 0) {
            val ivHolder = StudyItemViewHolder.create(itemListView, openStatusChanged) { this.chapter!! }
            itemHolders.add(NameValue("homework", ivHolder))
            itemListView.addView(ivHolder.itemView)
            val labelText = pContentList[0].labelText!!
            ivHolder.bind(StudyChapterGroup(labelText, pContentList))
        }
        pContentList = chapter.contentMap["consolidate"]
        if (pContentList != null && pContentList.size > 0) {
            val ivHolder = StudyItemViewHolder.create(itemListView, openStatusChanged) { this.chapter!! }
            itemHolders.add(NameValue("consolidate", ivHolder))
            itemListView.addView(ivHolder.itemView)
            val labelText = pContentList[0].labelText!!
            ivHolder.bind(StudyChapterGroup(labelText, pContentList))
        }
        // Exactly one group is expanded. For example, if no group is last studied and homework
        // exists, homework opens even when preStudy comes first.
        if (itemHolders.isNotEmpty()) {
            // Expand the last studied group, else the homework group, else the first one
            val targetHolder = itemHolders.firstOrNull { ih -> ih.value.isLastStudied }
                    ?: itemHolders.firstOrNull { ih -> ih.name == "homework" }
                    ?: itemHolders[0]
            targetHolder.value.expand()
        }
        itemListView.requestLayout()
    }

    /**
     * Removes the group views and their holders but leaves the chapter field set.
     */
    fun clearItems() {
        itemListView.removeAllViews()
        itemHolders.clear()
    }
}
