/*
 * Shows a payment picker for an order passed in as PreSettlementInfo JSON under the "__DATA"
 * extra. If the info or its orderUUId is missing, it shows a toast and closes one second later.
 * Otherwise it builds a RechargePaymentHelper whose listener posts a sticky SettlementResultEvent
 * and closes the screen. The lifecycle callbacks forward to that helper: handleIntent on create
 * and on new intents, stopAlipay on pause, attachManagers on resume and release on destroy. QQ
 * wallet responses arrive through IOpenApiListener and go to the helper's qqWalletPayManager.
 */
package com.midero.homeschool.paycenter.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.midero.homeschool.BaseBoardActivity
import com.midero.homeschool.R
import com.midero.homeschool.paycenter.RechargePaymentHelper
import com.midero.homeschool.paycenter.event.SettlementResultEvent
import com.midero.homeschool.paycenter.bean.PreSettlementInfo
import com.midero.homeschool.paycenter.bean.SettlementResultToH5
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.showToastText
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.ViewClickHelper
import com.tencent.mobileqq.openpay.api.IOpenApiListener
import com.tencent.mobileqq.openpay.data.base.BaseResponse

@Route(group = "needLogin", path = "/needLogin/thirdpartyPayBoard")
class ThirdpartyPayActivity : BaseBoardActivity(), IOpenApiListener {

    private var settlementInfo: PreSettlementInfo? = null

    private var payHelper: RechargePaymentHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_thirdparty_pay)
        val intent = intent as Intent
        // Without the extra, settlementInfo stays null and the error branch below runs.
        if (intent.hasExtra("__DATA")) {
            val jsonData = intent.getStringExtra("__DATA")
            this.settlementInfo = GsonHelper.fromJson2(PreSettlementInfo::class.java, jsonData)
        }
        // Both a missing order and an empty orderUUId abort. The finish is posted 1000 ms later so
        // the toast is seen before the screen closes.
        if (this.settlementInfo == null || this.settlementInfo!!.orderUUId.isNullOrEmpty()) {
            showToastText(this, getString(R.string.net_client_exception))
            handler.postDelayed({
                finish()
            }, 1000)
        } else {
            // The helper exists only on this valid-order path, which is why later callbacks use
            // safe calls on payHelper.
            payHelper = RechargePaymentHelper(this, object : RechargePaymentHelper.RechargeListener() {
                override fun onSuccess() {
                    // A sticky post keeps the event available to subscribers that register after
                    // this activity finishes.
                    EventBusHelper.postSticky(SettlementResultEvent(SettlementResultToH5(false)))
                    finish()
                }

                override fun onFailure() {
                    EventBusHelper.postSticky(SettlementResultEvent(SettlementResultToH5(true)))
                    finish()
                }
            })
            payHelper!!.handleIntent(getIntent(), this)
            // Tapping the background root view or the cancel button closes the screen without
            // paying.
            findViewById<ConstraintLayout>(R.id.settlementRootView).setOnClickListener(View.OnClickListener { finish() })
            ViewClickHelper.bindClick(findViewById<ConstraintLayout>(R.id.itemWechatPay)) {
                payByType(1)
            }
            ViewClickHelper.bindClick(findViewById<ConstraintLayout>(R.id.itemAliPay)) {
                payByType(2)
            }
            ViewClickHelper.bindClick(findViewById<ConstraintLayout>(R.id.itemQQPay)) {
                payByType(3)
            }
            findViewById<TextView>(R.id.btnCancelView).setOnClickListener { finish() }
        }
    }

    // payType follows the clicked item: 1 WeChat, 2 Alipay, 3 QQ wallet
    private fun payByType(payType: Int) {
        if (settlementInfo != null) {
            when (payType) {

                // The clicked item number is remapped to the helper's payment code: item 1 becomes
                // 2, item 2 becomes 1, and item 3 stays 3.
                1 -> this.payHelper!!.startPayment(2, this.settlementInfo!!)
                2 -> this.payHelper!!.startPayment(1, this.settlementInfo!!)
                3 -> this.payHelper!!.startPayment(3, this.settlementInfo!!)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Calling setIntent makes later getIntent calls return this newest intent rather than the
        // launching one.
        setIntent(intent)
        this.payHelper?.handleIntent(intent, this)
    }

    override fun onPause() {
        super.onPause()
        this.payHelper?.stopAlipay()
    }

    override fun onResume() {
        super.onResume()
        this.payHelper?.attachManagers()
    }

    override fun onOpenResponse(baseResponse: BaseResponse) {
        this.payHelper?.qqWalletPayManager?.onPayResponse(baseResponse)
    }

    override fun onDestroy() {
        super.onDestroy()
        // On the error path no helper was built, so there is nothing to release.
        if (this.payHelper == null) return
        this.payHelper!!.release()
        // Clearing the field turns any later safe calls on it into no-ops.
        this.payHelper = null
    }

    companion object {
        fun launch(jsonData: String) {
            val bundle = Bundle()
            bundle.putString("__DATA", jsonData)
            ARouter.getInstance()
                .build("/needLogin/thirdpartyPayBoard")
                .with(bundle)
                .navigation()
        }
    }
}
