/*
 * Shows a paged search of picture books within one category, driven by the keyword in etSearch.
 * Every search path goes through onLoadMore: onCreate, the keyboard search key, a hot-word event
 * and the swipe layout's load-more callback. onLoadMore advances pageNumber and calls searchBooks,
 * while reload and resetPage first drop back to page zero and clear the adapter. searchBooks runs
 * the request and the JSON parsing on an RxJava IO thread and hands the book list to a callback on
 * the main thread. That callback appends the page or a footer and switches the empty view.
 * overdueCount is written by the background request and then read in that callback to show or hide
 * the past-issues entry.
 */
package com.midero.homeschool.main.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.adapter.BookSearchListAdapter
import com.midero.homeschool.main.holder.WordWrapper
import com.midero.homeschool.resourcebox.bean.OnlineBookBean
import com.midero.homeschool.mediaplayer.source.TokenProvider
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.view.AdmireListView
import com.midero.homeschool.view.CompatSwipeRefreshLayout
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.view.BaseRecyclerView

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_sort_search_book.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import xyz.talsadex.netlib.http.HttpMode

class AssortSearchBookActivity : BaseActivity(), CompatSwipeRefreshLayout.LoadListener {

    /**
     * Last page requested, where 0 means nothing is loaded yet, so the next onLoadMore asks for
     * page 1.
     */
    private var pageNumber = 0
    /**
     * Readable from outside but only assigned in initViews.
     */
    var adapter: BookSearchListAdapter? = null
        private set
    private var listView: AdmireListView? = null
    /**
     * Sent as the categoryId filter on every request and passed on to the past-products screen.
     */
    private var categoryId: String? = null
    /**
     * Holds the category name from KEY_CATEGORY, which is used for both section titles and passed
     * to PastProductListActivity.
     */
    private var searchKey: String? = null

    companion object {
        private const val KEY_SEARCH_KEY = "search_key"
        private const val KEY_CATEGORY = "category"
        private const val KEY_CATEGORY_ID = "category_id"

        //搜索分类绘本
        fun start(activity: BaseActivity, key: String, categoryId: String, category: String) {
            // Packs the keyword, category id and category name into the extras that initViews
            // reads back.
            val params = Bundle()
            params.putString(KEY_SEARCH_KEY, key)
            params.putString(KEY_CATEGORY_ID, categoryId)
            params.putString(KEY_CATEGORY, category)
            ActivityStack.startActivity(
                activity,
                AssortSearchBookActivity::class.java,
                params,
                0
            )
        }
    }

