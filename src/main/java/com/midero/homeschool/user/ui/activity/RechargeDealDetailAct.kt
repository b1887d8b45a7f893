/*
 * Shows the details of one recharge order, reached through the ARouter path in the needLogin
 * group. launch puts the order into a bundle as a Parcelable, and onCreate sets the title and
 * balance hint and then reads the order back in fillDetails. The amount goes into the balance
 * view, and each other field becomes a label–value row added through DealDetailAct's addInfoItem.
 */
package com.midero.homeschool.user.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.midero.homeschool.R
import com.midero.homeschool.user.bean.RechargeHistoryBean
import com.midero.homeschool.user.bean.UserCoinAccount

@Route(
    group = "needLogin",
    path = "/needLogin/myAccountRechargeDetail"
)
class RechargeDealDetailAct : DealDetailAct() {

    companion object {
        fun launch(bean: RechargeHistoryBean.Order) {
            val bundle = Bundle()
            // The key must match the one read in fillDetails.
            bundle.putParcelable("__DATA", bean)
            // The path is the same string as the @Route path above.
            ARouter.getInstance().build("/needLogin/myAccountRechargeDetail").with(bundle).navigation()
        }
    }

    private fun fillDetails() {
        val order: RechargeHistoryBean.Order = intent.getParcelableExtra("__DATA")
        findViewById<TextView>(R.id.myAccountBalanceView).setText(order.payMoney) // 充值金额
        addInfoItem(getString(R.string.deal_content_str), order.content!!) // 交易内容
        addInfoItem(getString(R.string.deal_date_str), formatTime(order.createdAt)) // 交易时间
        addInfoItem(getString(R.string.deal_order_number_str), order.uuid!!) // 订单编号
        addInfoItem(getString(R.string.deal_order_from_platform_str), order.fromPlatform!!) // 订单来自
        // totalAmount is shown through the coin formatter rather than as raw text.
        addInfoItem(getString(R.string.deal_total_price_str), UserCoinAccount.formatDisplayCoins(order.totalAmount)) // 订单总价
        // A missing payment method shows as an empty value.
        addInfoItem(getString(R.string.deal_pay_way_str), order.paymentSpText?:"") // 支付方式
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(getString(R.string.recharge_deal_detail_str))
        setBalanceHint(getString(R.string.recharge_deal_detail_pay_str))

        // Runs after the title and hint are set, with the order taken from the launching intent.
        fillDetails()
    }
}
