/*
 * Runs one Alipay payment in two server round trips and then an SDK call. First it fetches an
 * order id, then posts that id with the pay info to the Alipay channel endpoint. The reply either
 * settles the payment at once (amount 0 and already applied) or supplies an orderStr that the
 * Alipay SDK pays on a background AsyncTask. HTTP work runs on the Rx io scheduler and results
 * come back on the main thread. config must run before pay, because every step casts ctx to
 * Activity or BaseActivity; state lives in the single INSTANCE, so it is shared across calls.
 */
package com.midero.homeschool.paycenter.payment.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.paycenter.bean.OutsidePayInfoBean;
import com.midero.homeschool.paycenter.payment.AbstractPayManager;
import com.midero.homeschool.paycenter.payment.bean.OrderResultBean;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

public class OutsideAlipayManager extends AbstractPayManager {

    public static final OutsideAlipayManager INSTANCE = new OutsideAlipayManager();
    Handler handler = new Handler();
    private Activity ctx;
    /**
     * Set from the fetched order id just before placeOrder runs; stays null until the first
     * successful fetch and keeps the latest id afterwards.
     */
    private String out_trade_no;

    private OutsideAlipayManager() {

    }

    @Override
    public String getOut_trade_no() {
        return out_trade_no;
    }

    @Override
    public void config(Context ctx) {
        // A Context that is not an Activity fails here with ClassCastException; later steps also
        // cast it to BaseActivity.
        this.ctx = (Activity) ctx;
    }

    @Override
    public void cleanContext() {
        ctx = null;

    }

    /**
     * Chains queryReqOrderId into placeOrder; a null result or a non-empty error stops the chain
     * with GetOrderIdFailed, and placeOrder is never reached.
     */
    public void pay(final OutsidePayInfoBean payInfo) {
        queryReqOrderId(new SimpleSubscriber<OrderResultBean>(ctx) {
            @Override
            public void onNext(OrderResultBean orderResultBean) {
                super.onNext(orderResultBean);
                // Null arrives when the server message is not a success, because queryReqOrderId
                // maps that case to null.
                if (null == orderResultBean || !StringUtil.isNullOrEmpty(orderResultBean.error)) {
                    callbackFailure(CustomError.GetOrderIdFailed.code(), "获取订单号失败");
                    return;
                }
                out_trade_no = orderResultBean.orderId;
                placeOrder(orderResultBean.orderId, payInfo);
            }
        });


    }

    @Override
    protected void queryReqOrderId(SimpleSubscriber<OrderResultBean> ss) {
        final String url = ApiConst.getPaymentUrl((BaseActivity) ctx) + "/payment/order/id";
        Observable<OrderResultBean>
                observable = Observable.just(null).map(new Func1<Object, OrderResultBean>() {
            @Override
            public OrderResultBean call(Object o) {
                // Blocking GET; it is off the UI thread only because of the
                // subscribeOn(Schedulers.io()) below.
                String str = HttpRequester.getInstance().getSync(ctx, url, "", null, null);
                LogUtil.i(str);
                HttpRequester.HttpOptMessage msg = HttpRequester.findOptMessage(str);
                if (msg.isSuccess()) {
                    OrderResultBean orderResultBean = GsonHelper.objectFromData(OrderResultBean.class, msg.getDataStr());
                    return orderResultBean;
                }
                return null;
            }
        });
        // observeOn(mainThread) makes the subscriber's onNext run on the UI thread, which lets it
        // touch dialogs and the Activity.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ss);
    }

    private void placeOrder(final String out_trade_no, final OutsidePayInfoBean payInfo) {

        final String url = ApiConst.getPaymentUrl((BaseActivity) ctx) + "/channel/alipay/payment";
        // Form fields for the channel call: the fetched order id plus the external order ids and
        // goods source from payInfo.
        final List<KeyValuePair> paras = new ArrayList<KeyValuePair>();
        paras.add(new KeyValuePair("out_trade_no", out_trade_no));
        paras.add(new KeyValuePair("ext_order_ids", payInfo.extOrderId));
        paras.add(new KeyValuePair("goods_from", payInfo.fromId));
        ((BaseActivity) ctx).showLoadingDialog();
        Observable.just(null).map(new Func1<Object, String>() {
            @Override
            public String call(Object o) {
                return HttpRequester.getInstance().postSync(ctx, url, "", null, paras);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>(ctx) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                ((BaseActivity) ctx).closeLoadingDialog();
                // closeLoadingDialog runs before parsing, so the dialog closes on every reply; any
                // exception from parsing or the handlers is reported as OrderFailed.
                try {
                    HttpRequester.HttpOptMessage msg = HttpRequester.findOptMessage(s);
                    if (msg.hasError()) {
                        INSTANCE.handlePlaceOrderError(msg.error);
                    } else {
                        JSONObject dataJSON = new JSONObject(msg.getDataStr());
                        INSTANCE.handlePlaceOrderSuccess(dataJSON);
                    }
                } catch (Exception ex) {
                    INSTANCE.callbackFailure(CustomError.OrderFailed.code(), "其他错误");
                }
            }
        });

    }


    private void handlePlaceOrderError(String error) throws Exception {
        callbackFailure(CustomError.OrderFailed.code(), error);
    }

    private void handlePlaceOrderSuccess(JSONObject dataJSON) {
        boolean needPayFlag = true;
        try {
            // Example: {"amount":0,"applied":true} reports callbackSuccess(0) and skips the SDK,
            // while {"amount":5,"applied":true} goes on to Alipay; if reading either key throws,
            // the flag stays true and Alipay is invoked.
            if (dataJSON.has("amount") && dataJSON.getInt("amount") == 0 && dataJSON.has("applied") && dataJSON.getBoolean("applied")) {  //价格为0。直接支付成功
                needPayFlag = false;
                INSTANCE.callbackSuccess(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (needPayFlag) {
            doInvokeAlipay(dataJSON);
        }
    }

    private void doInvokeAlipay(JSONObject dataJSON) {
        try {
            AsyncTask<Object, Object, String> alipayWorker = buildAlipayWorker();
            // A reply without orderStr throws JSONException and is reported as OrderFailed, and
            // the worker is never started.
            String orderStr = dataJSON.getString("orderStr");
            // The Activity and orderStr arrive in doInBackground as objects[0] and objects[1], in
            // this order.
            alipayWorker.execute(ctx, orderStr);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackFailure(CustomError.OrderFailed.code(), "其他错误");
        }
    }

    private AsyncTask<Object, Object, String> buildAlipayWorker() {
        return new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... objects) {
                PayTask payTask = new PayTask((Activity) objects[0]);
                String orderStr = (String) objects[1];
                // startMonitorPayProcess and markPayProcessFinished are inherited and bracket the
                // blocking SDK call.
                startMonitorPayProcess();
                String result = payTask.pay(orderStr, true);
                markPayProcessFinished();
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                AlipayResult alipayResult = new AlipayResult(s);
                // Only status 9000 counts as success; any other code, e.g. 4000, becomes
                // callbackFailure(4000, "支付失败:" + memo).
                int resultCode = Integer.parseInt(alipayResult.getResultStatus());
                if (resultCode == 9000) {
                    INSTANCE.callbackSuccess(resultCode);
                    return;
                }
                String msg = alipayResult.getMemo();
                INSTANCE.callbackFailure(resultCode, "支付失败:" + msg);

            }
        };
    }
}
