/*
 * Shows barcode lookup results as a RecyclerView list that mixes plain-text group header rows with
 * book rows. Each item's type field picks both the view type and the holder class, so
 * onCreateViewHolder and onBindViewHolder must make the same split. Book rows report taps through
 * a listener that the adapter hands to each holder when the holder is created, so setListener must
 * run before the first book row is built. Book holders are recycled, so bind clears the previous
 * contents through reset before it fills in the cover, title and sale-point tags.
 */
package com.midero.homeschool.qrcode.adapter

import android.graphics.Color
import android.util.TypedValue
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
import com.midero.homeschool.qrcode.bean.EanBarResultItem
import com.midero.homeschool.view.AdmireImageView
import com.midero.toolkit.util.dpToPx

class EanBarScanAdapter : BaseListAdapter<EanBarResultItem>() {

    /**
     * Callback for a tap on a book row; it receives the tapped view and the book bound to that
     * row.
     */
    interface OnBookClickListener {
        fun onBookClick(view: View, book: OnlineBookBean)
    }

    /**
     * Passed to each BookListViewHolder when the holder is created, so replacing it later does not
     * reach holders that already exist.
     */
    private var listener: OnBookClickListener? = null

    fun setListener(listener: OnBookClickListener) {
        this.listener = listener
    }

    /**
     * Returning the item's type lets RecyclerView keep header rows and book rows in separate
     * recycling pools.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    // A category header, anything else a book row
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (item.type == EanBarResultItem.TYPE_CATEGORY) {
            (holder as CategoryViewHolder).bind(item)
        } else {
            (holder as BookListViewHolder).bind(item)
        }
    }

    /**
     * Any view type other than TYPE_CATEGORY builds a book row, and the non-null assertion on
     * listener means setListener must have been called first.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == EanBarResultItem.TYPE_CATEGORY) {
            CategoryViewHolder.create(parent)
        } else {
            BookListViewHolder.create(parent, listener!!)
        }
    }

    /**
     * Header row whose whole view is a single TextView built in code, with no layout file.
     */
    class CategoryViewHolder(private val nameView: TextView) : ClickableViewHolder<EanBarResultItem>(nameView) {

        fun bind(p: EanBarResultItem) {
            nameView.text = p.name
        }

        companion object {
            fun create(parent: ViewGroup): CategoryViewHolder {
                val context = parent.context

                val nameView = TextView(context)
                nameView.setSingleLine(true)
                // Only the left side gets padding, 24dp converted to pixels, while the text size
                // is given in dip units directly.
                nameView.setPadding(dpToPx(context, 24f), 0, 0, 0)
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
                nameView.setTextColor(context.resources.getColor(R.color.font_color_primary))
                return CategoryViewHolder(nameView)
            }
        }
    }


    /**
     * The listener may be null here, and a click then does nothing.
     */
    class BookListViewHolder(itemView: View, private var listener: EanBarScanAdapter.OnBookClickListener?) : ClickableViewHolder<EanBarResultItem>(itemView) {

        private val coverView: AdmireImageView by bindView(R.id.book_cover_view)

        private val nameView: TextView by bindView(R.id.book_name_view)

        private val collectionTimeView: TextView by bindView(R.id.collection_time_view)

        private val salePointLayout: FlexboxLayout by bindView(R.id.sale_point_layout)

        /**
         * Remembers the bound item so onItemClick can hand its book to the listener; reset sets it
         * back to null.
         */
        private var currentItem: EanBarResultItem? = null

        init {
            itemView.setBackgroundColor(Color.WHITE)
        }

        override fun onItemClick(view: View) {
            // Asserts that the current item has a book, so clicks are expected only on rows that
            // were bound with a book.
            listener?.onBookClick(view, this.currentItem?.book!!)
        }

        /**
         * reset runs first because the holder may have shown another book; without it, sale-point
         * tags from earlier rows would pile up in salePointLayout.
         */
        fun bind(itemBean: EanBarResultItem) {
            reset()
            currentItem = itemBean
            val bean = itemBean.book

            // The cover is required, because a null book, basicInfo or cover throws here.
            coverView.setImage(bean?.basicInfo?.cover!!)
            nameView.text = bean.basicInfo?.title

            // One TextView is inflated from view_sales_point for each sale point, so three points
            // give three tags; a null or empty list adds none.
            if (bean.salesPoints != null && bean.salesPoints?.size!! > 0) {
                val pointList = bean.salesPoints!!
                pointList.apply {
                    for (item in this) {
                        val view = LayoutInflater.from(salePointLayout.context).inflate(R.layout.view_sales_point, salePointLayout, false) as TextView
                        view.text = item.name
                        salePointLayout.addView(view)
                    }
                }
            }
        }

        /**
         * Clears every view that bind may set, and also the collection time, which bind itself
         * never fills.
         */
        fun reset() {
            currentItem = null
            coverView.setImageDrawable(null)
            nameView.text = null
            collectionTimeView.text = null
            salePointLayout.removeAllViews()
        }

        companion object {

            /**
             * Inflates with attachToRoot set to false so RecyclerView can attach the row itself.
             */
            fun create(parent: ViewGroup, listener: EanBarScanAdapter.OnBookClickListener?): EanBarScanAdapter.BookListViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_collection_book_list_item, parent, false)
                val holder = EanBarScanAdapter.BookListViewHolder(view, listener)
                return holder
            }
        }
    }

}
