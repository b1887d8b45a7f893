/*
 * Lists study directory entries on a timeline in two indent levels, and packs each row's level and
 * timeline position into one view type. getItemViewType ORs the item's type with the timeline type
 * for the row's position. onCreateViewHolder splits that value again to choose the holder class
 * and set its timeline, and onBindViewHolder fills in only the text. Level-two rows show a
 * selected colour and post their chapter on the event bus when clicked.
 */
package com.midero.homeschool.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.midero.homeschool.R
import com.midero.homeschool.base.BaseListAdapter
import com.midero.homeschool.base.ClickableViewHolder
import com.midero.homeschool.base.bindColor
import com.midero.homeschool.main.bean.StudyDirAdapterBean
import com.midero.homeschool.main.holder.ChapterWrapper
import com.midero.homeschool.oralcalculation.ui.view.TimelineView
import com.midero.homeschool.util.EventBusHelper

class StudyDirListAdapter : BaseListAdapter<StudyDirAdapterBean>() {
    override fun getItemViewType(position: Int): Int {
        val item = dataList[position]
        // The timeline type is part of the view type, so RecyclerView only reuses a holder for a
        // row with the same level and timeline shape. That is why the holders set their timeline
        // in init and never on bind. The packing works only while item.type stays out of the low
        // byte.
        return item.type or TimelineView.calcTimelineType(position, itemCount)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DirLevel1ViewHolder) {
            holder.bind(dataList[position])
        }else if(holder is DirLevel2ViewHolder) {
            holder.bind(dataList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The low byte carries the timeline type, the third byte the item level
        val timelineStatus = viewType and 0xFF
        // Example: item type 0x10000 with timeline type 2 gives 0x10002. The low byte yields 2,
        // and the TYPE_2 mask yields 0x10000, which equals TYPE_1, so a level-one holder is made.
        // Any other third-byte value goes to level two.
        return when(TYPE_2 and viewType) {
            TYPE_1 -> DirLevel1ViewHolder.create(parent, timelineStatus)
            else -> DirLevel2ViewHolder.create(parent, timelineStatus)
        }
    }

    companion object {
        private const val TYPE_1 = 0x10000
        private const val TYPE_2 = 0xFF0000
    }


    class DirLevel1ViewHolder(timelineStatus: Int, itemView: View) : ClickableViewHolder<StudyDirAdapterBean>(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.tvDirName)
        private val timelineView: TimelineView = itemView.findViewById(R.id.timelineView)

        init {
            timelineView.setTimelineType(timelineStatus)
        }

        fun bind(p: StudyDirAdapterBean) {
            reset()
            nameView.text = p.chapter.name
        }

        fun reset() {
            nameView.text = null
        }

        companion object {
            fun create(parent: ViewGroup, timelineStatus: Int): DirLevel1ViewHolder {
                return DirLevel1ViewHolder(timelineStatus, LayoutInflater.from(parent.context).inflate(R.layout.list_item_vip_study_dir_level1, parent, false))
            }
        }
    }


    class DirLevel2ViewHolder(timelineStatus: Int, itemView: View) : ClickableViewHolder<StudyDirAdapterBean>(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.tvDirName)
        private val timelineView: TimelineView = itemView.findViewById(R.id.timelineView)
        private val normalColor by bindColor(R.color.font_color_secondary)
        private val selectedColor by bindColor(R.color.font_color_yellow)
        private var item: StudyDirAdapterBean? = null

        init {
            timelineView.setTimelineType(timelineStatus)
        }

        override fun onItemClick(view: View) {
            EventBusHelper.post(ChapterWrapper(item!!.chapter))
        }

        /**
         * The colour is reset before the selected check because a recycled holder may still carry
         * the selected colour of an earlier row. The stored item is what onItemClick posts, so
         * bind must run before any click.
         */
        fun bind(p: StudyDirAdapterBean) {
            resetColor()
            item = p
            nameView.text = p.chapter.name
            if(p.isSelected) {
                nameView.setTextColor(selectedColor)
            }
        }

        fun resetColor() {
            nameView.setTextColor(normalColor)
        }

        companion object {
            fun create(parent: ViewGroup, timelineStatus: Int): DirLevel2ViewHolder {
                return DirLevel2ViewHolder(timelineStatus, LayoutInflater.from(parent.context).inflate(R.layout.list_item_vip_study_dir_level2, parent, false))
            }
        }
    }
}
