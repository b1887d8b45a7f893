/*
 * Shows the user's recently used purchased materials in a three-column grid, plus shortcuts to
 * scanning, the bought list and the collection list. Data reaches the grid two ways: a non-null
 * user from onUserInfoChanged, or a refresh posted one second after onResume while logged in. Both
 * call loadData, which asks StudyMaterialViewModel for used products and hands them to
 * showMaterials. showMaterials then switches between the grid and the empty state. Taps open a
 * player or viewer chosen by content type, and a long press offers a bottom sheet that deletes the
 * item from the list.
 */
package com.midero.homeschool.main.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.discovery.biz.DiscoveryBiz
import com.midero.homeschool.main.adapter.BoughtBookAdapter
import com.midero.homeschool.main.adapter.BoughtBookGridViewHolder
import com.midero.homeschool.main.bean.BoughtProductInfoBean
import com.midero.homeschool.resourcebox.bean.OnlineBookBean
import com.midero.homeschool.main.holder.BundleArgs
import com.midero.homeschool.main.ui.activity.BoughtListActivity
import com.midero.homeschool.main.ui.activity.CollectionListActivity
import com.midero.homeschool.main.viewmodel.StudyMaterialViewModel
import com.midero.homeschool.mediaplayer.activity.MicroLessonActivity
import com.midero.homeschool.mediaplayer.activity.PlayMainActivity
import com.midero.homeschool.qrcode.ui.activity.ScannerActivity
import com.midero.homeschool.system.AnalyticsHelper
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.bean.UserInfo
import com.midero.homeschool.util.EmptyStateHelper
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.NoFalshItemAnimator
import com.midero.homeschool.util.RecyclerViewHelper
import com.midero.homeschool.view.BottomSheetDialog
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.view.BaseRecyclerView
import com.midero.toolkit.view.RectangleShadowDrawable
import kotlinx.android.synthetic.main.fragment_tab_my_material.*

