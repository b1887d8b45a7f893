/*
 * Checks MyAccountActivity's balance, its recharge button and its two trade histories, plus
 * ThirdpartyPayActivity's Alipay result, after logging in a fixed phone against a freshly started
 * server. prepay and paymentRequest send requests through the app's own HttpRequester. The orders
 * they create and the payment notices they send therefore land on the same server that the screens
 * read. Each test calls startServer and loginAs before sending any request.
 */
package com.midero.homeschool.user.ui.activity

import android.app.Dialog
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.midero.homeschool.R
import com.midero.homeschool.paycenter.ui.activity.ThirdpartyPayActivity
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.user.UserTestSupport
import com.midero.homeschool.user.ui.fragment.TradeHistoryFragment
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.query.NameValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MyAccountActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** an order for a product, made through the app's own prepay request */
    private fun prepay(productId: String): String {
        // Sends the product id as a JSON body and returns the orderUUId from the response data.
        // The !! throws if the response carries no data.
        val resp = HttpRequester.RequestBuilder(app, AppConfig.prepayUrl).setJson("{\"productId\":\"$productId\"}")
            .setPlatform("go-discovery").setMethod(3).send(null)
        return NetResultEntity.parse(resp).data!!.asJsonObject.get("orderUUId").asString
    }

    /**
     * Sends out_trade_no as a parameter to a path under serverBase and returns the parsed result
     * without checking it.
     */
    private fun paymentRequest(path: String, orderId: String) = NetResultEntity.parse(
        HttpRequester.RequestBuilder(app, AppConfig.serverBase + path).setPlatform("payment").setMethod(1)
            .setParameters(listOf(NameValue("out_trade_no", orderId))).send(null))

    @Test
    fun showsBalanceAndHistoryAndOpensTheDetails() {
        UserTestSupport.startServer()
        UserTestSupport.loginAs("13900000701")
        // the channel's notification that the order is paid: sent by the test alone
        paymentRequest("payment/notify", prepay("p1003"))

        val activity = Robolectric.buildActivity(MyAccountActivity::class.java).setup().get()
        // The notified payment is recharged and spent on the product, so the balance is expected
        // to read "0.00".
        UserTestSupport.waitFor { activity.findViewById<TextView>(R.id.myAccountBalanceView).text.toString() == "0.00" }
        // recharge: the screen's button names the recharge centre (paying itself goes through the settlement board)
        activity.findViewById<android.view.View>(R.id.btnGoToPay).performClick()
        UserTestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "充值中心" }
        // The screen holds two TradeHistoryFragment instances, and each should show the one order.
        val lists = activity.supportFragmentManager.fragments.filterIsInstance<TradeHistoryFragment<*, *>>().map { it.requireView().findViewById<RecyclerView>(R.id.listView) }
        assertEquals(2, lists.size)
        UserTestSupport.waitFor { lists.all { it.adapter?.itemCount == 1 } }
        for (list in lists) {
            // Without measure and layout the RecyclerView creates no children, and getChildAt(0)
            // would return null.
            list.measure(0, 0)
            list.layout(0, 0, 1000, 2000)
            // the 9.90 paid, recharged through the channel and spent on the product
            assertTrue(list.getChildAt(0).findViewById<TextView>(R.id.sum_consumption_view).text.toString().endsWith("9.90"))
            list.getChildAt(0).performClick()
            val next = UserTestSupport.waitFor { shadowOf(app).nextStartedActivity }
            // The started intent is replayed into a new activity whose class is taken from the
            // intent's component name.
            val detail = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<DealDetailAct>, next).setup().get()
            assertTrue(detail.findViewById<ViewGroup>(R.id.dealDetailInfoBoard).childCount > 0)
        }
    }

    @Test
    fun thirdpartyPayWithAlipayLeavesTheOrderUnpaid() {
        UserTestSupport.startServer()
        UserTestSupport.loginAs("13900000702")
        // This order is never notified as paid.
        val orderId = prepay("p1001")
        // The "__DATA" extra carries the order as JSON.
        val intent = Intent(app, ThirdpartyPayActivity::class.java).putExtra("__DATA", "{\"orderUUId\":\"$orderId\"}")
        val activity = Robolectric.buildActivity(ThirdpartyPayActivity::class.java, intent).setup().get()
        activity.findViewById<android.view.View>(R.id.itemAliPay).performClick()
        // Only a dialog that is currently showing counts.
        val dialog: Dialog = UserTestSupport.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals(activity.getString(R.string.recharge_fail), dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        // The server's status query confirms that the Alipay attempt did not mark the order paid.
        assertFalse(paymentRequest("payment/status", orderId).data!!.asJsonObject.get("paid").asBoolean)
        dialog.findViewById<TextView>(R.id.btn_negative).performClick()
        // The negative button closes the pay screen.
        UserTestSupport.waitFor { activity.isFinishing }
    }
}
