/*
 * Shows book search results in a RecyclerView, plus a foot row that displays a not-found hint. The
 * foot row is any item whose id equals FOOT_TAG, and getItemViewType makes that choice for both
 * onCreateViewHolder and onBindViewHolder. Book rows highlight the keyword in the title. Books
 * that are not online are dimmed and show a reminder button. After the user confirms a dialog,
 * that button posts a request on an IO thread and switches the row to the reminded state on the
 * main thread. Holders are reused, so bind calls reset first to clear the previous book's views.
 */
package com.midero.homeschool.main.adapter

import android.content.DialogInterface
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.base.BaseListAdapter
import com.midero.homeschool.base.ClickableViewHolder
import com.midero.homeschool.discovery.biz.DiscoveryBiz
import com.midero.homeschool.resourcebox.bean.OnlineBookBean
import com.midero.homeschool.main.ui.view.CustomDialog2
import com.midero.homeschool.main.viewmodel.SearchBookViewModel
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.view.AdmireImageView
import com.midero.toolkit.query.NameValue
import org.json.JSONException
import org.json.JSONObject
import xyz.talsadex.netlib.http.HttpMode

/**
 * @Description: 书籍搜索列表
 */
class BookSearchListAdapter(private val activity: BaseActivity) :
    BaseListAdapter<OnlineBookBean>() {
    /**
     * Read when a row is bound, so a new keyword only affects rows bound after it is set.
     */
    var keyword: String = ""

    companion object {
        /**
         * An item whose id equals this string is drawn as the foot row instead of as a book.
         */
        val FOOT_TAG = "_foot_bar_view"
        private const val TYPE_ITEM = 1
        private const val TYPE_FOOT = 2
    }

    override fun getItemViewType(position: Int): Int {
        // Requires items to be non-null and position to be in range.
        return if (FOOT_TAG == items!![position].id) {
            TYPE_FOOT
        } else {
            TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With an empty list nothing is bound.
        if (items!!.size == 0) return
        if (TYPE_FOOT == getItemViewType(position)) {
            val footViewHolder = holder as FootViewHolder
            footViewHolder.bind("")
        } else {
            val bookViewHolder = holder as BookItemViewHolder
            bookViewHolder.bind(items!![position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (TYPE_FOOT == viewType) {
            val v =
                LayoutInflater.from(parent.context).inflate(R.layout.list_foot_view, parent, false)
            FootViewHolder(v)
        } else {
            val v =
                LayoutInflater.from(parent.context).inflate(R.layout.view_search_list_item, parent, false)
            BookItemViewHolder(v)
        }
    }

    inner class BookItemViewHolder constructor(itemView: View) :
        ClickableViewHolder<OnlineBookBean>(itemView) {

        /**
         * Book currently shown. The reminder callback compares it by identity, so a late response
         * does not change a holder that was rebound to another book.
         */
        private var boundBook: OnlineBookBean? = null

        private val coverView: AdmireImageView
        private val nameView: TextView
        /**
         * The prompt to subscribe and the already-subscribed marker. bind and the reminder
         * callback keep at most one of them visible.
         */
        val remindView: TextView
        val remindedView: TextView

        /**
         * Read once per holder, then passed to every keyword highlight.
         */
        private val accentColor: Int

        private val tagLayout: FlexboxLayout

        private val waitOnlineView: View

        init {
            itemView.setBackgroundColor(Color.WHITE)
            coverView = itemView.findViewById<View>(R.id.book_cover_view) as AdmireImageView
            nameView = itemView.findViewById(R.id.book_name_view)
            remindView = itemView.findViewById(R.id.tv_remind)
            remindedView = itemView.findViewById(R.id.tv_reminded)
            accentColor = itemView.resources.getColor(R.color.colorAccent)
            tagLayout = itemView.findViewById(R.id.flex_tag)
            waitOnlineView = itemView.findViewById(R.id.wait_online)
        }

        override fun onItemClick(v: View) {
            // Throws if the row is clicked while no book is bound. Only online books open the
            // product page; clicks on other books do nothing.
            val book = boundBook!!
            if (book.online == OnlineBookBean.STATUS_ONLINE) {
                DiscoveryBiz.openProductPage(
                    activity,
                    book.id!!,
                    categoryType = book.categoryType
                )
            }
        }

        private fun showRemindDialog(id: String) {
            // Captured when the dialog opens, because boundBook may point to another book by the
            // time the response arrives.
            val book = boundBook
            CustomDialog2.showResDialog(activity,
                R.string.subscribe_remind_title,
                R.string.subscribe_remind,
                R.string.ok,
                R.string.not_now,
                DialogInterface.OnClickListener { dialogInterface, which ->
                    // Send the reminder request off the main thread, then switch to the reminded state on success
                    io.reactivex.Observable.just(id)
                        .map { v ->
                            val pp = ArrayList<NameValue<String, String>>()
                            pp.add(NameValue("id", id))

                            val rb = HttpRequester.RequestBuilder(
                                activity,
                                AppConfig.config.discoveryUrl
                            )
                            rb.setPathParams(pp)
                            rb.setMethod(HttpMode.POST)
                            rb.setPlatform("discovery")

                            // Runs on the IO scheduler because of subscribeOn below, so the
                            // network call stays off the main thread.
                            val resp = rb.send()
                            NetResultEntity.parse(resp).dataAsString
                        }
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe({ v ->
                            try {
                                val response = JSONObject(v)
                                // Only status 1 changes anything. onlineTip is set on the book
                                // itself, so a later bind of that book shows the reminded state
                                // even if this holder has moved on.
                                if (response.getInt("status") == 1) {
                                    book?.onlineTip = 1
                                    // The visibility is changed only if this holder still shows
                                    // the same book object.
                                    if (boundBook === book) {
                                        remindView.visibility = View.GONE
                                        remindedView.visibility = View.VISIBLE
                                    }
                                }
                            } catch (e1: JSONException) {
                                // A response that is not valid JSON is only logged, and the row
                                // stays in the remind state.
                                e1.printStackTrace()
                            }
                        }, { e -> e.printStackTrace() })
                }, null)
        }

        fun bind(book: OnlineBookBean) {
            reset()
            boundBook = book
            coverView.setImage(book.basicInfo?.cover)
            nameView.text =
                SearchBookViewModel.highlightKeyword(book.basicInfo!!.title!!, keyword, accentColor)
            // Set for every book, but the button is visible only for books that are not online and
            // have onlineTip other than 1.
            remindView.setOnClickListener { v -> showRemindDialog(book.id!!) }
            if (OnlineBookBean.STATUS_ONLINE != book.online) {
                waitOnlineView.visibility = View.VISIBLE
                tagLayout.visibility = View.GONE
                // For example, onlineTip 1 hides the remind button and shows the reminded marker.
                // Any other value does the reverse.
                remindView.visibility =
                    if (book.onlineTip == 1) View.GONE else View.VISIBLE
                remindedView.visibility =
                    if (book.onlineTip == 1) View.VISIBLE else View.GONE
                // Half opacity marks the book as not yet available.
                coverView.alpha = 0.5f
                nameView.alpha = 0.5f
            } else {
                // For online books, one TextView is inflated per sales point. This relies on reset
                // having removed the previous book's tags so they do not pile up.
                val tags = book.salesPoints
                if (tags != null && tags.size > 0) {
                    for (tag in tags) {
                        val tagView = LayoutInflater.from(tagLayout.context)
                            .inflate(R.layout.view_sales_point, tagLayout, false) as TextView
                        tagView.text = tag.name
                        tagLayout.addView(tagView)
                    }
                }
            }
        }

        /**
         * Restores the online-book defaults: no remind views, no waiting marker, tags visible and
         * empty, full opacity.
         */
        fun reset() {
            boundBook = null
            coverView.setImageDrawable(null)
            nameView.text = null
            remindView.visibility = View.GONE
            remindedView.visibility = View.GONE
            waitOnlineView.visibility = View.GONE
            tagLayout.visibility = View.VISIBLE
            coverView.alpha = 1.0f
            nameView.alpha = 1.0f
            tagLayout.removeAllViews()
        }
    }

    inner class FootViewHolder constructor(itemView: View) :
        ClickableViewHolder<String>(itemView) {

        private val tipView: TextView = itemView.findViewById(R.id.tv_service)

        /**
         * contentValue is ignored, and the hint text comes from
         * SearchBookViewModel.setNotFoundHint.
         */
        fun bind(contentValue: String) {
            SearchBookViewModel.setNotFoundHint(tipView)
        }
    }

}
