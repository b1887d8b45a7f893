/*
 * Shows the detail screen for one consumption trade. open() stores the trade under "__DATA" and
 * navigates by route. onCreate sets the title and hint, then reads the trade back and fills the
 * balance view and info rows.
 */
package com.midero.homeschool.user.ui.activity

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.midero.homeschool.R
import com.midero.homeschool.user.bean.ConsumeHistoryBean

@Route(path = "/needLogin/myAccountConsumeDetail",group = "needLogin")
class ConsumeDealDetailAct : DealDetailAct() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setTitle(getString(R.string.consume_deal_detail_str))
    setBalanceHint(getString(R.string.consume_deal_detail_pay_str))
    showDealDetail()
  }

  private fun showDealDetail() {
    // The cast throws if the extra is missing, so the screen must be started through open().
    val data = intent.getParcelableExtra<Parcelable>("__DATA") as ConsumeHistoryBean.TradesBean
    val balance = findViewById<TextView>(R.id.myAccountBalanceView)
    balance.text = data.payCoins
    // content, tradeId and fromPlatform must be non-null, or the !! calls throw.
    addInfoItem(getString(R.string.deal_content_str), data.content!!)

    //only show the valid date when the deal has one
    if (!TextUtils.isEmpty(data.validTimeShowStr)) {
      addInfoItem(getString(R.string.valid_date_str), data.validTimeShowStr!!)
    }
    //format createAt
    addInfoItem(getString(R.string.deal_date_str), formatTime(data.createdAt))
    addInfoItem(getString(R.string.deal_order_number_str), data.tradeId!!)
    addInfoItem(getString(R.string.deal_order_from_platform_str), data.fromPlatform!!)
    // The pay-way row appears only for payMethod 0, as a fixed label followed by payCoins.
    if (data.payMethod == 0) {
      addInfoItem(getString(R.string.deal_pay_way_str),"余额 ${data.payCoins}")
    }
  }

  companion object {
    fun open(data: ConsumeHistoryBean.TradesBean) {

      val intent = Bundle()

      intent.putParcelable("__DATA", data)
      ARouter.getInstance().build("/needLogin/myAccountConsumeDetail").with(intent)
          .navigation()
    }
  }
}
