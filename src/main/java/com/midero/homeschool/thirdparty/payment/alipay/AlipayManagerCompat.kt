/*
 * Runs an Alipay payment as one shared BasePayment object. onPaymentReady posts the settlement
 * parameters to the payment URL on an IO thread, then on the main thread does one of three things:
 * it reports a server error, it reports success at once for a zero-amount applied order, or it
 * passes the order string to an AsyncTask that calls PayTask.pay. PayResult parses the string that
 * the task returns, and the outcome goes to sendResult or sendError. attachActivity must run
 * first, because the request, the loading dialog and PayTask all use that activity, and the code
 * casts it to BaseActivity.
 */
package com.midero.homeschool.thirdparty.payment.alipay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import com.alipay.sdk.app.PayTask
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.paycenter.bean.PreSettlementInfo
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.thirdparty.payment.BasePayment
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private, so callers reach the object only through instance.
 */
class AlipayManagerCompat private constructor(): BasePayment() {
    /**
     * A new task is built for each payment because an AsyncTask can be executed only once.
     */
    private fun createPayTask():AsyncTask<Any, Any, String>{
        return object :AsyncTask<Any,Any,String>(){
            override fun onPostExecute(result: String) {
                val payResult = PayResult(result)
                val resultInfo = payResult.getResultStatus()
                // resultStatus must be present and numeric, or this line throws on the main
                // thread.
                val resultStatus = Integer.parseInt(resultInfo!!)
                when(resultStatus){
                    // Only status 9000 counts as success; any other status is sent as an error
                    // with the memo appended.
                    9000->{
                        sendResult(resultStatus)
                    }
                    else->{
                        val errorMessage= payResult.getMemo()
                        sendError(resultStatus,"支付失败:${errorMessage!!}")
                    }
                }
            }

            override fun doInBackground(vararg params: Any?): String {
                // params must arrive as activity first and order string second, matching the
                // execute call in startPay.
                val activity = params[0] as Activity
                val payTask = PayTask(activity)
                val orderStr = params[1] as String
                markFinished()
                // pay blocks until the payment flow returns, so it has to run in doInBackground.
                val result = payTask.pay(orderStr, true)
                markInProgress()
                return result
            }

        }
    }

    private fun startPay(json: JSONObject) {
        try {
            val payTask = createPayTask()
            val orderStr = json.getString("orderStr")
            payTask.execute(activity,orderStr)
        } catch (e: JSONException) {
            e.printStackTrace()
            sendError(-103, "其他错误")
        }
    }

    private fun showErrorMessage(errorMessage: String?) {
        sendError(-103, errorMessage)
    }

    @SuppressLint("CheckResult")
    override fun onPaymentReady(preSettlementInfo: PreSettlementInfo){
        // The loading dialog shows only when enabled, but both callbacks below hide it every time.
        if (enabled) (activity as BaseActivity).showLoading()
        // just("") only starts the chain; the blocking HTTP send in map runs on the io scheduler,
        // and the parsed result is delivered on the main thread.
        Observable.just("").map {
            val requestBuilder = HttpRequester.RequestBuilder(activity!!, AppConfig.getPaymentUrl()).apply {
                setPlatform("payment")
                setMethod(3)
                setParameters(buildParams(preSettlementInfo))
            }
            NetResultEntity.parse(requestBuilder.send())
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            (activity as BaseActivity).hideLoading()
            it?.apply {
                try {
                    if (this.hasError()) {
                        showErrorMessage(this.errorMessage)
                    } else {
                        processOrderJson(JSONObject(dataAsString))
                    }
                }catch (e:Exception){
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
            // For example, {"amount":0,"applied":true} reports 0 without opening the payment flow.
            // An amount of 5 or applied false goes on to startPay, and so does a JSONException,
            // which is only logged.
            if (json.has("amount") && json.getInt("amount") == 0 && json.has("applied") && json.getBoolean("applied")) {
                instance!!.sendResult(0)
                return
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        startPay(json)
    }

    fun attachActivity(ctx: Context) {
        activity = ctx as Activity
    }

    /**
     * After this call, attachActivity must run again before the next payment.
     */
    fun detachActivity() {
        activity = null
    }
    companion object {
        /**
         * The SYNCHRONIZED lazy builds exactly one instance, even when the first accesses happen
         * at the same time.
         */
        val instance: AlipayManagerCompat by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AlipayManagerCompat()
        }
    }
}
