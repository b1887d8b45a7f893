/*
 * Shows public class entries as cards that have a cover image, a title and a colored status flag.
 * onCreateViewHolder inflates the card and gives it a rounded shadow, and binding fills in the
 * cover, title and flag from a PublicClassBean. A click marks the bean as read and posts a
 * PublicClassItem through EventBusHelper, leaving the reaction to whoever listens for that event.
 */
package com.midero.homeschool.main.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.midero.homeschool.R
import com.midero.homeschool.base.BaseListAdapter
import com.midero.homeschool.base.ClickableViewHolder
import com.midero.homeschool.main.bean.PublicClassBean
import com.midero.homeschool.main.holder.PublicClassItem
import com.midero.homeschool.main.ui.view.ExcitingActivitiesCoverView
import com.midero.homeschool.util.EventBusHelper
import com.midero.toolkit.view.RectangleShadowDrawable

class PublicClassAdapter : BaseListAdapter<PublicClassBean>() {
    class PublicClassViewHolder(itemView: View) : ClickableViewHolder<PublicClassBean>(itemView) {
        private val coverView: ExcitingActivitiesCoverView = itemView.findViewById(R.id.coverView)
        private val descriptionView: TextView = itemView.findViewById(R.id.desView)
        /**
         * Holds the most recently bound bean, so a click acts on whatever this holder is showing
         * at that moment.
         */
        private var bean: PublicClassBean? = null

        init {
            coverView.setScaleType(ImageView.ScaleType.CENTER)
        }

        override fun onItemClick(view: View) {
            // Changes the bean in place, so the read flag stays with the adapter's data item and
            // is still set if the row is bound again.
            bean!!.hasRead = true
            EventBusHelper.post(PublicClassItem(adapterPosition, bean!!))
        }

        fun bind(bean: PublicClassBean) {
            this.bean = bean
            this.coverView.setImage(bean.headPicUrl)
            this.descriptionView.text = bean.title
            // Status numbers 0, 1 and 2 each get their own flag color. Any other value uses the
            // same color as 2, so for example a status of 5 looks the same as status 2.
            val color = when (bean.openStatusNumber) {
                0 -> Color.parseColor("#FFB013")
                1 -> Color.parseColor("#66DE9E")
                2 -> Color.parseColor("#FF6949")
                else -> Color.parseColor("#FF6949")
            }
            coverView.setLTFlagColor(color)
            // A null status text is shown as an empty flag label.
            coverView.setLTFlagTxt(bean.openStatusTxt ?: "")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_activity_list_item_view, parent, false)
        // The corner radius is read from a dimension resource and truncated to whole pixels.
        RectangleShadowDrawable.setShadowDrawable(view, cornerRadius = parent.context.resources.getDimension(R.dimen.cornerRadiusPrimary_15dp).toInt())
        return PublicClassViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as PublicClassViewHolder
        vh.bind(dataList!![position])
    }
}
