/*
 * Base for payment channels. startPayment checks the pre-settlement info, stores it and hands it
 * to onPaymentReady in the subclass. Subclasses report through sendResult and sendError, which
 * post messages to a Handler, so PaymentCallback runs on the looper of the thread that built the
 * object. Two atomic flags drive the timeout query: markFinished arms it and clears the
 * in-progress flag, markInProgress sets that flag, and reset clears both. setPaymentCallback must
 * come before any message is handled, or the handler throws.
 */
package com.midero.homeschool.thirdparty.payment

import android.app.Activity
import android.os.Handler
import android.os.Message
import com.midero.homeschool.paycenter.bean.PreSettlementInfo
import com.midero.toolkit.query.NameValue
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

abstract class BasePayment {
    var enabled = true
    private var settlentInfo: PreSettlementInfo? = null
    private var callback: PaymentCallback? = null
    private val handler = PaymentHandler(WeakReference(this))
    protected var activity: Activity?= null
    private val qryTimeoutEnabled = AtomicBoolean(false)
    /**
     * True while a payment is under way, and also after a timeout has fired; this blocks a second
     * timeout.
     */
    private val paymenting = AtomicBoolean(false)

    private fun resetPaymenting(){
        paymenting.set(false)
    }

    /**
     * Posted as what 2 with "code" and "msg"; a null message is replaced by placeholder text.
     */
    protected fun sendError(code: Int,msg: String?){
        val data = HashMap<String, Any?>(2).also {
            it["code"] = code
            it["msg"] = msg?:"empyt message !!! "
        }
        val msg = Message.obtain(handler, 2,data)
        handler.sendMessage(msg)
    }
    /**
     * Posted as what 1 with only "code".
     */
    protected fun sendResult(code: Int){
        val data = HashMap<String, Any>(1).also {
            it["code"] = code
        }
        val msg = Message.obtain(handler, 1,data)
        handler.sendMessage(msg)
    }

    /**
     * Does nothing unless markFinished armed it. After 2000 ms, if no payment is marked in
     * progress, getAndSet(true) claims the flag, disarms the query and calls onTimeout once. A
     * markInProgress call within those 2 s suppresses the timeout.
     */
    fun scheduleTimeout(){
        if(!qryTimeoutEnabled.get()) return
        handler.postDelayed({
            if(!paymenting.getAndSet(true)){
                qryTimeoutEnabled.set(false)
                callback!!.onTimeout()
            }
        }, 2000L)
    }

    /**
     * 支付参数
     */
    fun buildParams(preSettlementInfo: PreSettlementInfo )=
            listOf(NameValue("out_trade_no",preSettlementInfo.orderUUId ?: ""),
                    NameValue("order_type",preSettlementInfo.type.toString()),
                    NameValue("amount",(preSettlementInfo.price - preSettlementInfo.maxCoins).toString()) ,
                    NameValue("coins",preSettlementInfo.maxCoins.toString()),
                    NameValue("cardbag_id",if(preSettlementInfo.cardBagId != 0)preSettlementInfo.cardBagId.toString() else ""),
                    NameValue("goods_from",preSettlementInfo.fromPlatform.toString())
            )



    /**
     * Empty until a valid startPayment, or when the stored info has no orderUUId.
     */
    fun getOrderId(): String{
        return settlentInfo?.orderUUId ?: ""
    }

    /**
     * Forgets the last request: no timeout query follows it, and a new payment may start.
     */
    fun reset() {
        qryTimeoutEnabled.set(false)
        resetPaymenting()
    }

    protected fun markInProgress(){
        paymenting.set(true)
    }

    fun startPayment(infoEntity: PreSettlementInfo?){
        // Null info or a null or empty orderUUId is reported as error -100 and skips
        // onPaymentReady; the previously stored info is kept.
        if(infoEntity == null || infoEntity.orderUUId.isNullOrEmpty()){
            sendError(-100,"预付款数据错误")
            return
        }
        settlentInfo = infoEntity
        onPaymentReady(infoEntity)
    }

    fun setPaymentCallback(callback: PaymentCallback){
        this.callback = callback
    }

    protected abstract fun onPaymentReady(infoEntity: PreSettlementInfo)
    protected fun markFinished() {
        qryTimeoutEnabled.set(true)
        resetPaymenting()
    }

    /**
     * The owner is resolved once, at construction, and kept for every message.
     */
    private class PaymentHandler(owner: WeakReference<BasePayment>) : Handler() {
        private var payment: BasePayment?
        init {
            this.payment = owner.get()
        }
        override fun handleMessage(msg: Message) {
            val payment = payment!!
            if(payment.callback == null)throw RuntimeException("No Callback handler provided, set it via setHandler() !!!")
            val data = msg.obj as Map<String,Any>
            // what 1 goes to onStatus, what 2 to onError; any other what is ignored.
            if(msg.what == 1) {
                val code = data["code"]!! as Int
                payment.callback!!.onStatus(code)
            } else if(msg.what == 2){
                payment.callback!!.onError(data["code"]!! as Int,data["msg"] as String)
            }
        }
    }

    interface PaymentCallback{
        fun onError(code: Int,msg: String)
        fun onStatus(code: Int)
        fun onTimeout()
    }
}
