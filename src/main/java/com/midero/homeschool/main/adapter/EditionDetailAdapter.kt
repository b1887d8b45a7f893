/*
 * Shows a list of ReferenceBook items as cards, each with a cover, a name and an optional flag
 * label that either marks the book in use or offers it for selection. The adapter picks one of two
 * row layouts from alternateLayout and creates holders that forward clicks to its selectCallback.
 * On every bind it clears the recycled holder with reset before filling it from the item.
 */
package com.midero.homeschool.main.adapter

import android.content.res.Resources
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.midero.homeschool.R
import com.midero.homeschool.base.ClickableViewHolder
import com.midero.homeschool.base.ListDataAdapter
import com.midero.homeschool.bindViewFromView
import com.midero.homeschool.main.bean.ReferenceBook
import com.midero.homeschool.main.ui.util.inflate
import com.midero.homeschool.view.AdmireImageView
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.view.RectangleDrawable
import com.midero.toolkit.view.RectangleShadowDrawable

class EditionDetailAdapter(
        private val alternateLayout: Boolean,
        val selectCallback: (book: ReferenceBook) -> Unit
) : ListDataAdapter<ReferenceBook, EditionDetailAdapter.EditionDetailViewHolder>() {

    /**
     * reset must run first. bind sets white text and a gradient on the flag only for books not in
     * use, so a reused holder would otherwise keep them when it shows an in-use book.
     */
    override fun onBindViewHolder(holder: EditionDetailViewHolder, position: Int) {
        holder.reset()
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditionDetailViewHolder {
        return EditionDetailViewHolder(
                parent.inflate(if (alternateLayout) R.layout.view_edition_list_detail2 else R.layout.view_edition_list_detail, false)
        ) {
            selectCallback.invoke(it)
        }
    }

    class EditionDetailViewHolder(itemView: View, private val selectCallback: (book: ReferenceBook)->Unit) : ClickableViewHolder<ReferenceBook>(itemView) {
        private val coverView by itemView.bindViewFromView<AdmireImageView>(R.id.coverView)
        private val frameView by itemView.bindViewFromView<RelativeLayout>(R.id.itemBgFrameView)
        private val nameView by itemView.bindViewFromView<TextView>(R.id.nameView)
        private val flagView by itemView.bindViewFromView<TextView>(R.id.flagView)
        private var book: ReferenceBook? = null
        private val resources: Resources = itemView.context.resources

        /**
         * The shadow background is set once per holder, with a 15 dp value, not on each bind.
         * frameView and flagView are handled as optional, so a layout without them still binds.
         */
        init {
            frameView?.let {
                RectangleShadowDrawable.setShadowBackground(it, null, dpToPx(itemView.context, 15f))
            }
        }

        /**
         * Relies on bind having stored the book before any click.
         */
        override fun onItemClick(view: View) {
            selectCallback.invoke(book!!)
        }

        fun bind(p: ReferenceBook) {
            book = p
            coverView.setImage(p.basicInfo?.cover)
            nameView.text = p.name
            flagView?.let {
                if (book!!.use) {
                    it.text = "当前已选"
                } else {
                    it.setTextColor(Color.WHITE)
                    it.text = "选择"
                    RectangleDrawable.setGradientBackground(it, intArrayOf(Color.parseColor("#FFB843")), dpToPx(itemView.context, 100f))
                }
            }
        }

        /**
         * Undoes everything bind changes on the flag. The text, the gradient background and the
         * white text colour go back to empty, none and font_color_fourth.
         */
        fun reset() {
            flagView?.let {
                it.text = null
                it.background = null
                it.setTextColor(resources.getColor(R.color.font_color_fourth))
            }
            coverView.clearImage()
            nameView.text = null
        }
    }


}
