/*
 * Lists online books with cover, title and one tag per sales point, and passes clicks to a single
 * listener. setOnItemClickListener must be called before the RecyclerView creates any holder,
 * because onCreateViewHolder unwraps the listener with !!. Each holder keeps the listener it was
 * created with.
 */
package com.midero.homeschool.discovery.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.midero.homeschool.R
import com.midero.homeschool.base.BaseListAdapter
import com.midero.homeschool.base.ClickableViewHolder
import com.midero.homeschool.base.bindView
import com.midero.homeschool.resourcebox.bean.OnlineBookBean
import com.midero.homeschool.view.AdmireImageView

class OftenUseBookAdapter : BaseListAdapter<OnlineBookBean>() {
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }


    /**
     * The cast holds because onCreateViewHolder only ever creates BookListViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BookListViewHolder).bind(dataList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BookListViewHolder.create(parent,listener!!)
    }

    class BookListViewHolder(itemView: View, private var listener: OnItemClickListener?) :
        ClickableViewHolder<OnlineBookBean>(itemView) {
        private val coverView by bindView<AdmireImageView>(R.id.book_cover_view)
        private val nameView by bindView<TextView>(R.id.book_name_view)
        private val timeView by bindView<TextView>(R.id.collection_time_view)
        private val salePointLayout by bindView<FlexboxLayout>(R.id.sale_point_layout)
        private var book: OnlineBookBean? = null


        /**
         * book is null until bind runs, so the !! throws for a click on a never-bound holder.
         */
        override fun onItemClick(view: View) {
            listener?.onItemClick(view, book!!)
        }


        fun bind(itemBean: OnlineBookBean) {
            reset()

            this.book = itemBean
            // Requires basicInfo and its cover to be non-null. Otherwise !! throws.
            coverView.setImage(itemBean.basicInfo?.cover!!)
            nameView.text = itemBean.basicInfo?.title
            itemBean.salesPoints?.let {
                // A null or empty salesPoints list adds no tags. Each point inflates a new
                // TextView.
                if (it.size > 0) {
                    for (points in it) {
                        val view= LayoutInflater.from(salePointLayout.context).inflate(
                            R.layout.view_sales_point,salePointLayout,false
                        ) as TextView
                        view.text=points.name
                        salePointLayout.addView(view)
                    }
                }
            }
        }

        fun reset() {
            book = null
            coverView.setImageDrawable(null)
            nameView.text =null
            timeView.text = null
            // Tags are added views, not reused ones, so removing them here keeps tags from piling
            // up when a holder is rebound.
            salePointLayout.removeAllViews()
        }

        /**
         * Runs once per holder, so every row gets a white background regardless of its data.
         */
        init {
            itemView.setBackgroundColor(Color.WHITE)
        }

        companion object {
            fun create(parent: ViewGroup, listener: OnItemClickListener?): BookListViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_collection_book_list_item, parent, false)
                return BookListViewHolder(view, listener)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, book: OnlineBookBean)
    }
}
