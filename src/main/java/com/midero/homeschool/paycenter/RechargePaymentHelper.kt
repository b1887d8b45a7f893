/*
 * Runs in-app recharges for two families of screens, which share one payment-type numbering. In
 * the first flow, startPayment hands an order to the Alipay, WeChat or QQ Wallet compat manager,
 * whose callbacks feed onPayResult; that either asks PaymentService to verify the order off the
 * main thread or shows a failure dialog, and the outcome reaches the RechargeListener. In the
 * second flow, pay is sent to the paycenter.payment manager for the type, and J5PayCallback relays
 * results to the OptListener. attachManagers/release and onResume/onPause/onDestroy must be called
 * from the host's lifecycle so the managers hold the current activity.
 */
package com.midero.homeschool.paycenter

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import com.midero.homeschool.App
import com.midero.homeschool.HomeSchool
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.view.CustomDialog2
import com.midero.homeschool.paycenter.bean.PreSettlementInfo
import com.midero.homeschool.paycenter.payment.AbstractPayManager
import com.midero.homeschool.paycenter.payment.PaymentService
import com.midero.homeschool.paycenter.payment.qqwallet.QQWalletPayManager
import com.midero.homeschool.thirdparty.payment.BasePayment
import com.midero.homeschool.thirdparty.payment.alipay.AlipayManagerCompat
import com.midero.homeschool.thirdparty.payment.qqwallet.QQWalletPayManagerCompat
import com.midero.homeschool.thirdparty.payment.weixinpay.WeiXinPayManagerCompat
import com.midero.homeschool.util.showToastText
import com.tencent.mobileqq.openpay.api.IOpenApi
import com.tencent.mobileqq.openpay.api.IOpenApiListener
import com.tencent.mobileqq.openpay.api.OpenApiFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class RechargePaymentHelper private constructor(private val host: android.app.Activity,
                                                 private val listener: RechargeListener?,
                                                 private val optListener: OptListener?) {
    /**
     * Each public constructor fills exactly one listener and passes null for the other, so only
     * one of the two flows reports anywhere.
     */
    constructor(ctx: BaseActivity, listener: RechargeListener?) : this(ctx, listener, null)

    /** J5's recharge screens (RechargeCenterActivity, SettlementBoardActivity): J5's own pay managers. */
    constructor(ctx: com.midero.homeschool.base.BaseActivity, optListener: OptListener) : this(ctx, null, optListener)

    /** K5's screens only (the J5 constructor never reaches the K5 payment paths). */
    private val activity: BaseActivity get() = host as BaseActivity
    /** 微信支付  */
    val weiXinPayManager: WeiXinPayManagerCompat = WeiXinPayManagerCompat.getInstance()
    /** 支付宝支付  */
    val alipayManager: AlipayManagerCompat = AlipayManagerCompat.instance
    /** QQ钱包支付  */
    val qqWalletPayManager: QQWalletPayManagerCompat = QQWalletPayManagerCompat.instance
    /**
     * QQ 钱包开放接口
     */
    private val openApi: IOpenApi = OpenApiFactory.getInstance(host, "YOUR_QQ_APP_ID")

    /**
     * Runs after the three compat manager fields above are set, so the callbacks are registered on
     * existing instances; each manager is then left with enabled set to false.
     */
    init {
        registerPayCallbacks()
        weiXinPayManager.enabled = false
        alipayManager.enabled = false
        qqWalletPayManager.enabled = false
    }

    @Synchronized
    private fun lock() {
    }

    /**
     * Codes 100 and -102 are sent to verification even when reported as errors; any other code
     * verifies on success and shows the fail dialog otherwise. Example: Alipay onError(-102)
     * verifies the order, while onError(6001) cancels it and then shows the fail dialog.
     */
    private fun onPayResult(success: Boolean, code: Int, orderId: String?) {
        lock()
        when (code) {
            100, -102 -> verifyAlipayOrder(orderId)
            else -> if (success) {
                verifyAlipayOrder(orderId)
            } else {
                showFailDialog()
            }
        }
    }

    /**
     * 注册支付结果回调
     */
    private fun registerPayCallbacks() {
        // The three callbacks differ only in the error code that triggers a server-side cancel
        // (6001 for Alipay, -1 for QQ, -2 for WeChat); all three toast the message on -103 and
        // then fall through to onPayResult.
        alipayManager.setPaymentCallback(object : BasePayment.PaymentCallback {
            override fun onTimeout() {
                ignorePayment(alipayManager)
            }

            override fun onError(code: Int, message: String) {
                val logMsg = "支付宝付款失败!!!$code - $message"
                if (code == 6001) {
                    queryOrderStatus(alipayManager.getOrderId())
                }
                if (code == -103) {
                    showToastText(activity, message)
                }
                onPayResult(false, code, alipayManager.getOrderId())
            }

            override fun onStatus(code: Int) {
                val logMsg = "支付宝付款成功!!!$code"
                onPayResult(true, code, alipayManager.getOrderId())
            }
        })

        qqWalletPayManager.setPaymentCallback(object : BasePayment.PaymentCallback {
            override fun onTimeout() {
                ignorePayment(qqWalletPayManager)
            }

            override fun onError(code: Int, message: String) {
                val logMsg = "QQ付款失败!!!$code - $message"
                if (code == -1) {
                    queryOrderStatus(qqWalletPayManager.getOrderId())
                }
                if (code == -103) {
                    showToastText(activity, message)
                }
                onPayResult(false, code, qqWalletPayManager.getOrderId())
            }

            override fun onStatus(code: Int) {
                val logMsg = "QQ付款成功!!!$code"
                onPayResult(true, code, qqWalletPayManager.getOrderId())
            }
        })

        weiXinPayManager.setPaymentCallback(object : BasePayment.PaymentCallback {
            override fun onTimeout() {
                ignorePayment(weiXinPayManager)
            }

            override fun onError(code: Int, message: String) {
                val logMsg = "微信付款失败!!!$code - $message"
                if (code == -2) {
                    queryOrderStatus(weiXinPayManager.getOrderId())
                }
                // message is a non-null String here, so the null check always passes.
                if (code == -103 && message != null) {
                    showToastText(activity, message)
                }
                onPayResult(false, code, weiXinPayManager.getOrderId())
            }

            override fun onStatus(code: Int) {
                val logMsg = "微信付款成功!!!$code"
                onPayResult(true, code, weiXinPayManager.getOrderId())
            }
        })
    }

    /**
     * 处理验证结果
     *
     * @param success
     */
    private fun handleCheckResult(success: Boolean) {
        // A true check result goes to notifyFailure and a false one to the fail dialog.
        if (success) {
            notifyFailure()
        } else {
            showFailDialog()
        }
    }

    /**
     * 验证充值结果
     *
     * @param orderId
     */
    @SuppressLint("CheckResult")
    fun verifyAlipayOrder(orderId: String?) {
        // Null or empty ids return without any request, dialog or listener call.
        if (TextUtils.isEmpty(orderId)) {
            return
        }
        // The query runs on the io scheduler; if it returns null the !! throws inside map, so
        // RxJava routes it to the error consumer and the fail dialog.
        Observable.just(orderId!!)
            .map(object : Function<String, Any> {
                override fun apply(outTradeNo: String): Any {
                    return PaymentService.queryPaymentStatus(activity, outTradeNo)!!
                }
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Any> {
                override fun accept(o: Any?) {
                    // A String result is shown as a toast, a Boolean is passed to
                    // handleCheckResult, and any other type is dropped without feedback.
                    if (o is String) {
                        showToastText(activity, o)
                    } else if (o is Boolean) {
                        handleCheckResult(o)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    showFailDialog()
                }
            })
    }

    /**
     * Passes the QQ Wallet return intent to the open API created with the host activity; the
     * result tells the caller whether the API consumed it.
     */
    fun handleIntent(intent: Intent, listener: IOpenApiListener): Boolean {
        return openApi.handleIntent(intent, listener)
    }

    fun notifyFailure() {
        listener?.onFailure()
    }

    /**
     * Undoes attachManagers, so the compat managers do not keep the activity after it is gone.
     */
    fun release() {
        alipayManager.detachActivity()
        weiXinPayManager.unregisterApi()
        qqWalletPayManager.detachActivity()
        lock()
    }

    fun stopAlipay() {
        alipayManager.reset()
    }

    /**
     * Must be called before startPayment so the compat managers have an activity; WeChat's state
     * is reset after init, and the QQ manager is also registered with the App.
     */
    fun attachManagers() {
        alipayManager.attachActivity(activity)
        weiXinPayManager.initWeChat(activity)
        qqWalletPayManager.attachActivity(activity)
        weiXinPayManager.reset()
        (activity.applicationContext as App).registerQQWalletPayManager(qqWalletPayManager)
    }

    /**
     * 开启支付
     *
     * @param payType
     * @param info
     * [PreSettlementInfo]
     */
    fun startPayment(payType: Int, info: PreSettlementInfo?) {
        // Payment types other than the three constants are ignored. The QQ Wallet checks run in
        // order, so a missing API is reported before unsupported payment.
        when (payType) {
            ALIPAY -> alipayManager.startPayment(info)
            WECHAT -> if (!weiXinPayManager.isAvailable()) {
                showToastText(activity, activity.getString(R.string.wechat_install_tips))
            } else {
                weiXinPayManager.startPayment(info)
            }
            QQWALLET -> if (!qqWalletPayManager.isApiReady()) {
                showToastText(activity, activity.getString(R.string.qq_not_install_tips))
            } else if (!qqWalletPayManager.isPaySupported()) {
                showToastText(activity, activity.getString(R.string.qqwallet_not_support_tips))
            } else {
                qqWalletPayManager.startPayment(info)
            }
        }
    }

    /**
     * 订单取消，告知服务端关闭订单
     */
    @SuppressLint("CheckResult")
    fun queryOrderStatus(orderId: String?) {
        // The !! runs on the calling thread, so a null id throws before anything is scheduled; the
        // cancel result and any error are both discarded.
        Observable.just(orderId!!)
            .map(object : Function<String, String> {
                override fun apply(outTradeNo: String): String {
                    return PaymentService.cancelPayment(activity, outTradeNo)
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<String> {
                override fun accept(s: String?) {
                    // 暂不处理
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    // 暂不处理
                }
            })
    }

    /**
     * 显示充值结果失败的对话框
     *
     * @param placeholder
     */
    fun showFailDialog(placeholder: String? = null) {
        // Without placeholder the generic fail-tips text is used.
        val title = activity.getString(R.string.recharge_fail)
        val msg = placeholder
                ?: activity.getString(R.string.recharge_fail_tips)
        val know = activity.getString(R.string.know)
        val builder: CustomDialog2.Builder = CustomDialog2.Builder(activity)
        builder.setTitle(title)
        builder.setMessage(msg)
        builder.setNegativeButton(know, NoOpDialogClickListener)
        val alertDialog: Dialog = builder.create()
        // Touching outside does not close the dialog, so the button or back key is needed to
        // dismiss it and reach listener?.onSuccess().
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface?) {
                listener?.onSuccess()
            }
        })
        alertDialog.show()
    }

    /**
     * Timeouts from all three compat managers end here and produce no dialog or listener call.
     */
    private fun ignorePayment(payment: BasePayment) {
        // 暂不处理
    }


    /**
     * A single shared instance, since the button only has to close the dialog.
     */
    private object NoOpDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, which: Int) {
            // 无操作
        }
    }

    // J5: pay(type, goods id or amount) through paycenter.payment's managers, which report to
    // the OptListener; the managers get this activity on resume and drop it on destroy.

    @JvmField
    val qqWalletManager: QQWalletPayManager = QQWalletPayManager.INSTANCE
    /**
     * Rebuilt on each access; types without a manager are dropped by mapNotNull, so the list may
     * hold fewer than three.
     */
    private val j5Managers: List<AbstractPayManager>
        get() = listOf(ALIPAY, WECHAT, QQWALLET).mapNotNull { AbstractPayManager.ofPayType(it) }

    /**
     * Runs only for the OptListener constructor, giving each paycenter manager a callback bound to
     * itself.
     */
    init {
        if (optListener != null) {
            for (manager in j5Managers) manager.setHandler(J5PayCallback(manager))
        }
    }

    /** Buys the goods with this id (ALIPAY, WECHAT or QQWALLET). */
    fun pay(payType: Int, goodsId: String) {
        // A type with no manager makes both pay overloads do nothing.
        AbstractPayManager.ofPayType(payType)?.pay(goodsId)
    }

    /** Recharges this amount. */
    fun pay(payType: Int, amount: Int) {
        AbstractPayManager.ofPayType(payType)?.pay(amount)
    }

    /**
     * Gives every manager the host again, checks whether a WeChat payment finished while away, and
     * stores qqWalletManager on the application.
     */
    fun onResume() {
        for (manager in j5Managers) manager.config(host)
        AbstractPayManager.ofPayType(WECHAT)?.checkIfPayProcessFinished()
        (host.application as HomeSchool).QQWalletPayManager = qqWalletManager
    }

    /**
     * Alipay's finish check runs on pause, while WeChat's runs on resume.
     */
    fun onPause() {
        AbstractPayManager.ofPayType(ALIPAY)?.checkIfPayProcessFinished()
    }

    /**
     * Drops the context the managers got in onResume.
     */
    fun onDestroy() {
        for (manager in j5Managers) manager.cleanContext()
    }

    /**
     * Holds its own manager so the user's answer in the asking dialog goes back to the manager
     * that asked.
     */
    private inner class J5PayCallback(private val manager: AbstractPayManager) : AbstractPayManager.Callback {
        override fun onPaySuccess(code: Int) {
            optListener?.rechargeSuccessed()
        }

        override fun onPayFailure(code: Int, info: String?) {
            // The toast appears only for non-empty info; rechargeFailed is called in either case.
            if (!TextUtils.isEmpty(info)) showToastText(host, info)
            optListener?.rechargeFailed()
        }

        /** The pay app came back without an answer: the user says whether it was paid. */
        override fun showAskingPayResultDialog() {
            val builder = com.midero.homeschool.widget.CustomDialog2.Builder(host)
            builder.setTitle(R.string.warm_prompt_str)
            builder.setMessage(R.string.paying_tips)
            // Neither button calls the OptListener directly; the manager's answer is expected to
            // come back through onPaySuccess or onPayFailure.
            builder.setPositiveButton(R.string.good) { _, _ -> manager.userSaysPaySuccess() }
            builder.setNegativeButton(R.string.recharge_fail) { _, _ -> manager.userSaysPayFailed() }
            val dialog = builder.create()
            // Outside touches are ignored, so the user has to choose one of the two answers.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }

    /** What J5's recharge screens hear: the recharge went through, or did not. */
    abstract class OptListener {
        abstract fun rechargeSuccessed()

        /**
         * Open with an empty body, so screens that don't override it get no failure notice.
         */
        open fun rechargeFailed() {
        }
    }

    /**
     * In the K5 flow, onSuccess is called when the fail dialog is dismissed, and onFailure is
     * called from notifyFailure.
     */
    abstract class RechargeListener {
        abstract fun onSuccess()

        abstract fun onFailure()
    }

    /**
     * Both flows use these values, and both startPayment and AbstractPayManager.ofPayType are
     * given them.
     */
    companion object {
        /** 支付宝  */
        const val ALIPAY = 1
        /** 微信  */
        const val WECHAT = 2
        /** QQ钱包  */
        const val QQWALLET = 3
    }
}