class TabMyMaterialFragment : BaseTabFragment(),
        BoughtBookGridViewHolder.BoughtBookActionListener {
    // Assigned only in initViews, so showMaterials or a long press reaching it before
    // onActivityCreated throws UninitializedPropertyAccessException.
    lateinit var lastUsedAdapter: BoughtBookAdapter
    // Null until initViews runs, which is why every use is guarded.
    private var emptyViewHelper: EmptyStateHelper? = null
    private lateinit var gridLayoutManager: GridLayoutManager
    // Created on first access and scoped to this fragment, so later calls reuse the same view
    // model instance.
    private val studyViewModel: StudyMaterialViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this).get(StudyMaterialViewModel::class.java)
    }

    init {
        tabIndex = 2
    }

    override fun createView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Also stored in rootView so the base class can reach the inflated layout.
        rootView = inflater.inflate(R.layout.fragment_tab_my_material, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after createView, so requireView() already returns the inflated layout here.
        initViews()
    }

    private fun initViews() {
        requireView().findViewById<LinearLayout>(R.id.llScan).setOnClickListener {
            ScannerActivity.launch(baseActivity)
        }
        requireView().findViewById<LinearLayout>(R.id.llBought).setOnClickListener {
            BoughtListActivity.start(baseActivity)
            AnalyticsHelper.trackEvent(baseActivity, "study_boughtlist")
        }
        requireView().findViewById<LinearLayout>(R.id.llCollection).setOnClickListener {
            CollectionListActivity.start(baseActivity)
            AnalyticsHelper.trackEvent(baseActivity, "study_favorite")
        }
        RectangleShadowDrawable.applyShadow(requireView().findViewById(R.id.llBought))
        RectangleShadowDrawable.applyShadow(requireView().findViewById(R.id.llCollection))
        emptyViewHelper = EmptyStateHelper(requireView().findViewById(R.id.rlEmpty))

        // The span count of 3 must match the 3 given to SpacingDecoration below, or the item
        // spacing will not line up with the columns.
        gridLayoutManager = RecyclerViewHelper.FullyGridLayoutManager(context!!, 3)
        listUsed.setHasFixedSize(true)
        listUsed.isNestedScrollingEnabled = false
        listUsed.itemAnimator = NoFalshItemAnimator()
        listUsed.layoutManager = gridLayoutManager
        lastUsedAdapter = BoughtBookAdapter()
        listUsed.adapter = lastUsedAdapter
        // Routes the adapter's item clicks and long presses to onBookClick and onBookLongClick in
        // this fragment.
        lastUsedAdapter.setListener(this)
        listUsed.addItemDecoration(
                BaseRecyclerView.SpacingDecoration(
                        activity!!,
                        8f,
                        3
                )
        )
    }

    private fun loadData() {
        // The result may be null; it?.products then passes null, and showMaterials shows the empty
        // state.
        studyViewModel.loadUsedProducts(activity as BaseActivity) {
            showMaterials(it?.products)
        }
    }

    override fun onUserInfoChanged(user: UserInfo?) {
        // A null user leaves the current list as it is rather than clearing it.
        if (null != user)
            loadData()
    }

    override fun onBookClick(view: View, h: BoughtProductInfoBean.BoughtItemInfo?) {
        // For audio, the product id is forced non-null, so an item without a product or id throws.
        // Any type other than audio or video goes to DiscoveryBiz.openPurchasedProduct.
        if (null == h) return
        if (OnlineBookBean.SALESPACKCONTENTTYPE_AUDIO == h.salesPackContentType) {
            PlayMainActivity.start(baseActivity, h.product?.id!!)
        } else if (OnlineBookBean.SALESPACKCONTENTTYPE_VIDEO == h.salesPackContentType) {
            // Third-party videos get the whole item, while in-app lessons need the product id and
            // salesPackType, both forced non-null.
            if (h.isThirdpartyVideo) {
                DiscoveryBiz.openThirdpartyVideo(baseActivity, h)
            } else {
                MicroLessonActivity.launch(
                        baseActivity,
                        h.product?.id!!,
                        h.salesPackType!!
                )
            }
        } else DiscoveryBiz.openPurchasedProduct(baseActivity, h)
    }

    // Reloads the list only while a user is logged in
    private val refreshTask = Runnable {
        if (UserBiz.getInstance().isLoggedIn) {
            loadData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Removing the pending task before posting means several resumes within one second leave
        // only one refresh, which runs 1000 ms after the last resume.
        handler.removeCallbacks(refreshTask)
        handler.postDelayed(refreshTask, 1000)
    }

    override fun onBookLongClick(
            view: View,
            h: BoughtProductInfoBean.BoughtItemInfo?
    ): Boolean {
        val dialog = BottomSheetDialog.create(activity as BaseActivity)
        val delete = object : BottomSheetDialog.MenuItem<Any?>() {
            override fun onItemClick(data: Any?) {
                dialog.dismiss()
                // The item leaves the adapter before the request is sent, and the request's
                // callback is empty, so the list does not reflect whether the request succeeded.
                lastUsedAdapter.removeItem(h!!)
                DiscoveryBiz.getInstance().requestSalesPackOrder(activity as BaseActivity,
                        h.product?.id!!, h.salesPackType!!) {
                }
                // Once the last item is deleted, this shows the same hidden grid and empty-state
                // hint that showMaterials uses for an empty result.
                if (lastUsedAdapter.itemCount < 1) {
                    requireView().findViewById<RecyclerView>(R.id.listUsed).visibility =
                            View.GONE
                    if (emptyViewHelper != null) {
                        emptyViewHelper?.show(
                                getString(R.string.use_empty_hint_str),
                                false,
                                object : EmptyStateHelper.EmptyAction {
                                    override fun onAction() {
                                        // The empty-state action posts BundleArgs(1) through
                                        // EventBusHelper and does nothing else here.
                                        EventBusHelper.post(BundleArgs(1))
                                    }
                                })
                    }
                }
            }

        }
        delete.text = getString(R.string.delete_from_list)
        dialog.addMenuItem(delete)
        val cancel = object : BottomSheetDialog.MenuItem<Any?>() {
            override fun onItemClick(data: Any?) {
                dialog.dismiss()
            }

        }
        cancel.text = getString(R.string.cancel)
        dialog.setBottomMenuItem(cancel)
        dialog.show(fragmentManager!!, "")
        // Returns false whether or not the dialog was shown.
        return false
    }

    fun showMaterials(products: ArrayList<BoughtProductInfoBean.BoughtItemInfo>?) {
        // Null and a zero-size list both go here. The adapter is cleared as well, so old items
        // cannot come back when the grid is shown again.
        if (null == products || products.size == 0) {
            if (null != emptyViewHelper) {
                emptyViewHelper?.show(activity!!.getString(R.string.use_empty_hint_str), false,
                        object : EmptyStateHelper.EmptyAction {
                            override fun onAction() {
                                EventBusHelper.post(BundleArgs(1))
                            }
                        })
            }
            lastUsedAdapter.clearItems()
            requireView().findViewById<RecyclerView>(R.id.listUsed).visibility =
                View.GONE
        } else {
            if (null != emptyViewHelper) {
                // Hides the empty view only if it is currently showing; isVisible is forced
                // non-null.
                if (emptyViewHelper?.isVisible!!) emptyViewHelper?.hide()
            }
            requireView().findViewById<RecyclerView>(R.id.listUsed).visibility = View.VISIBLE
            // Replaces the adapter's contents with the whole new list instead of merging it with
            // the old one.
            lastUsedAdapter.replaceItems(products)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
