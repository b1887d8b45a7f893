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
import d.c.a.a.b.a_2
import d.c.a.a.b.b_2
import d.c.a.a.f.c_2
import d.c.a.a.f.d_2
import d.c.a.a.f.f_2
import kotlin.LazyThreadSafetyMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Process-wide singleton; it also acts as the d_2 handler, so responses passed to
 * handleResponseIntent come back to a and b on this object.
 */
class WeiXinPayManagerCompat private constructor() : BasePayment(), d_2 {

    private var wxApi: c_2? = null

    override fun initWeChat(context: Context){
        // The context must be an Activity, or the cast throws ClassCastException.
        setActivity(context as Activity)
        wxApi = f_2.a(context, "YOUR_WECHAT_APP_ID", false)
        wxApi!!.b ("YOUR_WECHAT_APP_ID")
    }

    fun handleResponseIntent(intent: Intent) {
        // Does nothing until initWeChat has run, or after unregisterApi.
        wxApi?.d(intent, this)
    }

    fun isAvailable(): Boolean{
        // Requires initWeChat first: after unregisterApi wxApi is null and this throws.
        return wxApi!!.a()
    }

    override fun a(req: a_2) {

    }

    override fun b(resp: b_2) {
        resetFinished()
        val content = "onPayFinish, errCode = " + resp.a
        println(content)
        // 5 为微信支付的回调类型
        if (resp.b() == 5) {
            // An errCode of 0 is success; any other code is forwarded together with the response's
            // message.
            if (resp.a == 0) {
                getInstance().sendResult(0)
            } else {
                getInstance().sendError(resp.a, resp.b)
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onPaymentReady(preSettlementInfo: PreSettlementInfo) {
        if (this.isEnabled()) {
            (this.getActivity() as BaseActivity).showLoading()
        }
        io.reactivex.Observable.just("").map{
            val url = AppConfig.currentEnv.serverUrl()
            val builder = HttpRequester.RequestBuilder(getActivity()!!, url)
            builder.setPlatform("payment")
            builder.setMethod(3)
            builder.setParameters(buildParams(preSettlementInfo))
            val result  = builder.send()
            NetResultEntity.parse(result)
        }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe {
                (this.getActivity() as BaseActivity).hideLoading()
                // A null parse result reports nothing, though the loading view is already hidden.
                it?.let {
                    try {
                        if (it.hasError()) {
                            reportError(it.getErrorMessage())
                        } else {
                            handleQueryResult(JSONObject(it.getDataAsString()))
                        }
                    } catch (e: Exception) {
                        // Any failure while reading the response, including bad JSON, is reported
                        // as -103.
                        sendError(-103, "其他错误")
                    }
                }
            }
    }



    private fun sendPayRequest(jsonObject: JSONObject?) {
        if (jsonObject == null) {
            EmptyUtil
            return
        }
        EmptyUtil
        val content = "--------" + jsonObject!!
        // A missing key throws before the request goes out; the exception is only printed, so
        // markFinished is skipped and no result or error is sent.
        try {
            val req = d.c.a.a.e.b_2()
            req.c = jsonObject!!.getString("appid")
            req.d_4 = jsonObject!!.getString("partnerid")
            req.e = jsonObject!!.getString("prepayid")
            req.f = jsonObject!!.getString("noncestr")
            req.g = jsonObject!!.getString("timestamp")
            req.h=  jsonObject!!.getString("package")
            req.i = jsonObject!!.getString("sign")
            EmptyUtil
            val result = wxApi!!.c(req)
            markFinished()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun unregisterApi() {
        wxApi = null
    }

    private fun reportError(info: String) {
        sendError(-103, info)
    }

    private fun handleQueryResult(jsonObject: JSONObject) {
        try {
            // An "applied" value of true means the order is already settled: report success
            // without opening WeChat. A non-boolean value is only logged and falls through to a
            // pay request.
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
         * SYNCHRONIZED makes every thread get the same instance.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WeiXinPayManagerCompat() }
        fun getInstance(): WeiXinPayManagerCompat = lazyInstance.value
    }
}
