/*
 * Lists past products for one category and an optional search keyword, fetched from the server
 * page by page and shown through BookSearchListAdapter. onCreate builds the views, then reload
 * clears the adapter and calls onLoadMore, which the swipe layout also calls to fetch the next
 * page. loadOnlineBooks sends the request and parses the reply on an IO thread, then hands the
 * list to its callback on the main thread. There updateBookList appends the items or a footer
 * marker, and updateEmptyView switches between the list and an empty placeholder. pageNumber and
 * the adapter are shared by all these calls, and initViews must run before any load because the
 * load path dereferences the adapter with !!.
 */
package com.midero.homeschool.main.ui.activity

import android.os.Bundle
import android.view.ViewStub
import androidx.core.view.isVisible
import com.google.gson.reflect.TypeToken
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.adapter.BookSearchListAdapter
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
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PastProductListActivity : BaseActivity(), CompatSwipeRefreshLayout.LoadListener {
    private var adapter: BookSearchListAdapter? = null
    private var listView: AdmireListView? = null
    /**
     * Set from the intent extras in initViews; stays null when the extra is absent and is then
     * sent as an empty string.
     */
    private var categoryId: String? = null
    private var searchKey: String? = null
    /**
     * Last page requested, where 0 means nothing is loaded yet; resetPage sets it back to 0.
     */
    private var pageNumber = 0

    override fun hideFloatingDragger(hide: Boolean) {
        if (floatingDragger == null) {
            return
        }
        floatingDragger?.hideClose()
    }

    fun getAdapter(): BookSearchListAdapter? = adapter

    override fun onRefresh(layout: CompatSwipeRefreshLayout) {

    }

    override fun onLoadMore(layout: CompatSwipeRefreshLayout) {
        showLoading()
        // pageNumber is pre-incremented, so the first call after resetPage requests page 1 and
        // each later call the next page. It steps back when the page comes back empty.
        loadOnlineBooks(activity = this, page = ++pageNumber, keyword = searchKey) { list ->
            hideLoading()
            if (list.isNullOrEmpty()) pageNumber--
            getAdapter()!!.keyword = searchKey ?: ""
            // A null or empty page makes updateBookList move the footer marker to the end instead
            // of adding items.
            updateBookList(list)
            updateEmptyView()
        }
    }

    /**
     * A non-empty list is appended; otherwise the list counts as exhausted. For example, with [a,
     * b, FOOT] the old FOOT at index 2 is removed and a new one appended, giving [a, b, FOOT]
     * again. With no items nothing is added, so updateEmptyView sees zero.
     */
    fun updateBookList(list: ArrayList<OnlineBookBean>?) {
        if (list != null && list.size > 0) {
            //显示新加载的数据
            adapter?.addItems(list)
        } else {
            //已经全部显示完毕
            val lastIndex = adapter!!.itemCount - 1//所有孩子中最后一个item
            if (lastIndex > 0) {
                //去除之前的结尾的tag
                val lastBean = adapter?.items?.get(lastIndex)
                if (BookSearchListAdapter.FOOT_TAG == lastBean?.id) {
                    adapter?.removeItemAt(lastIndex)
                }
            }

            //显示新的结尾tag
            if (adapter!!.itemCount != 0) {
                val footBean =
                    OnlineBookBean().apply { id = BookSearchListAdapter.FOOT_TAG }
                adapter!!.addItem(footBean)
            }

        }
    }

    fun updateEmptyView() {
        // Making the ViewStub visible inflates it on first use, which runs the
        // CustomerServiceInflater registered in initViews; the list layout is hidden while the
        // placeholder shows.
        if ((adapter?.itemCount ?: 0) == 0) {
            findViewById<ViewStub>(R.id.emptyView).isVisible = true
            findViewById<CompatSwipeRefreshLayout>(R.id.swipeRefreshLayout).isVisible = false
        } else {
            findViewById<ViewStub>(R.id.emptyView).isVisible = false
            findViewById<CompatSwipeRefreshLayout>(R.id.swipeRefreshLayout).isVisible = true
        }
    }
    fun initViews() {
        val intent = intent
        if (intent.hasExtra(EXTRA_SEARCH_KEY)) {
            searchKey = intent.getStringExtra(EXTRA_SEARCH_KEY)
        }
        if (intent.hasExtra(EXTRA_CATEGORY_ID)) {
            categoryId = intent.getStringExtra(EXTRA_CATEGORY_ID)
        }
        if (intent.hasExtra(EXTRA_CATEGORY)) {
            val title = intent.getStringExtra(EXTRA_CATEGORY)
            // Replaces the title that onCreate set from the string resource, because initViews
            // runs after that setTitle.
            setTitle("往期$title")
        }
        // Pull-to-refresh is off, so loading happens only through onLoadMore via the listener
        // registered on the next line.
        findViewById<CompatSwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = false
        findViewById<CompatSwipeRefreshLayout>(R.id.swipeRefreshLayout).setOptListener(this)
        listView = findViewById<CompatSwipeRefreshLayout>(R.id.swipeRefreshLayout).admireListView
        adapter = BookSearchListAdapter(activity = this)
        val decoration = BaseRecyclerView.DividerDecoration(this, 0.5f).apply {
            showDivider()
            setFlags(BaseRecyclerView.firstFlag or BaseRecyclerView.leftFlag or BaseRecyclerView.topFlag or BaseRecyclerView.rightFlag or BaseRecyclerView.bottomFlag)
        }
        listView!!.addItemDecoration(decoration)
        listView!!.adapter = adapter
        // Registered before any load so that the first inflation of the empty view can set the
        // hint text.
        findViewById<ViewStub>(R.id.emptyView).setOnInflateListener(CustomerServiceInflater)
    }

    /**
     * The request runs inside map so that it executes on the IO scheduler, and the listener then
     * runs on the main thread. On error only hideLoading is called and the listener is skipped, so
     * the adapter and the empty view stay as they were.
     */
    fun loadOnlineBooks(
        activity: BaseActivity,
        page: Int,
        keyword: String?,
        listener: (ArrayList<OnlineBookBean>?) -> Unit
    ) {
        Observable.just(page)
            .map<ArrayList<OnlineBookBean>?> {
                // Pages hold 20 items, a null categoryId or keyword is sent as an empty string,
                // and overdue is always yes.
                val requestParams = arrayListOf(
                    NameValue("currentPage", "$page"),
                    NameValue("perPage", "20"),
                    NameValue("categoryId", categoryId ?: ""),
                    NameValue("keywords", keyword ?: ""),
                    NameValue("overdue", "yes")
                )
                UserBiz.instance.getCurrentUserInfo()

                val requestBuilder = HttpRequester.RequestBuilder(
                    activity,
                    AppConfig.instance.baseUrl
                )
                requestBuilder.setParameters(requestParams)
                requestBuilder.setMethod(1)
                requestBuilder.setPlatform("discovery")

                val response = requestBuilder.send()
                val resultEntity = NetResultEntity.parse(response)
                // The products array is read from the data part of the parsed result.
                val products = GsonHelper.fromJsonFieldList<OnlineBookBean>(
                    key = "products",
                    str = resultEntity.getDataAsString(),
                    typeToken = object : TypeToken<ArrayList<OnlineBookBean>>() {}
                )
                products
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                listener(list)
            }, {
                hideLoading()
            })
    }

    /**
     * Needs the adapter created by initViews, otherwise the !! throws.
     */
    fun resetPage() {
        pageNumber = 0
        adapter!!.clearItems()
    }

    fun reload() {
        resetPage()
        // With pageNumber back at 0, this makes onLoadMore request page 1.
        onLoadMore(findViewById<CompatSwipeRefreshLayout>(R.id.swipeRefreshLayout))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_past_product_list)
        setTitle(getString(R.string.past_str))
        initViews()
        reload()
    }

    override fun onStart() {
        super.onStart()
        updateFloatingDragger()
    }

    companion object {
        const val EXTRA_SEARCH_KEY = "search_key"
        const val EXTRA_CATEGORY_ID = "category_id"
        const val EXTRA_CATEGORY = "category"

        /**
         * All three values go into the extras that initViews reads back; none can be null here
         * because the parameters are non-null Strings.
         */
        fun start(activity: BaseActivity, key: String, categoryId: String, category: String) {
            val bundle = Bundle().apply {
                putString(
                    EXTRA_SEARCH_KEY,
                    key
                )
                putString(EXTRA_CATEGORY_ID, categoryId)
                putString(EXTRA_CATEGORY, category)
            }
            ActivityStack.startActivity(activity, PastProductListActivity::class.java, bundle, -1, finishCurrent = false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMediaSessionTokenMessage(msg: TokenProvider) {
    }
}
