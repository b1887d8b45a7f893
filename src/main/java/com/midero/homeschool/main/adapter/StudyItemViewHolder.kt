/*
 * Builds and fills one expandable study group card outside any adapter. create inflates the card,
 * and bind replaces its rows with one row per chapter content and then expands it. Each row shows
 * an icon chosen by content type, plus either a medal for status 2 or a fixed status text
 * otherwise. Clickable rows and the optional read-topic area post events on EventBusHelper rather
 * than calling back. The chapter for a clicked row is fetched from chapterProvider at click time,
 * and bind also records whether any row is the user's last studied content.
 */
package com.midero.homeschool.main.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.midero.homeschool.R
import com.midero.homeschool.main.bean.StudyChapter
import com.midero.homeschool.main.bean.StudyChapterContent
import com.midero.homeschool.main.holder.ChapterContentPair
import com.midero.homeschool.main.holder.ChapterContentWrapper
import com.midero.homeschool.main.viewmodel.VipStudyViewModel
import com.midero.homeschool.util.EventBusHelper
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.view.RectangleDrawable

class StudyItemViewHolder private constructor(
        val itemView: View,
        openStatusChanged: (holder: StudyItemViewHolder)->Unit,
        val chapterProvider: ()->StudyChapter
) {
    private val nameView: TextView = itemView.findViewById(R.id.itemNameView)
    private val openButton: ImageView = itemView.findViewById(R.id.btnOpenOrClose)
    private val contentLayout: LinearLayoutCompat = itemView.findViewById(R.id.itemListContentView)
    private var lastStudied = false

    /**
     * Setting a listener makes these views clickable, so taps on the name or the open button are
     * consumed here and do nothing.
     */
    init {
        nameView.setOnClickListener(NoOpClickListener)
        openButton.setOnClickListener(NoOpClickListener)
    }

    val isLastStudied: Boolean
        get() = lastStudied

    /**
     * The container only supplies layout parameters to the inflated row. The row is not attached,
     * so the caller must add it.
     */
    private fun createPlanItemView(content: StudyChapterContent, container: ViewGroup = contentLayout): View {
        val v = LayoutInflater.from(itemView.context).inflate(R.layout.view_vip_study_item_plan, container, false)
        val iconView: ImageView = v.findViewById(R.id.iconView)
        val planNameView: TextView = v.findViewById(R.id.planNameView)
        val planName2View = v.findViewById<TextView>(R.id.planName2View)
        val txtStatusView: TextView = v.findViewById(R.id.txtStatusView)
        val imgStatusView: ImageView = v.findViewById(R.id.imgStatusView)
        iconView.setImageResource(getIconResource(content))
        planNameView.text = content.typeText
        // Only status 2 gets a medal (light when isStudyComplete) and a click handler. Any other
        // status shows the fixed text, dims the name and clears the row's listener.
        if(2 == content.status) {
            imgStatusView.visibility = View.VISIBLE
            txtStatusView.visibility = View.INVISIBLE
            imgStatusView.setImageResource(if(content.isStudyComplete) R.mipmap.medal_light else R.mipmap.medal_gray)
            v.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The content is read back from the tag set further down, and the chapter is
                    // fetched only now, so the click uses the provider's current chapter.
                    val content = view.tag as StudyChapterContent
                    val chapter = chapterProvider.invoke()
                    EventBusHelper.post(ChapterContentPair(content, chapter))
                }
            })
        }else {
            imgStatusView.visibility = View.INVISIBLE
            txtStatusView.visibility = View.VISIBLE
            txtStatusView.text = "即将更新"
            planNameView.setTextColor(itemView.context.resources.getColor(R.color.font_color_fourth))
            v.setOnClickListener(null)
        }
        // With an empty or null productTitle, the second name keeps the visibility set in the
        // layout.
        if(!content.productTitle.isNullOrEmpty()) {
            planName2View.visibility = View.VISIBLE
            planName2View.text = content.productTitle
        }
        v.tag = content

        return v
    }

    /**
     * Wraps the plain row inside the plan2 layout. The container argument only supplies the
     * context for the 8 dp radius, while inflation always uses contentLayout for layout
     * parameters. When audioStatus is true, the read-topic area is shown with a two-colour
     * gradient and posts the content on click.
     */
    private fun createPlanGroupView(content: StudyChapterContent, container: ViewGroup = contentLayout): View {
        val v = LayoutInflater.from(itemView.context).inflate(R.layout.view_vip_study_item_plan2, contentLayout, false) as LinearLayout
        v.addView(createPlanItemView(content, v))
        if(content.audioStatus) {
            val readTopicView = v.findViewById<ConstraintLayout>(R.id.readTopicView)
            readTopicView.visibility = View.VISIBLE
            RectangleDrawable.setGradientBackground(readTopicView,
                    intArrayOf(
                            Color.parseColor("#CCFFE0"),
                            Color.parseColor("#E1FEEC")
                    ),
                    dpToPx(container.context, 8f))
            ViewClickHelper.bindClick(readTopicView) {
                EventBusHelper.post(ChapterContentWrapper(content))
            }
        }

        return v
    }

    /**
     * Unknown types fall back to the same icon as wordPreview.
     */
    private fun getIconResource(content: StudyChapterContent): Int {
        return when(content.type) {
            "mathPreview" -> R.mipmap.study_icon_xkyr
            "textPreview" -> R.mipmap.study_icon_djzs
            "videoPreview" -> R.mipmap.study_icon_spqj
            "wordRead" -> R.mipmap.study_icon_zccp
            "wordPreview" -> R.mipmap.study_icon_zcyx
            "textReading" -> R.mipmap.study_icon_kwld
            "examination" -> R.mipmap.study_icon_sjcl
            "oralCalculation" -> R.mipmap.study_icon_kssl
            "assistant" -> R.mipmap.study_icon_zyjc
            "textRecite" -> R.mipmap.study_icon_bscp
            "exercise" -> R.mipmap.study_icon_qhlx
            else -> R.mipmap.study_icon_zcyx
        }
    }

    /**
     * Removing all views and clearing lastStudied first lets the same card be bound again without
     * keeping rows or state from the previous group. Assistant contents get the grouped view, and
     * all others get the plain row.
     */
    fun bind(bean: StudyChapterGroup) {
        nameView.text = bean.labelText
        contentLayout.removeAllViews()
        lastStudied = false
        bean.contentList.forEach {
            val view = when(it.type) {
                "assistant" -> {
                    createPlanGroupView(it)
                } else -> {
                    createPlanItemView(it)
                }
            }
            contentLayout.addView(view)
            // Once any content matches the last studied content id, the check stops and the flag
            // stays true for this bind.
            if(!lastStudied) {
                lastStudied = it.id == VipStudyViewModel.SHARE.userStudyStatus?.lastContentId
            }
        }
        expand()
    }

    /**
     * collapse and expand flip the open button vertically with scaleY. expand hides the button
     * with INVISIBLE, which keeps its space in the layout.
     */
    fun collapse() {
        contentLayout.visibility = View.GONE
        openButton.scaleY = 1f
        openButton.visibility = View.VISIBLE
    }

    fun expand() {
        contentLayout.visibility = View.VISIBLE
        openButton.scaleY = -1f
        openButton.visibility = View.INVISIBLE
    }

    companion object {
        fun create(parent: ViewGroup,
                   openStatusChanged: (holder: StudyItemViewHolder) -> Unit,
                   getChapter:()->StudyChapter): StudyItemViewHolder {
            return StudyItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.view_vip_study_item, parent, false).apply {
                        RectangleDrawable.setDefaultBackground(this)
                    },
                    openStatusChanged,
                    getChapter
            )
        }
    }

    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // do Nothing;
        }

    }
}
