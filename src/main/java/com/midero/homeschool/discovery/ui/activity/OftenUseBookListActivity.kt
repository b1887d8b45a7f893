/*
 * Shows the current user's most-used books, at most ten, fetched once when the screen is created.
 * loadUsedBooks sends a GET with the user's grade in the background, reads the
 * "topUserUsedProducts" array and either fills the adapter or shows an empty state. Tapping a row
 * opens that book's product page through DiscoveryBiz.
 */
package com.midero.homeschool.discovery.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.google.gson.reflect.TypeToken
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.bindView
import com.midero.homeschool.discovery.adapter.OftenUseBookAdapter
import com.midero.homeschool.discovery.biz.DiscoveryBiz
import com.midero.homeschool.resourcebox.bean.OnlineBookBean
import com.midero.homeschool.main.holder.BundleArgs
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.EmptyStateHelper
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.view.AdmireListView
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.thirdparty.reactivex.RxHelper
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.GsonHelper
import io.reactivex.functions.Consumer
import xyz.talsadex.netlib.http.HttpMode

class OftenUseBookListActivity : BaseActivity(), OftenUseBookAdapter.OnItemClickListener {

    companion object {

        fun start(activity: BaseActivity) {
            ActivityStack.startActivity(activity, OftenUseBookListActivity::class.java, finishCurrent = false)
        }
    }

    val listView: AdmireListView by bindView(R.id.listView)
    val emptyLayout: RelativeLayout by bindView(R.id.emptyViewLayout)
    private var emptyHelper: EmptyStateHelper? = null
    /**
     * Created with the activity; onCreate routes its item clicks back to this activity's
     * onItemClick.
     */
    private val adapter = OftenUseBookAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_often_use_book_list)
        setTitle("我的常用教辅")
        emptyHelper = EmptyStateHelper(emptyLayout)
        adapter.setOnItemClickListener(this)
        listView.adapter = adapter
        // Runs once per creation; there is no reload on resume.
        loadUsedBooks()
    }

    private fun loadUsedBooks() {
        showLoading()
        RxHelper.subscribe({
            val req = HttpRequester.RequestBuilder(this, AppConfig.oftenUseBooksUrl())
            req.setMethod(HttpMode.GET)
            // Filters by the grade UserBiz reports for this user, sent as its string form.
            req.setParameters(listOf(NameValue("grade", UserBiz.getInstance().getGrade(this).toString())))
            req.setPlatform("go-discovery")
            val response = req.send()
            NetResultEntity.parse(response)
        }, RxObserver(Consumer<NetResultEntity> { result ->
            hideLoading()

            // Stays empty when the request fails, so a failure and a genuinely empty list both
            // lead to the empty state.
            val books = arrayListOf<OnlineBookBean>()
            if (result.isSuccess) {
                val data = result.data?.asJsonObject
                val jsonArray = data?.get("topUserUsedProducts")
                val userUsedBooks = GsonHelper.fromJsonTreeList<OnlineBookBean>(jsonArray, object : TypeToken<ArrayList<OnlineBookBean>>() {})
                // A missing array or a null parse result counts as zero books.
                val bookNum = userUsedBooks?.size ?: 0
                if (bookNum > 0) {
                    // Keeps only the first ten: 14 books give subList(0, 10), 3 books give
                    // subList(0, 3).
                    books.addAll(userUsedBooks!!.subList(0, if (bookNum > 10) 10 else bookNum))
                }
            }
            if (books.isEmpty()) {
                // The empty state includes an action; tapping it posts BundleArgs(1) on the event
                // bus and leaves this screen.
                emptyHelper!!.show(getString(R.string.often_use_empty_hint_str), true, object : EmptyStateHelper.EmptyAction {
                    override fun onAction() {
                        EventBusHelper.post(BundleArgs(1))
                        goBack()
                    }
                })
            } else {
                adapter.replaceItems(books)
            }
        }))
    }

    override fun onItemClick(view: View, bean: OnlineBookBean) {
        // bean.id must be non-null here, or the !! throws.
        DiscoveryBiz.openProductPage(this, bean.id!!, null, bean.categoryType, true)
    }
}
