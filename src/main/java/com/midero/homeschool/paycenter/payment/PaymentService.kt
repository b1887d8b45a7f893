package com.midero.homeschool.paycenter.payment

import android.text.TextUtils
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.query.NameValue
import org.json.JSONObject

object PaymentService {

    /**
     * Returns whether the order was paid, the server's error message when it reported one,
     * or false when the response could not be read.
     */
    fun queryPaymentStatus(activity: BaseActivity, outTradeNo: String): Any? {
        val parameters = ArrayList<NameValue<String, String>>().apply {
            add(NameValue("out_trade_no", outTradeNo))
        }
        val request = HttpRequester.RequestBuilder(activity, AppConfig.paymentStatusUrl()).run {
            setParameters(parameters)
            setPlatform("payment")
            send()
        }
        var paid = false
        var failure = ""
        try {
            val result = NetResultEntity.parse(request)
            if (result != null) {
                if (result.hasError()) {
                    failure = result.errorMessage
                } else {
                    val data = JSONObject(result.dataAsString)
                    // optBoolean gives false when "paid" is absent or not a boolean.
                    paid = data.optBoolean("paid")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception while parsing, including malformed JSON, is returned as its message,
            // so a caller does not take an unreadable response for an unpaid order.
            return e.toString()
        } catch (e: Throwable) {
            return false
        }
        // An empty error message counts as no failure and the Boolean is returned; otherwise the
        // message String is returned, hence the Any? result.
        if (TextUtils.isEmpty(failure)) {
            return paid
        }
        return failure
    }

    fun cancelPayment(activity: BaseActivity, outTradeNo: String): String {
        val parameters = ArrayList<NameValue<String, String>>().apply {
            add(NameValue("out_trade_no", outTradeNo))
            // Cancelling is reported to the payment-result URL as a failed result, with cb_result
            // "false" and a fixed failure reason.
            add(NameValue("cb_result", false.toString()))
            add(NameValue("failure", "取消支付"))
        }
        val request = HttpRequester.RequestBuilder(activity, AppConfig.paymentResultUrl()).run {
            setPlatform("payment")
            setParameters(parameters)
            send()
        }
        // The raw body is returned unparsed, with no error check here.
        return request.getBodyText()!!
    }
}