    private var matchWords: ArrayList<String>? = null
    /**
     * Past-item count from the last response; zero or less hides llPast.
     */
    private var overdueCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sort_search_book)
        initViews()
        // Runs the first search with whatever keyword came in the intent, sending an empty
        // keywords value if there was none.
        reload()
    }

    override fun onStart() {
        super.onStart()
        updateFloatingDragger()
    }


    fun initViews() {
        val intent = intent
        if (intent.hasExtra(KEY_SEARCH_KEY)) {
            etSearch.setText(intent.getStringExtra(KEY_SEARCH_KEY))
        }
        if (intent.hasExtra(KEY_CATEGORY_ID)) {
            categoryId = intent.getStringExtra(KEY_CATEGORY_ID)
        }
        if (intent.hasExtra(KEY_CATEGORY)) {
            tvCategory.visibility = View.VISIBLE
            searchKey = intent.getStringExtra(KEY_CATEGORY)
            tvCategory.text = "当期$searchKey"
            tvPastTitle.text = "往期$searchKey"
        }
        // Pull-to-refresh is off, so onRefresh stays empty and only load-more reaches the server.
        swipeRefreshLayout.isEnabled = false
        swipeRefreshLayout.setOptListener(this)
        listView = swipeRefreshLayout.admireListView
        if (listView != null) {
            val decoration = BaseRecyclerView.DividerDecoration(this, 0.5f)
            decoration.showDivider()
            decoration.setFlags(BaseRecyclerView.firstFlag or BaseRecyclerView.leftFlag or BaseRecyclerView.topFlag or BaseRecyclerView.rightFlag or BaseRecyclerView.bottomFlag)
            listView?.addItemDecoration(decoration)
        }
        etSearch.hint = getString(R.string.search_hint_1_str)
        // Puts the cursor after the prefilled keyword.
        etSearch.setSelection(etSearch.text.toString().length)
        etSearch.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    // Search or Enter on key down restarts from page 1, and returning true
                    // consumes the key event.
                    if (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_ENTER == keyCode) {
                        reload()
                        return true
                    }
                }
                return false
            }
        })
        adapter = BookSearchListAdapter(this)
        listView?.adapter = adapter
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Clearing the field wipes the results and hides every result view; non-empty
                // edits do nothing until the user submits.
                if (TextUtils.isEmpty(etSearch.text.toString())) {
                    resetPage()
                    emptyView.visibility = View.GONE
                    tvCategory.visibility = View.GONE
                    swipeRefreshLayout.visibility = View.GONE
                    llPast.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        emptyView.setOnInflateListener(EmptyViewInflater)
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                goBack()
            }
        })
        rlPast.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The keyword comes from the adapter, so it is the one from the last completed
                // search rather than the current field text.
                PastProductListActivity.start(
                    this@AssortSearchBookActivity,
                    adapter!!.keyword,
                    categoryId ?: "",
                    searchKey ?: ""
                )
            }
        })
    }


    fun searchBooks(
        activity: BaseActivity,
        page: Int,
        key: String,
        listener: (books: ArrayList<OnlineBookBean>?) -> Unit
    ) {
        // The map body runs on the IO scheduler, so the blocking send and the parsing stay off the
        // main thread.
        io.reactivex.Observable.just(page).map {
            val params = ArrayList<NameValue<String, String>>()
            params.add(NameValue("currentPage", page.toString()))
            // Fixed page size of 20 books.
            params.add(NameValue("perPage", 20.toString()))
            params.add(NameValue("categoryId", categoryId ?: ""))
            params.add(NameValue("keywords", key))
            val user = UserBiz.getInstance().currentUserInfo
            if (user != null) {
                var value: String? = null
                // Grade 0 counts as unset, so the grade preference is only sent for a real grade;
                // for example, grade 3 adds "[preference]grade" = "3".
                if (user.grade != 0) {
                    value = "${user.grade}"
                }
                if (!TextUtils.isEmpty(value)) {
                    params.add(NameValue("[preference]grade", value ?: ""))
                }
            }
            val requestBuilder =
                HttpRequester.RequestBuilder(activity, AppConfig.getSearchBooksApi()).apply {
                    this.setParameters(params)
                    this.setMethod(HttpMode.GET)
                    this.setPlatform("discovery")
                }
            val jsonResult = requestBuilder.send()
            val result = NetResultEntity.parse(jsonResult)
            matchWords = GsonHelper.fromJsonFieldList<String>(
                "matchWords",
                result.dataAsString,
                StringListTypeToken()
            )
            overdueCount =
                GsonHelper.fromJsonField<Int>(Int::class.java, result.dataAsString, "overdueCount")
                    ?: 0
            // The product list becomes the emitted value, and a missing list becomes an empty one,
            // which the caller treats as no more results.
            GsonHelper.fromJsonFieldList<OnlineBookBean>(
                "products",
                result.dataAsString,
                BookListTypeToken()
            ) ?: ArrayList()
        }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(ListCallback<ArrayList<OnlineBookBean>>(listener))
    }

    override fun onRefresh(layout: CompatSwipeRefreshLayout) {

    }

    /**
     * Serves the first page as well as later ones: after resetPage the increment makes the request
     * page 1, the next call page 2, and so on.
     */
    override fun onLoadMore(layout: CompatSwipeRefreshLayout) {
        showLoading()
        pageNumber += 1
        overdueCount = 0
        searchBooks(this, pageNumber, etSearch.text.toString()) {
            hideLoading()
            // A failed request comes back empty: the page is asked for again on the next load.
            if (it.isNullOrEmpty()) pageNumber -= 1
            // Records the keyword this page was loaded for, which the past-products link later
            // reads.
            adapter?.keyword = etSearch?.text.toString()
            // For example, an overdueCount of 3 is formatted into the past-count string and makes
            // llPast visible.
            tvCount.text = getString(R.string.past_count_str).format(this.overdueCount)
            llPast.visibility = if (this.overdueCount <= 0) View.GONE else View.VISIBLE
            updateBookList(it)
            updateEmptyView()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMediaSessionTokenMessage(msg: TokenProvider) {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchHotWordMessage(msg: WordWrapper) {
        etSearch.clearFocus()
        // A non-empty setText does not reset the page, so it is reset here before the search.
        etSearch.setText(msg.wordStr)
        resetPage()
        onLoadMore(swipeRefreshLayout)
    }

    /**
     * Appends a non-empty page; an empty or null page instead leaves the list ending in a footer.
     */
    fun updateBookList(books: ArrayList<OnlineBookBean>?) {
        if (books != null && books.size > 0) {
            adapter?.addItems(books)
        } else {
            // No more results: keep a single footer item at the end of the list
            val position = adapter!!.itemCount - 1
            // With five items, index 4 is removed if it is the footer and then re-added below, so
            // repeated empty pages leave one footer rather than a stack.
            if (position > 0) {
                val item = adapter?.items?.get(position)
                if (BookSearchListAdapter.FOOT_TAG == item?.id) {
                    adapter?.removeItemAt(position)
                }
            }
            // An empty adapter stays empty, so updateEmptyView shows the not-found view instead of
            // a lone footer.
            if (adapter?.itemCount != 0) {
                val footer = OnlineBookBean()
                footer.id = BookSearchListAdapter.FOOT_TAG
                adapter?.addItem(footer)
            }
        }
    }

    fun updateEmptyView() {
        // Emptiness is judged on the adapter count, which includes a footer item.
        if (adapter == null || adapter!!.itemCount == 0) {
            emptyView.visibility = View.VISIBLE
            tvCategory.visibility = View.GONE
            swipeRefreshLayout.visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            tvCategory.visibility = View.VISIBLE
            swipeRefreshLayout.visibility = View.VISIBLE
        }
    }

    fun resetPage() {
        pageNumber = 0
        // Clears the items as well as the page, so the next onLoadMore starts a fresh list.
        adapter?.clearItems()
    }

    fun reload() {
        resetPage()
        onLoadMore(swipeRefreshLayout)
    }


    /**
     * Only hides the close control of floatingDragger; isRemoving is not consulted.
     */
    override fun hideFloatingDragger(isRemoving: Boolean) {
        if (floatingDragger == null) {
            return
        }
        floatingDragger?.hideClose()
    }
}
