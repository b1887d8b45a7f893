/*
 * Shows one collected book row: its cover, its title and a list of sales-point tags. Click and
 * long-click are passed to an optional listener along with the row's OnlineBookBean. Rows are
 * inflated through create and filled by bind, which resets the row first so a recycled row keeps
 * nothing from its previous book.
 */
package com.midero.homeschool.main.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.midero.homeschool.R
import com.midero.homeschool.base.ClickableViewHolder
import com.midero.homeschool.resourcebox.bean.CollectionBookBean
import com.midero.homeschool.resourcebox.bean.OnlineBookBean
import com.midero.homeschool.view.AdmireImageView

/**
 * If listener is null, the safe call skips evaluating the argument, so clicks are ignored.
 * Otherwise a row with no book throws on bookBean!!.
 */
class CollectionBookListViewHolder(itemView: View, private val listener: OnBookActionListener?) : ClickableViewHolder<CollectionBookBean>(itemView) {

    interface OnBookActionListener {
        fun onClick(v: View, book: OnlineBookBean)
        fun onLongClick(v: View, book: OnlineBookBean): Boolean
    }

    init {
        itemView.setBackgroundColor(Color.WHITE)
    }

    private val coverView = itemView.findViewById(R.id.book_cover_view) as AdmireImageView
    private val nameView = itemView.findViewById(R.id.book_name_view) as TextView
    private val timeView = itemView.findViewById(R.id.collection_time_view) as TextView
    private val salePointLayout = itemView.findViewById(R.id.sale_point_layout) as FlexboxLayout
    /**
     * Set by bind and reset to null by clear; the click handlers read it.
     */
    private var collectionBook: CollectionBookBean? = null

    override fun onItemClick(v: View) {
        listener?.onClick(v, collectionBook?.bookBean!!)
    }

    /**
     * Always reports the long click as consumed; the listener's Boolean result is not used.
     */
    override fun onItemLongClick(v: View): Boolean {
        listener?.onLongClick(v, collectionBook?.bookBean!!)
        return true
    }

    fun bind(itemBean: CollectionBookBean) {
        // Tags are appended below, so this reset keeps tags from a recycled row's previous book
        // from piling up.
        clear()
        collectionBook = itemBean
        val bookBean = itemBean.bookBean!!
        // bookBean, basicInfo and cover must all be non-null, or bind throws before the title is
        // set.
        coverView.setImage(bookBean.basicInfo!!.cover!!)
        nameView.text = bookBean.basicInfo?.title
        val salePoints = bookBean.salesPoints
        // One TextView is inflated per sales point and added in list order. For example, two
        // points add two tags; a null or empty list adds none.
        if (salePoints != null && salePoints.size > 0) {
            for (point in salePoints) {
                val pointView = LayoutInflater.from(salePointLayout.context)
                        .inflate(R.layout.view_sales_point, salePointLayout, false) as TextView
                pointView.text = point.name
                salePointLayout.addView(pointView)
            }
        }
    }

    fun clear() {
        collectionBook = null
        coverView.setImageDrawable(null)
        nameView.text = null
        timeView.text = null
        salePointLayout.removeAllViews()
    }

    companion object {
        /**
         * The row is inflated with attachToRoot false, as RecyclerView requires, so the parent
         * only supplies layout params.
         */
        fun create(parent: ViewGroup, optListener: OnBookActionListener): CollectionBookListViewHolder {
            return CollectionBookListViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_collection_book_list_item, parent, false), optListener)
        }
    }
}
