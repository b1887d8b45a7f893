/*
 * Starts a WeChat Pay payment for a settlement and reports its outcome through BasePayment's
 * sendResult and sendError. onPaymentReady posts the pre-settlement parameters to the payment
 * server on an IO thread and reads the reply on the main thread. An already-applied payment is
 * reported as success; otherwise a PayReq is built from the returned fields and handed to the
 * WeChat SDK. initWeChat must run first, because it stores the activity and creates the wxApi that
 * the other calls use. The WeChat app's answer reaches onResp through handleResponseIntent, and
 * errors raised before that answer are sent as code -103.
 */
package com.midero.homeschool.thirdparty.payment.weixinpay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.paycenter.bean.PreSettlementInfo
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.thirdparty.payment.BasePayment
import com.midero.homeschool.util.EmptyUtil
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlin.LazyThreadSafetyMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Process-wide singleton; it also acts as the IWXAPIEventHandler, so responses passed to
 * handleResponseIntent come back to onReq and onResp on this object.
 */
class WeiXinPayManagerCompat private constructor() : BasePayment(), IWXAPIEventHandler {

    /**
     * Null until initWeChat and again after unregisterApi; isAvailable and sendPayRequest
     * dereference it with !! and throw NullPointerException then, while handleResponseIntent just
     * ignores the intent.
     */
    private var wxApi: IWXAPI? = null

    fun initWeChat(context: Context){
        // The context must be an Activity, or the cast throws ClassCastException; it is kept in
        // the inherited activity field for the later request and loading calls.
        activity = context as Activity
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false)
        wxApi!!.registerApp("YOUR_WECHAT_APP_ID")
    }

    fun handleResponseIntent(intent: Intent) {
        wxApi?.handleIntent(intent, this)
    }

    fun isAvailable(): Boolean{
        return wxApi!!.isWXAppInstalled()
    }

    override fun onReq(req: BaseReq) {

    }

    override fun onResp(resp: BaseResp) {
        // reset() runs for every response type, before any result is dispatched.
        reset()
        val content = "onPayFinish, errCode = " + resp.errCode
        println(content)
        // 5 为微信支付的回调类型
        if (resp.getType() == 5) {
            // errCode 0 is reported as result 0, and any other code is forwarded unchanged with
            // the SDK's errStr; getInstance() is this same singleton.
            if (resp.errCode == 0) {
                getInstance().sendResult(0)
            } else {
                getInstance().sendError(resp.errCode, resp.errStr)
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onPaymentReady(preSettlementInfo: PreSettlementInfo) {
        // The activity must be a BaseActivity; the loading indicator is shown only when enabled,
        // but it is hidden in both subscribe branches regardless.
        if (this.enabled) {
            (this.activity as BaseActivity).showLoading()
        }
        // The just("") value only triggers the chain: the map runs the blocking HTTP send on
        // Schedulers.io, and the parsed result is handled on the main thread.
        io.reactivex.Observable.just("").map{
            val url = AppConfig.currentEnv.serverUrl()
            val builder = HttpRequester.RequestBuilder(activity!!, url)
            builder.setPlatform("payment")
            builder.setMethod(3)
            builder.setParameters(buildParams(preSettlementInfo))
            val result  = builder.send()
            NetResultEntity.parse(result)
        }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                (this.activity as BaseActivity).hideLoading()
                // A null parse result fails the chain and is handled by the error consumer below.
                it?.let {
                    try {
                        if (it.hasError()) {
                            reportError(it.getErrorMessage())
                        } else {
                            // The data must be a JSON object; any other body throws inside the try
                            // and ends as sendError(-103).
                            handleQueryResult(JSONObject(it.getDataAsString()))
                        }
                    } catch (e: Exception) {
                        sendError(-103, "其他错误")
                    }
                }
            }, {
                (this.activity as BaseActivity).hideLoading()
                // Network exceptions and a null parse result from the map end here.
                sendError(-103, "其他错误")
            })
    }



    private fun sendPayRequest(jsonObject: JSONObject?) {
        // With null input the method returns without sending a result or an error.
        if (jsonObject == null) {
            EmptyUtil
            return
        }
        EmptyUtil
        val content = "--------" + jsonObject!!
        // A missing key throws before the request goes out; the exception is printed, markFinished
        // is skipped and a -103 error is sent.
        try {
            val req = PayReq()
            req.appId = jsonObject!!.getString("appid")
            req.partnerId = jsonObject!!.getString("partnerid")
            req.prepayId = jsonObject!!.getString("prepayid")
            req.nonceStr = jsonObject!!.getString("noncestr")
            req.timeStamp = jsonObject!!.getString("timestamp")
            req.packageValue=  jsonObject!!.getString("package")
            req.sign = jsonObject!!.getString("sign")
            EmptyUtil
            // markFinished runs only when sendReq returns true; the payment outcome itself arrives
            // later through onResp.
            val result = wxApi!!.sendReq(req)
            if (result) {
                markFinished()
            } else {
                sendError(-103, "其他错误")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            sendError(-103, "其他错误")
        }

    }

    fun unregisterApi() {
        // After this, handleResponseIntent does nothing and isAvailable throws until initWeChat
        // runs again.
        wxApi = null
    }

    private fun reportError(info: String) {
        sendError(-103, info)
    }

    /**
     * For example, {"applied":true} reports success without opening WeChat, while
     * {"applied":false,…} or a missing key goes on to sendPayRequest; a non-boolean applied value
     * throws JSONException, which is printed and also falls through to sendPayRequest.
     */
    private fun handleQueryResult(jsonObject: JSONObject) {
        try {
            if (jsonObject.has("applied") && jsonObject.getBoolean("applied")) {
                getInstance().sendResult(0)
                return
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        sendPayRequest(jsonObject)
    }


    companion object {
        /**
         * SYNCHRONIZED lazy creates exactly one instance on the first getInstance call, even with
         * concurrent callers.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WeiXinPayManagerCompat() }
        fun getInstance(): WeiXinPayManagerCompat = lazyInstance.value
    }
}
