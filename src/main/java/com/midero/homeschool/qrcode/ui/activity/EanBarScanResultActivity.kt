/*
 * Looks up books for a scanned code and lists them under group headings. The code arrives in the
 * "__DATA" extra that start writes, and the search runs once the first global layout completes
 * rather than in onCreate. A null or empty result shows an empty-state prompt whose action posts a
 * BundleArgs event and leaves the screen. Otherwise fillList rebuilds the adapter's item list in
 * place and notifies the adapter. The adapter's listener is set in onCreate, before any rows
 * exist, which the adapter requires.
 */
package com.midero.homeschool.qrcode.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProviders
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.discovery.biz.DiscoveryBiz
import com.midero.homeschool.resourcebox.bean.OnlineBookBean
import com.midero.homeschool.main.holder.BundleArgs
import com.midero.homeschool.qrcode.adapter.EanBarScanAdapter
import com.midero.homeschool.qrcode.bean.EanBarResultItem
import com.midero.homeschool.qrcode.bean.EanBarScanResult
import com.midero.homeschool.qrcode.viewmodel.EanBarViewModel
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.EmptyStateHelper
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.view.AdmireListView

class EanBarScanResultActivity : BaseActivity() {

    /**
     * Created on first use through ViewModelProviders and scoped to this activity.
     */
    private val viewModel: EanBarViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this).get(EanBarViewModel::class.java)
    }
    private val adapter = EanBarScanAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ean_bar_scan_result)
        setTitle("结果")

        val listView = findViewById<AdmireListView>(R.id.listView)
        listView.setAdapter(adapter)
        // Must be set before the list gets data, because the adapter asserts a listener when it
        // creates book rows. A tap opens the product page using the book's id, which is asserted
        // non-null, and its category type.
        adapter.setListener(object : EanBarScanAdapter.OnBookClickListener {
            override fun onBookClick(view: View, bean: OnlineBookBean) {
                DiscoveryBiz.openProductPage(this@EanBarScanResultActivity, bean.id!!, null, bean.categoryType, true)
            }
        })
        // showAuthPrompt asserts promptHelper is non-null, so it relies on onCreate having run
        // before it.
        promptHelper = EmptyStateHelper(findViewById<RelativeLayout>(R.id.emptyView))
    }

    private var promptHelper: EmptyStateHelper? = null

    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)
        // The extra is asserted non-null, so the activity must be opened through start, which
        // always sets it.
        val code = intent.getStringExtra("__DATA")
        viewModel.searchBookListByIsbn(code!!) {
            // A null result, or one whose isEmpty returns true, shows the prompt instead of the
            // list.
            if (it == null || it.isEmpty()) {
                showAuthPrompt()
            } else {
                fillList(it)
            }
        }
    }

    // Builds the list: a header row (type 0) followed by book rows (type 1) per group
    private fun fillList(result: EanBarScanResult) {
        // Casts the adapter's items to ArrayList and edits that list directly, so the adapter sees
        // the new rows without a copy; the cast requires the adapter's list to really be an
        // ArrayList.
        val list = adapter.items as ArrayList<EanBarResultItem>
        list.clear()
        // A group is added only when its list is non-empty, so no empty header appears; for
        // example, two current products and no previous ones give three rows, one header and two
        // books.
        if (result.currentProducts != null && !result.currentProducts!!.isEmpty()) {
            var item = EanBarResultItem()
            item.type = EanBarResultItem.TYPE_CATEGORY
            item.name = "当期教辅"
            list.add(item)

            for (bean in result.currentProducts!!) {
                item = EanBarResultItem()
                item.type = EanBarResultItem.TYPE_BOOK
                item.book = bean
                list.add(item)
            }
        }

        // Previous products always come after the current ones.
        if (result.previousProducts != null && !result.previousProducts!!.isEmpty()) {
            var item = EanBarResultItem()
            item.type = EanBarResultItem.TYPE_CATEGORY
            item.name = "往期教辅"
            list.add(item)

            for (bean in result.previousProducts!!) {
                item = EanBarResultItem()
                item.type = EanBarResultItem.TYPE_BOOK
                item.book = bean
                list.add(item)
            }
        }
        // A single full refresh after all rows are added, because the whole list was replaced.
        adapter.notifyDataSetChanged()
    }

    /**
     * The prompt's action posts BundleArgs(1) through the event bus and then closes this screen
     * with goBack.
     */
    private fun showAuthPrompt() {
        synchronized(this) {
            promptHelper!!.show("仅支持授权的教辅与商品通过扫码使用哦", true, object : EmptyStateHelper.EmptyAction {
                override fun onAction() {
                    EventBusHelper.post(BundleArgs(1))
                    goBack()
                }
            })
        }
    }

    companion object {

        /**
         * Stores the code under "__DATA", the same key that onGlobalLayoutComplete reads.
         */
        fun start(activity: BaseActivity, code: String) {
            val bundle = Bundle()
            bundle.putString("__DATA", code)
            ActivityStack.startActivity(activity, EanBarScanResultActivity::class.java, bundle, 0, 0, 0, 0, true)
        }
    }
}
