/*
 * Shows a two-level directory list drawn beside a timeline. getItemViewType packs the row's level
 * and its timeline style into one int, and onCreateViewHolder unpacks it to pick the holder class
 * and its style. The style is set once when a holder is created, so RecyclerView reuses a holder
 * only for rows with the same level and style. Level-2 rows show bought or coming-soon status, and
 * clicking one posts its dirId through EventBusHelper.
 */
package com.midero.homeschool.discovery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.midero.homeschool.R
import com.midero.homeschool.base.BaseListAdapter
import com.midero.homeschool.base.ClickableViewHolder
import com.midero.homeschool.base.bindColor
import com.midero.homeschool.base.bindString
import com.midero.homeschool.bindViewFromView
import com.midero.homeschool.discovery.bean.DirAdapterBean
import com.midero.homeschool.imageprocess.DirIdHolder
import com.midero.homeschool.oralcalculation.ui.view.TimelineView
import com.midero.homeschool.util.EventBusHelper

class DirListAdapter : BaseListAdapter<DirAdapterBean>() {


    /**
     * Any other holder type is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DirLevel1ViewHolder) {
            holder.bind(dataList[position])
        } else if (holder is DirLevel2ViewHolder) {
            holder.bind(dataList[position])
        }
    }
    /**
     * The OR needs type to sit only in bits 16–23 and the style only in the low byte. For example,
     * type 0x10000 with style 0x02 gives 0x10002.
     */
    override fun getItemViewType(position: Int): Int {
        val type = dataList[position].type
        val timelineStyle = TimelineView.getTimelineStyle(position, itemCount)
        return type or timelineStyle
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Low byte carries the timeline style, bits 16-23 the directory level
        val tl = viewType and 0xff
        // Decoding 0x10002 gives the masked level 0x10000, so a level-1 holder, and tl = 0x02. Any
        // other level value, including 0, gives a level-2 holder.
        return if ((viewType and VIEW_MASK) == 0x10000) {
            DirLevel1ViewHolder.create(parent, tl)
        } else
            DirLevel2ViewHolder.create(parent, tl)
    }


    class DirLevel1ViewHolder(
        timelineStyle: Int,
        itemView: View
    ) : ClickableViewHolder<DirAdapterBean>(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.tvDirName)
        private val timelineView: TimelineView = itemView.findViewById(R.id.timelineView)


        /**
         * reset runs first because a recycled holder still shows the previous row's name.
         */
        fun bind(p: DirAdapterBean) {
            reset()
            nameView.text = p.dirName
        }

        fun reset() {
            nameView.text = null
        }

        /**
         * Property initializers and init run in declaration order, so timelineView is already
         * found here. The style stays fixed for this holder's lifetime.
         */
        init {
            timelineView.setTimelineStyle(timelineStyle)
        }

        companion object {
            fun create(parent: ViewGroup, timelineStyle: Int): DirLevel1ViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.list_item_vip_study_dir_level1,
                    parent,
                    false
                )
                return DirLevel1ViewHolder(timelineStyle, view)
            }
        }
    }

    class DirLevel2ViewHolder(
        timelineStyle: Int,
        itemView: View
    ) : ClickableViewHolder<DirAdapterBean>(itemView) {
        private val secondaryColor by bindColor(R.color.font_color_secondary)
        private val yellowColor by bindColor(R.color.font_color_yellow)
        private val boughtText by bindString(R.string.bought_str1)
        private val comingSoonText by bindString(R.string.coming_soon_str)

        private val nameView by bindViewFromView<TextView>(itemView, R.id.tvDirName)
        private val timelineView by bindViewFromView<TimelineView>(itemView, R.id.timelineView)
        private val statusView by bindViewFromView<TextView>(itemView, R.id.tvDirStatus)
        /**
         * Set only by bind. onItemClick dereferences it with !!, so a click before the first bind
         * throws.
         */
        private var dirBean: DirAdapterBean? = null


        /**
         * The same dirId is posted twice, once with post and once with postSticky.
         */
        override fun onItemClick(view: View) {
            EventBusHelper.post(DirIdHolder(dirBean!!.dirId))
            EventBusHelper.postSticky(DirIdHolder(dirBean!!.dirId))
        }

        fun bind(p: DirAdapterBean) {
            reset()
            this.dirBean = p
            nameView.text = p.dirName
            // Offline rows override the bought text with coming-soon and disable both the name and
            // the whole row.
            statusView.text = if (p.bought) boughtText else ""
            if (p.offline) {
                statusView.text = comingSoonText
                nameView.isEnabled = false
                itemView.isEnabled = false
            }
            // Only selected rows get the yellow colour. Other rows keep the colour-state list that
            // reset restored.
            if (p.isSelected) {
                nameView.setTextColor(yellowColor)
            }
        }

        fun reset() {
            // Restores every property bind may change. Without it, a recycled row could stay
            // disabled, yellow or labelled from an earlier item.
            nameView.setTextColor(itemView.resources.getColorStateList(R.color.dir_name_color))
            nameView.text = ""
            statusView.text = ""
            nameView.isEnabled = true
            itemView.isEnabled = true
        }

        init {
            timelineView.setTimelineStyle(timelineStyle)
        }

        companion object {
            fun create(parent: ViewGroup, timelineStyle: Int): DirLevel2ViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.list_item_vip_study_dir_level2,
                    parent,
                    false
                )
                return DirLevel2ViewHolder(timelineStyle, view)
            }
        }
    }

    companion object {
        /**
         * 0xff shl 16 = 0xff0000, the bits that carry the directory level in a view type.
         */
        private const val VIEW_MASK = 0xff shl 16
    }


}
