/*
 * Base for payment-channel managers. pay() first asks the subclass for a server order id, stores
 * it as out_trade_no, then calls the subclass placeOrder to start the channel. Results reach the
 * registered Callback through a Handler, so onPaySuccess and onPayFailure run on the Looper of the
 * thread that built the manager. Two flags track whether a channel's pay step has started and
 * finished, and checkIfPayProcessFinished uses them to ask the user when the step has not reported
 * back in time.
 */
package com.midero.homeschool.paycenter.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.midero.homeschool.paycenter.payment.alipay.AlipayManager;
import com.midero.homeschool.paycenter.payment.bean.OrderResultBean;
import com.midero.homeschool.paycenter.payment.qqwallet.QQWalletPayManager;
import com.midero.homeschool.paycenter.payment.weixinpay.WeiXinPayManager;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractPayManager {

    /**
     * Set by subclasses in config and passed to subscribers and requests; cleanContext clears it
     * to null.
     */
    protected Activity ctx;
    /**
     * 每次支付需要获取一个reqOrderId
     */
    protected String out_trade_no;
    private Callback callback;
    private boolean showLoadingAnim = true;

    /**
     * try to check if pay process finished after amount time
     */
    private static final long CHECK_TIME_INTERVAL = 2000;

    private Handler uiWorker;

    /**
     * Set when a channel step begins. checkIfPayProcessFinished does nothing while it is false,
     * and it clears the flag after prompting the user.
     */
    private AtomicBoolean payProcessStartFlag;
    /**
     * Set when the channel step returns; the delayed check also sets it, so whichever of the two
     * runs first decides the outcome.
     */
    private AtomicBoolean payProcessFinishFlag;

    /**
     * Negative codes keep app-side failures apart from channel result codes, which are also passed
     * to onPayFailure.
     */
    public enum CustomError {
        GetOrderIdFailed {
            @Override
            public int code() {
                return -100;
            }
        },
        USER_SAY_NO {
            @Override
            public int code() {
                return -102;
            }
        },
        OrderFailed {
            @Override
            public int code() {
                return -103;
            }
        },
        CouponError {
            @Override
            public int code() {
                return -104;
            }
        };

        public abstract int code();
    }

    /**
     * 本次支付的out_trade_no
     *
     * @return
     */
    public String getOut_trade_no() {
        return out_trade_no;
    }

    public boolean isShowLoadingAnim() {
        return showLoadingAnim;
    }

    public void setShowLoadingAnim(boolean showLoadingAnim) {
        this.showLoadingAnim = showLoadingAnim;
    }

    /**
     * J5's own managers by pay type: 1 Alipay, 2 WeChat, 3 QQ Wallet; null for another type.
     */
    public static AbstractPayManager ofPayType(int payType) {
        switch (payType) {
            case 1:
                return AlipayManager.INSTANCE;
            case 2:
                return WeiXinPayManager.INSTANCE;
            case 3:
                return QQWalletPayManager.INSTANCE;
            default:
                return null;
        }
    }

    public AbstractPayManager() {
        // The Handler binds to the Looper of the thread running this constructor, so callbacks are
        // delivered on that thread.
        uiWorker = new UIThreadHandler(new WeakReference<AbstractPayManager>(this));
        payProcessStartFlag = new AtomicBoolean(false);
        payProcessFinishFlag = new AtomicBoolean(false);
    }


    public interface Callback {
        /**
         * @param code 支付渠道返回值，可做参考
         */
        void onPaySuccess(int code);

        void onPayFailure(int code, String info);

        /**
         * 支付流程已经结束，询问用户是否支付成功
         * 此方法必需实现
         */
        void showAskingPayResultDialog();
    }

    private static class UIThreadHandler extends Handler {
        AbstractPayManager owner;

        UIThreadHandler(WeakReference<AbstractPayManager> ownerReference) {
            this.owner = ownerReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            // Throws if setHandler was never called, so a callback must be set before any result
            // is posted.
            if (owner.callback == null) {
                throw new RuntimeException("No Callback handler provided, set it via setHandler() !!!");
            }

            // what 1 carries only code and what 2 carries code and msg, matching callbackSuccess
            // and callbackFailure.
            Map<String, Object> data = (Map<String, Object>) msg.obj;
            switch (msg.what) {
                case 1:
                    owner.callback.onPaySuccess((int) data.get("code"));
                    break;

                case 2:
                    owner.callback.onPayFailure((int) data.get("code"), (String) data.get("msg"));
                    break;

            }
        }
    }

    private void resetPayProcessFinishFlag() {
        payProcessFinishFlag.set(false);
    }

    protected void startMonitorPayProcess() {
        payProcessStartFlag.set(true);
        // Resetting the finish flag keeps a previous payment's finish from counting for this one.
        resetPayProcessFinishFlag();
    }

    protected void markPayProcessFinished() {
        payProcessFinishFlag.set(true);
    }

    protected void callbackSuccess(int code) {
        Map<String, Object> maps = new HashMap<>(1);
        maps.put("code", code);

        // Message.obtain takes a pooled message aimed at uiWorker; what 1 selects onPaySuccess.
        Message msg = Message.obtain(uiWorker, 1, maps);
        uiWorker.sendMessage(msg);
    }

    protected void callbackFailure(int code, String err) {
        Map<String, Object> maps = new HashMap<>(2);
        maps.put("code", code);
        maps.put("msg", err);

        Message msg = Message.obtain(uiWorker, 2, maps);
        uiWorker.sendMessage(msg);
    }


    public void setHandler(Callback cb) {
        callback = cb;
    }


    protected abstract void queryReqOrderId(SimpleSubscriber<OrderResultBean> order);

    /**
     * @param out_trade_no
     * @param goods_id
     */
    protected void placeOrder(String out_trade_no, String goods_id) {
        // A goods order sends amount 0 and source 1.
        placeOrder(out_trade_no, goods_id, 0, 1);
    }

    /**
     * 按金额下单
     *
     * @param out_trade_no
     * @param amount
     */
    protected void placeOrder(String out_trade_no, int amount) {
        // An amount order uses the fixed goods id 26 and source 3.
        placeOrder(out_trade_no, "26", amount, 3);
    }

    protected void placeOrder(String out_trade_no, String goods_id, int amount, int goods_from) {

    }


    /**
     * pay api
     *
     * @param price_id aliPay
     */
    public void pay(final String price_id) {
        queryReqOrderId(new SimpleSubscriber<OrderResultBean>(ctx) {
            @Override
            public void onNext(OrderResultBean orderId) {
                super.onNext(orderId);
                // A null result, or one with any error text, counts as a failure to get an order
                // id.
                if (orderId == null || !StringUtil.isNullOrEmpty(orderId.error)) {
                    callbackFailure(CustomError.GetOrderIdFailed.code(), "获取订单号失败");
                    return;
                }

                // Stored before ordering, so getOut_trade_no returns this id while the order runs.
                out_trade_no = orderId.orderId;
                placeOrder(orderId.orderId, price_id);
            }
        });
    }

    /**
     * 按金额支付
     *
     * @param amount
     */
    public void pay(final int amount) {
        queryReqOrderId(new SimpleSubscriber<OrderResultBean>(ctx) {
            @Override
            public void onNext(OrderResultBean orderId) {
                super.onNext(orderId);
                if (orderId == null || !StringUtil.isNullOrEmpty(orderId.error)) {
                    callbackFailure(CustomError.GetOrderIdFailed.code(), "获取订单号失败");
                    return;
                }

                out_trade_no = orderId.orderId;
                placeOrder(orderId.orderId, amount);
            }
        });
    }


    /**
     * push startUI context
     *
     * @param ctx
     */
    public abstract void config(Context ctx);

    /**
     * 清除Activity的强引用，防止内存无法释放
     */
    public abstract void cleanContext();


    public void checkIfPayProcessFinished() {
        // Returns at once unless a channel step has started and no earlier check has already
        // prompted the user.
        if (!payProcessStartFlag.get()) return;

        //looper to ensure eventually get the callback;
        uiWorker.postDelayed(new Runnable() {
            @Override
            public void run() {
                // getAndSet reads the flag and marks it in one step. If the channel step already
                // returned, nothing happens; otherwise the start flag is cleared and the user is
                // asked for the result.
                boolean pluginFinished = payProcessFinishFlag.getAndSet(true);

                if (pluginFinished == false) {
                    payProcessStartFlag.set(false);
                    callback.showAskingPayResultDialog();
                }
            }
        }, CHECK_TIME_INTERVAL);
    }

    public void userSaysPaySuccess() {
        // Code 100 marks a success the user confirmed, apart from channel codes such as Alipay's
        // 9000.
        callbackSuccess(100);
    }

    public void userSaysPayFailed() {
        callbackFailure(CustomError.USER_SAY_NO.code(), "用户选择支付失败");
    }

}
