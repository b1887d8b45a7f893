/*
 * Binds one bought item into a grid cell that shows its cover and title, plus a type badge for
 * audio or video packs. Clicks and long-clicks are forwarded to the optional listener along with
 * the item bound at that moment, which can be null. bind calls reset first, so a reused holder
 * does not keep the previous cover, title or badge. create inflates the grid item layout and wraps
 * it in this holder.
 */
package com.midero.homeschool.main.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.midero.homeschool.R
import com.midero.homeschool.base.ClickableViewHolder
import com.midero.homeschool.main.bean.BoughtProductInfoBean.BoughtItemInfo
import com.midero.homeschool.resourcebox.bean.OnlineBookBean
import com.midero.homeschool.view.AdmireImageView

/**
 * @Description: 已购列表
 */
class BoughtBookGridViewHolder(
    itemView: View,
    private val listener: BoughtBookActionListener?
) :
    ClickableViewHolder<BoughtItemInfo>(itemView) {
    private var boundItem: BoughtItemInfo? = null
    private val coverView: AdmireImageView
    private val nameView: TextView
    private val typeIconView: ImageView
    private val typeNameView: TextView
    private val typeLayout: LinearLayout

    init {
        itemView.setBackgroundColor(Color.WHITE)
        coverView = itemView.findViewById<View>(R.id.book_cover_view) as AdmireImageView
        nameView = itemView.findViewById<View>(R.id.book_name_view) as TextView

        typeIconView = itemView.findViewById<View>(R.id.item_icon_view) as ImageView
        typeLayout = itemView.findViewById(R.id.llIcon)
        typeNameView = itemView.findViewById(R.id.tvType)
    }

    interface BoughtBookActionListener {
        fun onBookClick(v: View, boundItem: BoughtItemInfo?)
        fun onBookLongClick(v: View, boundItem: BoughtItemInfo?): Boolean
    }

    /**
     * Content types other than audio and video leave the badge hidden, as reset left it.
     */
    private fun bindContentType(salesPackContentType: Int) {
        if (OnlineBookBean.SALESPACKCONTENTTYPE_AUDIO == salesPackContentType) {
            typeIconView.setImageResource(R.mipmap.icon_covertag_voice)
            typeNameView.setText(R.string.audio_str)
            typeLayout.visibility = View.VISIBLE
        } else if (OnlineBookBean.SALESPACKCONTENTTYPE_VIDEO == salesPackContentType) {
            typeIconView.setImageResource(R.mipmap.icon_covertag_play)
            typeNameView.setText(R.string.video_str)
            typeLayout.visibility = View.VISIBLE
        }
    }

    override fun onItemClick(v: View) {
        listener?.onBookClick(v, boundItem)
    }

    /**
     * Returns false whatever the listener returns, and also when there is no listener.
     */
    override fun onItemLongClick(v: View): Boolean {
        listener?.onBookLongClick(v, boundItem)
        return false
    }

    fun bind(item: BoughtItemInfo) {
        reset()
        boundItem = item
        // With no product, the cell keeps what reset set up: no cover image, no title and no
        // badge.
        if (boundItem!!.product != null) {
            if (boundItem!!.product!!.basicInfo != null) {
                // When basicInfo has no cover, the cover stays blank as reset left it.
                val cover = boundItem!!.product!!.basicInfo!!.cover
                if (cover != null) {
                    coverView.setImage(cover)
                }
                nameView.text = boundItem!!.product!!.basicInfo!!.title
            }

            // The content type comes from the item itself, not from its product, and is applied
            // only when a product exists.
            val salesPackContentType = item.salesPackContentType
            bindContentType(salesPackContentType)
        }
    }

    /**
     * Clears the bound item and every view that bind may fill, so the next bind starts from a
     * blank cell.
     */
    fun reset() {
        boundItem = null
        coverView.clearImage()
        nameView.text = null

        typeIconView.setImageDrawable(null)
        typeLayout.visibility = View.GONE
        typeNameView.text = ""

    }

    companion object {
        /**
         * Inflates the layout without attaching it to parent, so the RecyclerView can add the view
         * itself.
         */
        fun create(
            parent: ViewGroup,
            optListener: BoughtBookActionListener
        ): BoughtBookGridViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_grid_book_item, parent, false)
            return BoughtBookGridViewHolder(view, optListener)
        }
    }
}
