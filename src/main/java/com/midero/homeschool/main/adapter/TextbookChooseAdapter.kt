/*
 * Shows textbooks as cover images to pick from. A click passes the cover image view, the holder's
 * adapter position and the bound TextbookInfo to the callback given to the constructor.
 */
package com.midero.homeschool.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.midero.homeschool.R
import com.midero.homeschool.base.ClickableViewHolder
import com.midero.homeschool.base.ListDataAdapter
import com.midero.homeschool.main.bean.TextbookInfo
import com.midero.homeschool.view.AdmireImageView

class TextbookChooseAdapter(private val selCallBack: (View, Int, TextbookInfo) -> Unit)
    : ListDataAdapter<TextbookInfo, TextbookChooseAdapter.TextbookChooseViewHolder>() {

    class TextbookChooseViewHolder(itemView: View, ctx: Context = itemView.context, private val selCallBack: (View, Int, TextbookInfo) -> Unit) : ClickableViewHolder<TextbookInfo>(itemView) {
        private var bean: TextbookInfo? = null
        private val coverImage: AdmireImageView = itemView.findViewById(R.id.ivCover)

        override fun onItemClick(view: View) {
            // The callback receives the cover view instead of the whole item view, together with
            // the holder's current position.
            selCallBack(coverImage, adapterPosition, bean!!)
        }

        fun bind(bean: TextbookInfo) {
            // Clears the recycled holder's old image first, so the previous book's cover is not
            // left showing until the new cover is set.
            clearImage()
            this.bean = bean
            // If basicInfo or cover is null, an empty string is passed on to setImage.
            val cover = bean.basicInfo?.cover ?: ""
            coverImage.setImage(cover)
        }

        fun clearImage() {
            coverImage.setImageDrawable(null)
        }
    }

    override fun onBindViewHolder(holder: TextbookChooseViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextbookChooseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_task_edition_choose_view, parent, false)
        // Passes the callback by name, so ctx keeps its default value of the item view's context.
        return TextbookChooseViewHolder(view, selCallBack = selCallBack)
    }
}
