/*
 * Shows the user's saved resource books in a list. A tap opens the book's product page, and a long
 * press opens a bottom sheet for removing it. Data comes from StudyMaterialViewModel and is
 * reloaded whenever an activity started from here returns. An empty list shows an empty state
 * whose action posts BundleArgs(1) and closes the screen. A one-time removal guide is shown per
 * user, and its dismissed flag is kept in shared preferences.
 */
package com.midero.homeschool.main.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.discovery.biz.DiscoveryBiz
import com.midero.homeschool.main.adapter.CollectionBookAdapter
import com.midero.homeschool.main.adapter.CollectionBookListViewHolder
import com.midero.homeschool.resourcebox.bean.OnlineBookBean
import com.midero.homeschool.main.holder.BundleArgs
import com.midero.homeschool.main.viewmodel.StudyMaterialViewModel
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.EmptyStateHelper
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.view.AdmireListView
import com.midero.homeschool.view.BottomSheetDialog
import com.midero.toolkit.util.prefs.SharedPrefsUtil
import kotlin.LazyThreadSafetyMode

/**
 * 收藏资源列表
 */
class CollectionListActivity : BaseActivity(), CollectionBookListViewHolder.OnBookActionListener {
    /**
     * Created on first use, which comes from loadData inside onCreate.
     */
    private val studyViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this).get(StudyMaterialViewModel::class.java)
    }

    private var adapter: CollectionBookAdapter? = null
    private var emptyView: EmptyStateHelper? = null

    companion object {
        /**
         * The calling activity stays on the stack, so going back returns to it.
         */
        fun start(activity: BaseActivity) {
            ActivityStack.startActivity(activity, CollectionListActivity::class.java, finishCurrent = false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection_list)
        setTitle(getString(R.string.collection_str))
        initViews()
    }

    /**
     * Any returning activity triggers a reload, whatever its request code or result, so changes
     * made elsewhere appear in the list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        loadData()
    }

    /**
     * The adapter and empty view must be set here before loadData, because loadData's callback
     * dereferences both with !!.
     */
    private fun initViews() {
        emptyView = EmptyStateHelper(findViewById(R.id.rlEmpty))
        adapter = CollectionBookAdapter()
        adapter?.setListener(this)
        findViewById<AdmireListView>(R.id.lvProduct).adapter = adapter

        findViewById<TextView>(R.id.tvOk).setOnClickListener {
            val currentUse = UserBiz.instance.currentUserInfo
            // The key is per user, for example "collection_cancel_guide42" in the
            // GLOBAL_USER_SETTING store; with no logged-in user the key ends in "null".
            SharedPrefsUtil.instance.putValue(this@CollectionListActivity, "collection_cancel_guide${currentUse?.userId}", true, "GLOBAL_USER_SETTING")
            findViewById<RelativeLayout?>(R.id.rlCancelGuide)?.visibility = View.GONE
        }

        loadData()
    }

    private fun loadData() {
        showLoading()
        studyViewModel.loadCollectionBooks(this) {
            hideLoading()
            // Clearing first keeps a reload from adding the same books twice.
            adapter!!.clearItems()
            // A null result and an empty result are treated the same way.
            if (it == null || 0 == it.size) {
                emptyView!!.show(getString(R.string.collection_empty_hint_str), true, object : EmptyStateHelper.EmptyAction {
                    override fun onAction() {
                        EventBusHelper.post(BundleArgs(1))
                        goBack()
                    }
                })
            } else {
                it.forEach {
                    adapter!!.addItem(it)
                }
                // The guide is shown only when there is at least one book to act on.
                showCancelGuideIfNeeded()
            }
        }
    }

    private fun showCancelGuideIfNeeded() {
        val currentUse = UserBiz.instance.currentUserInfo
        // Reads the same per-user key that the tvOk click writes, defaulting to false so a new
        // user sees the guide.
        val hasShowCancelGuide = SharedPrefsUtil.instance.getValue(this@CollectionListActivity, "collection_cancel_guide${currentUse?.userId}", false, "GLOBAL_USER_SETTING")
        if (!hasShowCancelGuide) {
            findViewById<RelativeLayout>(R.id.rlCancelGuide).visibility = View.VISIBLE
        }
    }

    override fun onClick(view: View, bean: OnlineBookBean) {
        // The book id must be non-null, or !! throws.
        DiscoveryBiz.openProductPage(this@CollectionListActivity, bean.id!!, null, bean.categoryType, true)
    }

    override fun onLongClick(view: View, bean: OnlineBookBean): Boolean {
        val dialog = BottomSheetDialog.create(this@CollectionListActivity)
        val delete = object : BottomSheetDialog.MenuItem<Any?>() {
            override fun onItemClick(item: Any?) {
                dialog.dismiss()
                // The row is removed from the adapter first, then the book id goes to
                // fetchRedirectUrl with an empty callback. The bean must still be in the adapter,
                // or the !! on its index throws.
                adapter?.removeItemAt(adapter?.indexOfBook(bean)!!)
                DiscoveryBiz.getInstance().fetchRedirectUrl(this@CollectionListActivity, bean.id!!) {
                }
                // Removing the last book shows the same empty state that loadData shows for an
                // empty result.
                if (adapter!!.getItemCount() < 1) {
                    emptyView!!.show(getString(R.string.collection_empty_hint_str), true, object : EmptyStateHelper.EmptyAction {
                        override fun onAction() {
                            EventBusHelper.post(BundleArgs(1))
                            goBack()
                        }
                    })
                }
            }
        }
        delete.text = getString(R.string.collection_cancel)
        dialog.addMenuItem(delete)
        val cancel = object : BottomSheetDialog.MenuItem<Any?>() {
            override fun onItemClick(item: Any?) {
                dialog.dismiss()
            }
        }
        cancel.text = getString(R.string.cancel)
        // Cancel sits apart as the bottom item and only closes the sheet.
        dialog.setBottomMenuItem(cancel)
        dialog.show(supportFragmentManager, "")
        // Returns false, so the long press is not reported as consumed.
        return false
    }

}
