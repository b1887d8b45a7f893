/*
 * Search screen for online books. Pressing search or enter stores the field text as the shared
 * search key, asks SearchBookViewModel for matches and shows them in a multi-type list, or shows
 * an empty view when the list has no rows. Emptying the field clears the list and hides both the
 * list and the empty view. EventBus messages drive the rest: a clicked book row posts an
 * OnlineBookWrapper, which onSearchBookSelMessage turns into opening the product page, and a
 * WordWrapper fills the field and runs a search. The adapter picks a row holder from each item's
 * type: category title, more-results footer, contact hint or book.
 */
package com.midero.homeschool.main.ui.activity

import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.base.BaseListAdapter
import com.midero.homeschool.base.ClickableViewHolder
import com.midero.homeschool.discovery.biz.DiscoveryBiz
import com.midero.homeschool.resourcebox.bean.OnlineBookBean
import com.midero.homeschool.resourcebox.bean.OnlineBookSearchItemBean
import com.midero.homeschool.main.holder.OnlineBookWrapper
import com.midero.homeschool.main.holder.WordWrapper
import com.midero.homeschool.main.viewmodel.SearchBookViewModel
import com.midero.homeschool.mediaplayer.source.TokenProvider
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.view.AdmireImageView
import com.midero.homeschool.view.AdmireListView
import com.midero.homeschool.view.CompatSwipeRefreshLayout
import com.midero.toolkit.util.KeyboardHelper

