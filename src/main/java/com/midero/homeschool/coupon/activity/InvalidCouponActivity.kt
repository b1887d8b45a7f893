/*
 * Lists the expired entries of a Coupon that comes in through the router, or shows an empty-state
 * message when there are none. The companion open puts the coupon in a Bundle under "__DATA" and
 * navigates to this route. onCreate reads the coupon back from the intent and styles the list.
 * onGlobalLayoutComplete then either attaches and fills the adapter or inflates the empty view.
 * The route is in the "needLogin" group, and the path begins with the same segment.
 */
package com.midero.homeschool.coupon.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.ViewStubCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.coupon.adapter.InvalidCouponAdapter
import com.midero.homeschool.coupon.bean.Coupon
import com.midero.homeschool.view.AdmireListView
import com.midero.toolkit.view.BaseRecyclerView

@Route(
    group = "needLogin",
    path = "/needLogin/myInvalidCoupon"
)
class InvalidCouponActivity : BaseActivity() {
    /**
     * Stays null until the stub has been inflated. It also works as a flag, so the stub is
     * inflated at most once.
     */
    internal var emptyView: View? = null
    private var coupon: Coupon? = null
    private val adapter: InvalidCouponAdapter = InvalidCouponAdapter()
    companion object {
        fun open(coupon: Coupon) {
            val extras = Bundle()
            // This key has to match the one onCreate checks. Otherwise coupon stays null and the
            // empty view is shown.
            extras.putParcelable("__DATA", coupon)
            ARouter.getInstance().build("/needLogin/myInvalidCoupon").with(extras).navigation()
        }
    }
    /**
     * Hides the whole content area and then shows the stub's message. On later calls, only the
     * hiding step runs again.
     */
    @Synchronized
    @SuppressLint("RestrictedApi")
    protected fun showEmptyView() {
        findViewById<CoordinatorLayout>(R.id.contentLayoutView).visibility = View.GONE
        if (emptyView == null) {
            val stubView = findViewById<ViewStubCompat>(R.id.emptyStubView)
            emptyView = stubView.inflate()
            val tipsView = emptyView!!.findViewById<View>(R.id.txt_view) as TextView
            tipsView.text = getString(R.string.no_invalid_coupon_str)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_invalid_coupon)
        setTitle(getString(R.string.my_invalid_coupon_str))
        findViewById<AdmireListView>(R.id.couponListView).run {
            isNestedScrollingEnabled = false
            // Adds a 16F divider on the bottom and left of each item; the flags are combined with
            // a bitwise or.
            val dividerDecoration = BaseRecyclerView.DividerDecoration(this@InvalidCouponActivity, 16F)
            dividerDecoration.setFlags(BaseRecyclerView.bottomFlag or BaseRecyclerView.leftFlag)
            addItemDecoration(dividerDecoration)
        }
        // If the extra is missing, coupon stays null.
        if (intent != null && intent.hasExtra("__DATA")) {
            this.coupon = intent.getParcelableExtra("__DATA")
        }
    }

    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)
        // A null coupon or a null expireSize counts as 0. For example, 3 expired coupons attach
        // the adapter and fill it, while 0 shows the empty view.
        val length = this.coupon?.expireSize()?:0
        if (length > 0) {
            val recyclerView = findViewById<AdmireListView>(R.id.couponListView)
            recyclerView.adapter = adapter
            // The !! assumes that expired is non-null whenever expireSize is above zero.
            adapter?.replaceItems(this.coupon?.expired!!)
        } else {
            showEmptyView()
        }
    }
}
