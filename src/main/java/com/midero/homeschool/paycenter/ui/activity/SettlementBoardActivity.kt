/*
 * Hosts the payment settlement board: callers pass a pre-order product as JSON through the router,
 * and onCreate parses it, hands it to the activity-scoped SettlementBoardViewModel and shows the
 * first board fragment. Payment runs through RechargePaymentHelper, which handles intents in
 * onCreate and onNewIntent, is stopped and re-attached with the activity's pause and resume, and
 * is released in onDestroy. Its success and failure callbacks report the outcome as a sticky
 * SettlementResultEvent. Fragments go back through goBack, which pops the fragment back stack
 * before finishing the activity.
 */
package com.midero.homeschool.paycenter.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.midero.homeschool.BaseBoardActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.holder.PreProductWrapper
import com.midero.homeschool.paycenter.RechargePaymentHelper
import com.midero.homeschool.paycenter.event.SettlementResultEvent
import com.midero.homeschool.paycenter.bean.PreSettlementInfo
import com.midero.homeschool.paycenter.bean.SettlementResultToH5
import com.midero.homeschool.paycenter.ui.fragment.SettlementBoardFragment
import com.midero.homeschool.paycenter.ui.fragment.SettlementDirChooseFragment
import com.midero.homeschool.paycenter.ui.view.PaymentMethodView
import com.midero.homeschool.paycenter.viewmodel.SettlementBoardViewModel
import com.midero.homeschool.user.bean.PreProductBean
import com.midero.homeschool.user.event.SalesPackEvent
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.showToastText
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.JsonConverter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 说明：支付结算屏
 */
@Route(group = "needLogin", path = "/needLogin/settlementBoard")
class SettlementBoardActivity : BaseBoardActivity(), com.tencent.mobileqq.openpay.api.IOpenApiListener, PaymentMethodView {
    companion object {
        /**
         * 跳转到支付结算页面
         */
        fun startWithJson(jsonData: String) {
            // The JSON travels under the "__DATA" key, which onCreate checks before parsing, so
            // both sides must use the same key.
            val bundle = Bundle()
            bundle.putString("__DATA", jsonData)
            ARouter.getInstance().build("/needLogin/settlementBoard").with(bundle).navigation()
        }

        /**
         * 重新发起一个预处理订单（跳转到支付结算页面）
         * @param productId 商品ID
         * @param salesPackType 产品包类型
         * @param toResult 支付完成后是否跳转到结果页面
         * @param sourcePoint 来源埋点
         */
        fun startWithProduct(productId: String, salesPackType: Int, toResult: Boolean, sourcePoint: Int) {
            // Builds a minimal pre-product with exactly one sales pack; for example salesPackType
            // 3 becomes the string "3", and toResult true is stored as 1.
            val preProductBean = PreProductBean()
            preProductBean.setProductId(productId)
            preProductBean.setSalesPacks(ArrayList<PreProductBean.SalePack>(1))
            val salePack = PreProductBean.SalePack()
            salePack.setSalesPackType("$salesPackType")
            preProductBean.getSalesPacks()!!.add(salePack)
            preProductBean.setSourcePoint(sourcePoint)
            preProductBean.setToResult(if (toResult) 1 else 0)
            startWithJson(JsonConverter.toJsonString(preProductBean))
        }

    }

    /**
     * Scoped to this activity, so fragments that request the provider with this activity as owner
     * share the same instance and state.
     */
    val settlementViewModel: SettlementBoardViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this@SettlementBoardActivity).get(SettlementBoardViewModel::class.java)
    }
    private var productBean: PreProductBean? = null
    private var paymentHelper: RechargePaymentHelper? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settlement_board_layout)
        val intent = intent
        if (intent.hasExtra("__DATA")) {
            productBean = GsonHelper.fromJson2(PreProductBean::class.java, intent.getStringExtra("__DATA"))
        }
        // Missing or unparsable data leaves productBean null; the toast stays up for a second
        // before the activity closes, and the early return skips all view-model and payment setup.
        if (productBean == null) {
            showToastText(this, getString(R.string.net_client_exception))
            handler.postDelayed(Runnable {
                finish()
            }, 1000)
            return
        }
        // A tap on the root view closes the whole board.
        findViewById<RelativeLayout>(R.id.settlementRootView).setOnClickListener {
            finish()
        }
        settlementViewModel.initPaymentMethods(this)
        settlementViewModel.setCouponAutoSelect(true)
        settlementViewModel.setPreProduct(productBean)
        settlementViewModel.restoreLastPayment(this)
        settlementViewModel.setRechargeView(this)
        settlementViewModel.showFragment(this, SettlementBoardFragment())
        paymentHelper = RechargePaymentHelper(this, object : RechargePaymentHelper.RechargeListener() {
            // On success the loading indicator is hidden and a sticky result built with false is
            // posted; on failure the product is re-posted wrapped in PreProductWrapper and the
            // result is built with true. Sticky posting keeps the last result available to
            // subscribers that register after the post.
            override fun onSuccess() {
                settlementViewModel.hideLoading()
                val result = SettlementResultToH5(false)
                EventBusHelper.postSticky(SettlementResultEvent(result))
            }

            override fun onFailure() {
                val productWrapper = PreProductWrapper(productBean!!)
                EventBusHelper.post(productWrapper)
                val result = SettlementResultToH5(true)
                EventBusHelper.postSticky(SettlementResultEvent(result))
            }
        })
        // The launching intent is handled here as well, not only later ones delivered to
        // onNewIntent.
        paymentHelper!!.handleIntent(intent, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        paymentHelper?.release()
        paymentHelper = null
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later intent reads return this newer intent instead of the launching
        // one.
        setIntent(intent)
        paymentHelper?.handleIntent(intent, this)
    }

    override fun onPause() {
        super.onPause()
        paymentHelper?.stopAlipay()
    }

    override fun onResume() {
        super.onResume()
        paymentHelper?.attachManagers()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSettlementOpenDirChooseMessage(event: SalesPackEvent) {
        // The dir-choose fragment is shown only from the callback, after the catalog dirs for the
        // event's sales pack have loaded.
        settlementViewModel.loadCatalogDirs(event.salesPack) {
            settlementViewModel.showFragment(this, SettlementDirChooseFragment())
        }
    }

    override fun goBack() {
        val backStackEntryCount = supportFragmentManager.backStackEntryCount
        // With one or more fragments on the back stack only the top one is popped; with none the
        // activity finishes.
        if (backStackEntryCount >= 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    // QQ钱包：
    override fun onOpenResponse(baseResponse: com.tencent.mobileqq.openpay.data.base.BaseResponse) {
        // QQ wallet responses are forwarded only when the helper and its QQ wallet manager both
        // exist.
        paymentHelper?.qqWalletPayManager?.onPayResponse(baseResponse)
    }

    /**
     * 选择支付方式，调起支付
     */
    override fun onPaymentMethodSelected(paymentMethod: Int, payInfoBean: PreSettlementInfo?) {
        // 界面上的支付方式编号与支付助手使用的编号不同，需转换
        if (paymentMethod == 1) {
            // Board choice 1 maps to helper code 2, 2 to 1 and 3 to 3; any other value starts no
            // payment.
            paymentHelper!!.startPayment(2, payInfoBean)
        } else if (paymentMethod == 2) {
            paymentHelper!!.startPayment(1, payInfoBean)
        } else if (paymentMethod == 3) {
            paymentHelper!!.startPayment(3, payInfoBean)
        }
        // The board view is cleared after every selection, including values that started no
        // payment.
        settlementViewModel.clearBoardView()
    }

}