import kotlinx.android.synthetic.main.activity_search2.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchBookAct : BaseActivity(), CompatSwipeRefreshLayout.LoadListener {

    companion object {
        fun start(activity: BaseActivity) {
            ActivityStack.startActivity(activity, SearchBookAct::class.java, finishCurrent = false)
        }
    }

    /**
     * Created on first access and scoped to this activity through ViewModelProviders, so the same
     * instance is returned for this activity.
     */
    val viewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this).get(SearchBookViewModel::class.java)
    }
    private var adapter: SearchBookListAdapter? = null
    /**
     * Set in initViews from the swipe layout's inner list; reading it before that throws.
     */
    lateinit var mBookList: AdmireListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search2)
        initViews()
    }

    /**
     * Runs once layout has completed; it focuses the search field and opens the soft keyboard so
     * the user can type at once.
     */
    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)
        etSearch.requestFocus()
        KeyboardHelper.showSoftInput(etSearch)
    }

    fun initViews() {
        swipeRefreshLayout.run {
            // Pull-to-refresh is disabled, and the registered onRefresh and onLoadMore callbacks
            // are empty.
            isEnabled = false
            setOptListener(this@SearchBookAct)
        }
        mBookList = swipeRefreshLayout!!.admireListView
        etSearch.run {
            hint = getString(R.string.search_hint_1_str)
            // Only the key-down event of search or enter starts a search and is consumed; key-up
            // events and other keys return false so the field still handles them.
            setOnKeyListener { v, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_SEARCH, KeyEvent.KEYCODE_ENTER -> {
                            onSearchAction()
                            true
                        }
                        else -> false
                    }
                } else false
            }
        }
        adapter = SearchBookListAdapter()
        mBookList.adapter = adapter

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only an emptied field resets the screen. Non-empty edits do not search on their
                // own; a search needs the search key or a hot word.
                if (TextUtils.isEmpty(etSearch.text.toString())) {
                    clearResults()
                    emptyView?.visibility = View.GONE
                    swipeRefreshLayout?.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // The hint view may be absent from the layout; a null result skips the call.
        findViewById<TextView>(R.id.contact_customer_service_view)?.also {
            SearchBookViewModel.setNotFoundHint(it)
        }
        tvCancel.setOnClickListener {
            goBack()
        }
    }

    /**
     * The hide flag is not used: hideClose is called whenever floatingDragger is non-null.
     */
    override fun hideFloatingDragger(hide: Boolean) {
        floatingDragger?.hideClose()
    }

    fun onSearchAction() {
        // Clears first because showSearchResults leaves old rows in place when the new result is
        // null or empty.
        clearResults()
        doSearch()

    }

    fun doSearch() {
        // The key is stored on SearchBookViewModel itself, not on the instance, so the holders
        // read the same text the search used for highlighting and for the more-results click.
        SearchBookViewModel.searchKey = etSearch.text.toString()
        viewModel.searchBooks(this, SearchBookViewModel.searchKey ?: "") {
            // Results arrive through this callback; hideLoading runs first, and the empty state is
            // updated even for null results.
            hideLoading()
            showSearchResults(it)
        }
    }

    fun showSearchResults(searchResultList: ArrayList<OnlineBookSearchItemBean>?) {
        // Null or empty results leave the adapter as it was. onSearchAction and the hot-word path
        // both clear first.
        if (searchResultList?.isNotEmpty() == true) {
            adapter?.replaceItems(searchResultList)
        }
        // Example: after clearResults and an empty result, itemCount is 0, so the list is hidden
        // and the empty view shown.
        updateEmptyState()
    }


    fun clearResults() {
        adapter?.clearItems()
    }

    private fun updateEmptyState() {
        // A null adapter counts as empty.
        if (adapter == null || adapter!!.itemCount == 0) {
            swipeRefreshLayout.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            swipeRefreshLayout.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    fun openBook(book: OnlineBookBean?) {
        book?.also {
            // A null book does nothing, and a null id is passed as an empty string.
            DiscoveryBiz.openProductPage(this, it.id ?: "", categoryType = book.categoryType)
        }
    }

    /**
     * Posted by BookViewHolder.onItemClick and delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchBookSelMessage(message: OnlineBookWrapper) {
        openBook(message.book)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchHotWordMessage(msg: WordWrapper) {
        etSearch.clearFocus()
        // A non-empty text does not trigger the clear in afterTextChanged, so the results are
        // cleared here before the search.
        etSearch.setText(msg.wordStr)
        clearResults()
        doSearch()
    }

    /**
     * Receives TokenProvider messages but does nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMediaSessionTokenMessage(msg: TokenProvider) {
    }

    override fun onStart() {
        super.onStart()
        updateFloatingDragger()
    }

    override fun onRefresh(layout: CompatSwipeRefreshLayout) {

    }

    override fun onLoadMore(layout: CompatSwipeRefreshLayout) {

    }

    /**
     * Each item's type field selects the row. The title, more-info and footer types get their own
     * holders, and any other value is treated as a book row whose onlineBookBean must be non-null.
     */
    class SearchBookListAdapter : BaseListAdapter<OnlineBookSearchItemBean>() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // items must be non-null here, or the !! throws.
            val item = items!![position]
            if (OnlineBookSearchItemBean.ITEM_TYPE_TITLE == getItemViewType(position)) {
                (holder as CategoryTitleViewHolder).bind(item)
            } else if (OnlineBookSearchItemBean.ITEM_TYPE_MORE_INFO == getItemViewType(position)) {
                (holder as MoreInfoViewHolder).bind(item)
            } else if (OnlineBookSearchItemBean.ITEM_TYPE_FOOTERINFO == getItemViewType(position)) {
                (holder as ContactViewHolder).bind(item)
            } else {
                holder as BookViewHolder
                // A book row binds the nested OnlineBookBean, not the search item.
                holder.bind(items!![position].onlineBookBean!!)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (OnlineBookSearchItemBean.ITEM_TYPE_TITLE == viewType) {
                // The title layout's root must be a TextView, since it is cast directly.
                return CategoryTitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_item_search_book_category_title, parent, false) as TextView)
            }
            if (OnlineBookSearchItemBean.ITEM_TYPE_MORE_INFO == viewType) {
                return MoreInfoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_item_search_book_category_footer, parent, false))
            }
            if (OnlineBookSearchItemBean.ITEM_TYPE_FOOTERINFO == viewType) {
                return ContactViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_item_search_book_contact_customer, parent, false))
            }
            // Fallback for every other view type, matching the else branch of onBindViewHolder.
            return BookViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_item_search_book, parent, false))
        }

        override fun getItemViewType(position: Int): Int {
            return items!![position].type
        }
    }

    class CategoryTitleViewHolder(private val nameView: TextView) : ClickableViewHolder<OnlineBookSearchItemBean>(nameView) {
        fun bind(bean: OnlineBookSearchItemBean) {
            nameView.text = bean.categoryName
        }
    }

    class MoreInfoViewHolder(itemView: View) : ClickableViewHolder<OnlineBookSearchItemBean>(itemView) {
        /**
         * Set by bind and read by onItemClick, so a click before the first bind throws.
         */
        lateinit var bean: OnlineBookSearchItemBean
        private val footerView: TextView = itemView.findViewById<View>(R.id.footer_info_view) as TextView
        private val resources: Resources = itemView.context.resources


        fun bind(bean: OnlineBookSearchItemBean) {
            // Holders are recycled, so the previous text is cleared before the new bean is
            // applied.
            reset()
            this.bean = bean
            footerView.run {
                text = SpannableString(resources.getString(R.string.search_more_count_hint_1_str, bean.count)).apply {
                    // Colors characters from 2 up to 2 plus the number of digits in count; for
                    // count 15 that is 2 to 4. The color falls on the number only if the formatted
                    // string has exactly two characters before it.
                    setSpan(ForegroundColorSpan(resources.getColor(R.color.colorAccent)), 2, 2 + "${bean.count}".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        fun reset() {
            footerView.run {
                text = null
            }
        }

        override fun onItemClick(view: View) {
            // Opens the category-specific search with the current key and the item's category id
            // and name; any null becomes an empty string.
            AssortSearchBookActivity.start(view.context as BaseActivity, SearchBookViewModel.searchKey
                    ?: "", bean.categoryId
                    ?: "", bean.categoryName ?: "")
        }
    }

    class ContactViewHolder(itemView: View) : ClickableViewHolder<OnlineBookSearchItemBean>(itemView) {
        private val textView: TextView = itemView.findViewById<View>(R.id.txt_view) as TextView
        fun bind(bean: OnlineBookSearchItemBean) {
            // The bean is not used; the text comes from the same helper that fills the screen's
            // own not-found hint.
            SearchBookViewModel.setNotFoundHint(textView)
        }
    }

    class BookViewHolder(itemView: View) : ClickableViewHolder<OnlineBookBean>(itemView) {

        private var book: OnlineBookBean? = null
        private val coverView: AdmireImageView = itemView.findViewById<View>(R.id.book_cover_view) as AdmireImageView
        private val nameView: TextView = itemView.findViewById<View>(R.id.book_name_view) as TextView
        private val statusView: View = itemView.findViewById(R.id.book_status_view)
        /**
         * Accent color, read once per holder and used to highlight the search key in titles.
         */
        private val color = itemView.resources.getColor(R.color.colorAccent)

        init {
            itemView.setBackgroundColor(Color.WHITE)
        }

        fun bind(bookBean: OnlineBookBean) {
            reset()
            this.book = bookBean
            coverView.run {
                setImage(bookBean.basicInfo?.cover)
            }
            nameView.run {
                // The title must be non-null or the !! throws; highlightKeyword receives the
                // shared search key, which may be null.
                text = SearchBookViewModel.highlightKeyword(bookBean.basicInfo?.title!!, SearchBookViewModel.searchKey, color)
            }
            // Books that are not online are dimmed and their row disabled. reset undoes this on
            // every bind, so a recycled holder does not keep the dimmed state for an online book.
            if (OnlineBookBean.STATUS_ONLINE != bookBean.online) {
                statusView.visibility = View.VISIBLE
                coverView.alpha = 0.5F
                nameView.alpha = 0.5F
                itemView.isEnabled = false
            }
        }

        /**
         * Restores the default look: no book, empty cover and name, status hidden, full opacity
         * and an enabled row.
         */
        fun reset() {
            book = null
            coverView.run {
                setImageDrawable(null)
            }
            nameView.run {
                text = null
            }
            statusView.visibility = View.GONE
            coverView.alpha = 1f
            nameView.alpha = 1f
            itemView.isEnabled = true
        }

        override fun onItemClick(view: View) {
            // Posts the bound book to EventBus, where SearchBookAct.onSearchBookSelMessage opens
            // it; before any bind the book is null and openBook does nothing.
            EventBusHelper.post(OnlineBookWrapper(book))
        }

    }
}
