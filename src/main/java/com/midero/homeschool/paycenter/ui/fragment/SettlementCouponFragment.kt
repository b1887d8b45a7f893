/*
 * Coupon-choosing page of the settlement flow. It reads the product pay info and the current
 * coupon from the activity-scoped SettlementBoardViewModel, then on delayed load asks
 * CouponViewModel for coupons valid for that product and total price. It re-marks the previously
 * selected coupon in the result and fills the adapter. The "not use" button posts
 * CancelCouponEvent and goes back. A CouponInfoEvent delivered on the main thread also goes back.
 * The loading layout is visible from the start and hidden on success, error or completion.
 */
package com.midero.homeschool.paycenter.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.midero.homeschool.R
import com.midero.homeschool.bindView
import com.midero.homeschool.coupon.adapter.CouponAdapter
import com.midero.homeschool.coupon.bean.Coupon
import com.midero.homeschool.coupon.viewmodel.CouponViewModel
import com.midero.homeschool.paycenter.viewmodel.SettlementBoardViewModel
import com.midero.homeschool.user.bean.ProductPayInfoBean
import com.midero.homeschool.user.event.CancelCouponEvent
import com.midero.homeschool.user.event.CouponInfoEvent
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.view.AdmireListView
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.view.BaseRecyclerView
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettlementCouponFragment : SettlementBaseFragment() {

    val titleView: TextView by bindView(R.id.defineTitleView)
    val doneView: TextView by bindView(R.id.defineDoneView)
    val loadAnimLayout: View by bindView(R.id.load_anim_layout)
    val couponListView: AdmireListView by bindView(R.id.coupon_list_view)

    /**
     * Scoping the ViewModel to baseActivity shares its state with the other settlement fragments
     * hosted there.
     */
    val settlementViewModel: SettlementBoardViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(baseActivity).get(SettlementBoardViewModel::class.java)
    }
    private var couponAdapter: CouponAdapter? = null
    private var payInfo: ProductPayInfoBean? = null
    private var selectedCoupon: Coupon.CouponInfo? = null


    /**
     * Runs from createView right after rootView is inflated.
     */
    protected fun initView() {
        loadAnimLayout.visibility = View.VISIBLE
        couponListView.addItemDecoration(
            BaseRecyclerView.DividerDecoration(
                baseActivity,
                16f
            ).apply {
                setFlags(
                    BaseRecyclerView.topFlag or BaseRecyclerView.bottomFlag)

            })
        // These values are snapshots. If payInfo is null, onDelayedLoad sends no request and the
        // loading layout stays visible.
        payInfo = settlementViewModel.getProductPayInfo()
        selectedCoupon = settlementViewModel.getSelectedCoupon()

        titleView.text = getString(R.string.use_coupon_title)
        doneView.visibility = View.VISIBLE
        doneView.text = getString(R.string.non_use_str)

        couponAdapter = CouponAdapter()
        couponListView.adapter = couponAdapter

        ViewClickHelper.bindClick(doneView) {
            EventBusHelper.post(CancelCouponEvent())
            goBack()
        }
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_settlement_board_coupon, container, false)
        initView()
        return rootView
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectCouponMessage(event: CouponInfoEvent) {
        goBack()
    }

    private val couponViewModel: CouponViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(baseActivity).get(CouponViewModel::class.java)
    }

    override fun onDelayedLoad() {
        super.onDelayedLoad()
        payInfo?.let {
            // This throws if the pay info has no product.
            val productId = it.product!!.id
            couponViewModel.requestCoupon(
                productId,
                it.totalPrice,
                RxObserver(Consumer<Coupon?> {
                    loadAnimLayout.visibility = View.GONE
                    // A null result counts as zero coupons, so the marking loop is skipped.
                    val couponCount = it?.effectiveSize() ?: 0
                    if (couponCount > 0) {
                        for (i in 0 until couponCount) {
                            val coupon = it!!.effective!![i]
                            // Matching uses equals, and it only counts while the old selection
                            // still has isSelected set. It stops at the first match. For example,
                            // if the third effective coupon equals selectedCoupon, index 2 is
                            // flagged as selected.
                            if (coupon == selectedCoupon && selectedCoupon!!.isSelected) {
                                coupon.isSelected = true
                                break
                            }
                        }
                    }
                    // This needs a non-null response with a non-null effective list, otherwise the
                    // !! throws.
                    couponAdapter?.replaceItems(it!!.effective!!)
                }, Consumer<Throwable> {
                    loadAnimLayout.visibility = View.GONE
                }, Action {
                    loadAnimLayout.visibility = View.GONE
                })
            )
        }
    }


}
