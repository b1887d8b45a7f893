/*
 * Shows the user's purchased products in a three-column grid and opens a tapped item in a screen
 * chosen by its content type. Every time the activity resumes, it reloads through the
 * activity-scoped view model. The callback hands the product list to showProducts, which either
 * fills the adapter or shows an empty state whose action posts an event and leaves. initView runs
 * in onCreate before the first load in onResume, because showProducts dereferences adapter and
 * emptyView with !!.
 */
package com.midero.homeschool.main.ui.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.discovery.biz.DiscoveryBiz
import com.midero.homeschool.main.adapter.BoughtBookAdapter
import com.midero.homeschool.main.adapter.BoughtBookGridViewHolder
import com.midero.homeschool.main.bean.BoughtProductInfoBean
import com.midero.homeschool.resourcebox.bean.OnlineBookBean
import com.midero.homeschool.main.holder.BundleArgs
import com.midero.homeschool.main.viewmodel.StudyMaterialViewModel
import com.midero.homeschool.mediaplayer.activity.MicroLessonActivity
import com.midero.homeschool.mediaplayer.activity.PlayMainActivity
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.EmptyStateHelper
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.NoFalshItemAnimator
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.view.BaseRecyclerView
import kotlinx.android.synthetic.main.activity_bought_list.*

/**
 * @file BoughtListActivity
 * @brief 购买列表
 */
class BoughtListActivity : BaseActivity(), BoughtBookGridViewHolder.BoughtBookActionListener {
    companion object {
        fun start(activity: BaseActivity) {
            ActivityStack.startActivity(activity, BoughtListActivity::class.java)
        }
    }

    private var layoutManager: GridLayoutManager? = null
    private var adapter: BoughtBookAdapter? = null
    private var emptyView: EmptyStateHelper? = null
    // Created on first access and bound to this activity through ViewModelProviders, so the same
    // instance serves every later loadData call.
    private val studyViewModel: StudyMaterialViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this@BoughtListActivity).get(StudyMaterialViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bought_list)
        val start = getString(R.string.bought_str)
        setTitle(start)
        initView()
    }

    private fun initView() {
        emptyView = EmptyStateHelper(rlEmpty)
        // The span count of 3 must match the column count given to SpacingDecoration below, or the
        // spacing will not line up with the columns.
        layoutManager = GridLayoutManager(this@BoughtListActivity, 3)
        adapter = BoughtBookAdapter()
        lvBoughtProduct.setHasFixedSize(true)
        lvBoughtProduct.itemAnimator = NoFalshItemAnimator()
        lvBoughtProduct.layoutManager = layoutManager
        lvBoughtProduct.adapter = adapter
        // Clicks on grid items come back to onBookClick and onBookLongClick in this activity.
        adapter!!.setListener(this)
        lvBoughtProduct.addItemDecoration(BaseRecyclerView.SpacingDecoration(this, 8f, 3))
    }

    override fun onBookClick(view: View, bean: BoughtProductInfoBean.BoughtItemInfo?) {
        if (bean == null) {
            return
        }
        // Audio opens the player with the product id. Video goes to the third-party opener or to
        // MicroLessonActivity, which also needs salesPackType. Every other type goes to
        // openPurchasedProduct. The !! calls throw if product, its id or salesPackType is null.
        if (OnlineBookBean.SALESPACKCONTENTTYPE_AUDIO == bean.salesPackContentType) {
            PlayMainActivity.start(this@BoughtListActivity, bean.product?.id!!)
        } else if (OnlineBookBean.SALESPACKCONTENTTYPE_VIDEO == bean.salesPackContentType) {
            if (bean.isThirdpartyVideo()) {
                DiscoveryBiz.openThirdpartyVideo(this@BoughtListActivity, bean)
            } else {
                MicroLessonActivity.launch(this@BoughtListActivity, bean.product?.id!!, bean.salesPackType!!)
            }
        } else {
            DiscoveryBiz.openPurchasedProduct(this@BoughtListActivity, bean)
        }
    }

    // Returning false leaves the long press unconsumed, so it has no effect here.
    override fun onBookLongClick(view: View, bean: BoughtProductInfoBean.BoughtItemInfo?): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        // Because loading happens in onResume rather than onCreate, the list is fetched again
        // whenever the activity returns to the foreground.
        loadData()
    }

    fun loadData() {
        studyViewModel.loadBoughtProducts(this){
            // A null result becomes a null list, which showProducts treats as empty.
            showProducts(it?.products)
        }
    }

    fun showProducts(products: ArrayList<BoughtProductInfoBean.BoughtItemInfo>?) {
        // Null and empty results both show the empty state, and items from an earlier load are
        // cleared.
        if (products == null || products.size == 0) {
            adapter!!.clearItems()
            val emptyTip = getString(R.string.bought_empty_hint_str)
            emptyView!!.show(emptyTip, true, object : EmptyStateHelper.EmptyAction {
                override fun onAction() {
                    // Posts a BundleArgs event before goBack closes this screen.
                    EventBusHelper.post(BundleArgs(1))
                    goBack()
                }
            })
        } else {
            // The empty state is hidden only if an earlier load left it visible, before the new
            // items replace the old ones.
            if (emptyView != null && emptyView!!.isVisible) {
                emptyView!!.hide()
            }
            adapter!!.replaceItems(products)
        }
    }

    override fun onStart() {
        super.onStart()
        updateFloatingDragger()
    }

    override fun hideFloatingDragger(hidden: Boolean) {
        if (floatingDragger == null) {
            return
        }
        floatingDragger?.hideClose()
    }
}
