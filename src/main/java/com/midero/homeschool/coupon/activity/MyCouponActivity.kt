/*
 * Shows the user's still-usable coupons and links to the expired ones. onCreate builds the layout
 * and calls init, which attaches a CouponAdapter and wires up the see-invalid button. After layout
 * completes, a loading state is shown and CouponViewModel loads a Coupon. The callback stores the
 * coupon and then shows either the count and items or the empty view. The stored coupon is what
 * the button passes to InvalidCouponActivity.open, so the button does nothing until a load returns
 * a coupon.
 */
package com.midero.homeschool.coupon.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.ViewStubCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.coupon.adapter.CouponAdapter
import com.midero.homeschool.coupon.bean.Coupon
import com.midero.homeschool.coupon.viewmodel.CouponViewModel
import com.midero.homeschool.view.AdmireListView
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.view.BaseRecyclerView
import io.reactivex.functions.Consumer

@Route(
    group = "needLogin",
    path = "/needLogin/myCoupon"
)
class MyCouponActivity : BaseActivity() {
    internal var emptyView: View? = null
    private var adapter: CouponAdapter? = null
    private var coupon: Coupon? = null
    /**
     * Created on first use and scoped to this activity through ViewModelProviders.of(this).
     */
    private val couponViewModel: CouponViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this).get(CouponViewModel::class.java)
    }
    companion object {
        fun open() {
            val extras = Bundle()
            // The bundle stays empty because this screen loads its own data.
            ARouter.getInstance().build("/needLogin/myCoupon").with(extras).navigation()
        }
    }

    private fun init() {
        this.adapter = CouponAdapter()
        findViewById<AdmireListView>(R.id.couponListView).run {
            adapter = this@MyCouponActivity.adapter
            isNestedScrollingEnabled = false
            val dividerDecoration = BaseRecyclerView.DividerDecoration(this@MyCouponActivity, 16F)
            dividerDecoration.setFlags(BaseRecyclerView.bottomFlag or BaseRecyclerView.leftFlag)
            addItemDecoration(dividerDecoration)
        }
        findViewById<LinearLayout>(R.id.btnSeeInvalidCoupon).run {
            // Before a coupon has loaded, the field is null and the click does not navigate.
            ViewClickHelper.instance.bindClick(this) {
                this@MyCouponActivity.coupon?.also { InvalidCouponActivity.open(it) }
            }
        }
    }

    /**
     * Hides both the content layout and the list. The stub is inflated only on the first call, and
     * its message is set for the valid-coupon case.
     */
    @Synchronized
    @SuppressLint("RestrictedApi")
    protected fun showEmptyView() {
        findViewById<CoordinatorLayout>(R.id.contentLayoutView).visibility = View.GONE
        findViewById<AdmireListView>(R.id.couponListView).visibility = View.GONE
        if (emptyView == null) {
            val stubView = findViewById<ViewStubCompat>(R.id.emptyStubView)
            emptyView = stubView.inflate()
            val tipsView = emptyView!!.findViewById<View>(R.id.txt_view) as TextView
            tipsView.text = getString(R.string.no_valid_coupon_str)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_coupon)
        setTitle(getString(R.string.discount_str))
        init()
    }

    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)
        // The loading state is hidden first thing in the callback, whatever the result is.
        showLoading()
        this.couponViewModel.loadCoupon(object : Consumer<Coupon?> {
            override fun accept(coupon: Coupon?) {
                hideLoading()
                // On a null result, loading is hidden but neither the list nor the empty view is
                // shown, and the stored coupon is left as it was.
                if (coupon == null) {
                    return
                }
                this@MyCouponActivity.coupon = coupon
                // For example, 2 effective coupons put 2 into the size text and give the effective
                // list to the adapter, while exactly 0 shows the empty view.
                if (coupon.effectiveSize() == 0) {
                    showEmptyView()
                } else {
                    // The size resource is a format string filled in with the effective count.
                    findViewById<TextView>(R.id.couponListSizeView).text = resources.getString(R.string.my_coupon_size_str, coupon.effectiveSize()!!)
                    adapter?.replaceItems(coupon.effective!!)
                }
            }
        })
    }
}
