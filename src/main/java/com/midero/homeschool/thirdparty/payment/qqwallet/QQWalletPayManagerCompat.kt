/*
 * Runs a QQ wallet payment as one shared BasePayment object. onPaymentReady posts the settlement
 * parameters, plus platform=1, to the QQ payment URL on an IO thread. On the main thread it then
 * reports a server error, reports success at once for an applied order, or fills a PayApi request
 * from the returned fields and sends it with execApi. The outcome arrives later through
 * onPayResponse, so the caller must pass the API's response into it. attachActivity must run first
 * because it creates qqApi, which isApiReady, isPaySupported and sendPayRequest all dereference.
 */
package com.midero.homeschool.thirdparty.payment.qqwallet

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.paycenter.bean.PreSettlementInfo
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.thirdparty.payment.BasePayment
import com.midero.homeschool.util.EmptyUtil
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.query.NameValue
import com.tencent.mobileqq.openpay.api.IOpenApi
import com.tencent.mobileqq.openpay.api.OpenApiFactory
import com.tencent.mobileqq.openpay.data.base.BaseResponse
import com.tencent.mobileqq.openpay.data.pay.PayApi
import com.tencent.mobileqq.openpay.data.pay.PayResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

class QQWalletPayManagerCompat private constructor() : BasePayment() {
    /**
     * This client is created in attachActivity and cleared in detachActivity.
     */
    private var qqApi: IOpenApi? = null
    /**
     * Gives each request its own serial number for the life of the object, so the first is "1" and
     * the next "2".
     */
    private var requestSeq = 1

    private fun sendPayRequest(json: JSONObject?) {
        // A null json returns without any result or error being reported.
        if (json == null) {
            EmptyUtil
            return
        }
        EmptyUtil
        try {
            val req = PayApi()
            req.appId = json.getString("appId")
            req.serialNumber = "" + requestSeq++
            req.callbackScheme = appId
            req.tokenId = json.getString("tokenId")
            req.pubAcc = ""
            req.pubAccHint = ""
            req.nonce = json.getString("nonce")
            req.timeStamp = json.getLong("timeStamp")
            req.bargainorId = json.getString("bargainorId")
            req.sig = json.getString("sig")
            req.sigType = json.getString("sigType")
            EmptyUtil
            // When req.checkParams() is false, the request is dropped, and no error is sent.
            if (!req.checkParams()) {
                return
            }
            // execApi only sends the request; the outcome comes back through onPayResponse.
            qqApi!!.execApi(req)
        } catch (e: Exception) {
            e.printStackTrace()
            sendError(-103, "其他错误")
        }

    }


    private fun notifyError(errorMessage: String?) {
        sendError(-103, errorMessage)
    }

    fun attachActivity(ctx: Context) {
        activity = ctx as Activity
        // ctx is also stored as the activity, so it must be an Activity or the cast throws.
        qqApi = OpenApiFactory.getInstance(ctx, "YOUR_QQ_APP_ID")

    }

    fun isApiReady(): Boolean {
        return qqApi!!.isMobileQQInstalled()
    }

    fun isPaySupported(): Boolean {
        return qqApi!!.isMobileQQSupportApi("pay")
    }

    fun onPayResponse(baseResp: BaseResponse?) {
        // A null response, or any response type other than PayResponse, is reported as -1000
        // with an empty message.
        if (baseResp == null || baseResp !is PayResponse) {
            sendError(-1000, "")
        } else {
            val payResp = baseResp as PayResponse
            if (payResp.isSuccess()) {
                // When payResp.isPayByWeChat() is true, neither a result nor an error is sent.
                if (!payResp.isPayByWeChat()) {
                    sendResult(0)
                }
            } else {
                // A failed payment passes the API's own retCode and retMsg on to sendError, not
                // -103.
                sendError(payResp.retCode, payResp.retMsg)
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onPaymentReady(preSettlementInfo: PreSettlementInfo) {
        if (enabled) (activity as BaseActivity).showLoading()
        Observable.just("").map{
            // toMutableList makes a new list, so adding platform leaves the buildParams result
            // unchanged.
            val params = buildParams(preSettlementInfo).toMutableList()
            params.add(NameValue("platform", "1"))

            val requestBuilder = HttpRequester.RequestBuilder(activity!!, AppConfig.getQqPaymentUrl()).apply {
                setPlatform("payment")
                setMethod(3)
                setParameters(params)
            }
            NetResultEntity.parse(requestBuilder.send())
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            (activity as BaseActivity).hideLoading()
            it?.apply {
                try {
                    if (this.hasError()) {
                        notifyError(this.errorMessage)
                    } else {
                        processOrderJson(JSONObject(dataAsString))
                    }
                } catch (e: Exception) {
                    sendError(-103, "其他错误")
                }
            }
        }, {
            (activity as BaseActivity).hideLoading()
            sendError(-103, "其他错误")
        })
    }

    private fun processOrderJson(json: JSONObject) {
        try {
            // This check has no amount condition, so {"applied":true} reports 0 on its own.
            // applied false, or a JSONException that is only logged, goes on to sendPayRequest.
            if (json.has("applied") && json.getBoolean("applied")) {
                instance!!.sendResult(0)
                return
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        sendPayRequest(json)
    }

    fun detachActivity() {
        // Only qqApi is cleared, and activity keeps its reference.
        qqApi = null
    }

    companion object {
        /**
         * This joins the "qwallet" prefix with the app id and serves as the callback scheme of
         * each request.
         */
        private val appId = "qwallet" + "YOUR_QQ_APP_ID"

        /**
         * The SYNCHRONIZED lazy builds exactly one instance on first access.
         */
        val instance: QQWalletPayManagerCompat by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            QQWalletPayManagerCompat()
        }
    }
}
