/*
 * Alipay channel of the payment base class, shared as one instance. The order id comes from a GET
 * on the payment server. placeOrder then POSTs the order to the Alipay payment endpoint. From the
 * returned data it either reports a zero-amount order as paid, or hands orderStr to the Alipay SDK
 * PayTask inside an AsyncTask. The SDK status becomes a success callback for 9000 and a failure
 * callback otherwise. ctx must be a BaseActivity set through config, because the URLs and the
 * loading dialog come from it.
 */
package com.midero.homeschool.paycenter.payment.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.paycenter.payment.AbstractPayManager;
import com.midero.homeschool.paycenter.payment.bean.OrderResultBean;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

public class AlipayManager extends AbstractPayManager {

    /**
     * The shared instance that AbstractPayManager.ofPayType returns for pay type 1.
     */
    public final static AlipayManager INSTANCE = new AlipayManager();
    Handler handler = new Handler();

    private AlipayManager() {
        super();
    }

    @Override
    public void config(Context ctx) {
        // Casts to Activity, so a context that is not an Activity throws ClassCastException here;
        // later code casts it further to BaseActivity.
        this.ctx = (Activity) ctx;
    }

    @Override
    public void cleanContext() {
        // Drops the Activity reference held by the shared singleton.
        ctx = null;
    }


    /**
     * 应用内购买时,针对订单查询失败，重新支付
     *
     * @param out_trade_no
     * @param price_id      之前版本.
     * @param badge         之前版本.
     * @param checksum      之前版本.
     * @param try_coupon_id 之前版本.
     */
    @Deprecated
    public void rePay(String out_trade_no, String price_id, String badge, String checksum, String try_coupon_id) {
        // Orders again with an existing out_trade_no; badge, checksum and try_coupon_id are not
        // used.
        placeOrder(out_trade_no, price_id);
    }

    @Override
    protected void queryReqOrderId(SimpleSubscriber<OrderResultBean> sub) {
        // The URL is built on the calling thread, since it needs ctx as a BaseActivity.
        final String url = ApiConst.getPaymentUrl((BaseActivity) ctx) + "/payment/order/id";

        Observable
                .just(null)
                .map(new Func1<Object, OrderResultBean>() {

                    @Override
                    public OrderResultBean call(Object o) {
                        String jsonStr = HttpRequester.getInstance().getSync(ctx, url, "", null, null);
                        LogUtil.i(jsonStr);
                        HttpRequester.HttpOptMessage resultBean = HttpRequester.findOptMessage(jsonStr);
                        // Any reply that is not a success becomes null, which pay() reports as
                        // GetOrderIdFailed.
                        if (resultBean.isSuccess()) {
                            OrderResultBean order = GsonHelper.objectFromData(OrderResultBean.class, resultBean.getDataStr());
                            return order;
                        }

                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sub);
    }


    @Override
    protected void placeOrder(String out_trade_no, String goods_id, int amount, int goods_from) {
        final String url = ApiConst.getPaymentUrl((BaseActivity) ctx) + "/channel/alipay/payment";
        final ArrayList<KeyValuePair> paras = new ArrayList<>();
        paras.add(new KeyValuePair("out_trade_no", out_trade_no));
        paras.add(new KeyValuePair("goods_id", goods_id));
        // amount is sent only when positive, so goods orders, which pass 0, leave it out.
        if (amount > 0) {
            paras.add(new KeyValuePair("amount", "" + amount));
        }
        paras.add(new KeyValuePair("goods_from", "" + goods_from));//下单操作时,来源

        // The dialog is shown before the request and closed in onNext when the reply arrives.
        if (isShowLoadingAnim()) {
            ((BaseActivity) ctx).showLoadingDialog();
        }

        Observable
                .just(null)
                .map(new Func1<Object, String>() {

                    @Override
                    public String call(Object o) {
                        String jsonStr = HttpRequester.getInstance().postSync(ctx, url, "", null, paras);

                        return jsonStr;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>(ctx) {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        ((BaseActivity) ctx).closeLoadingDialog();

                        // Parsing failures, such as data that is not a JSON object, end as
                        // OrderFailed with a generic message.
                        try {
                            HttpRequester.HttpOptMessage response = HttpRequester.findOptMessage(s);
                            if (response.hasError()) {
                                handlePlaceOrderError(response.error);
                            } else {
                                JSONObject dataJson = new JSONObject(response.getDataStr());
                                handlePlaceOrderSuccess(dataJson);
                            }
                        } catch (Exception e) {
                            callbackFailure(CustomError.OrderFailed.code(), "其他错误");
                        }
                    }
                });
    }

    private void handlePlaceOrderError(String msg) throws Exception {
        callbackFailure(CustomError.OrderFailed.code(), msg);
    }

    private void handlePlaceOrderSuccess(JSONObject dataJson) {
        try {
            // A reply with amount 0 and applied true is reported as success with code 0, without
            // calling the SDK. A JSON type error here falls through to the SDK path.
            if (dataJson.has("amount") && dataJson.getInt("amount") == 0 && dataJson.has("applied") && dataJson.getBoolean("applied")) {
                //免费 直接调用成功
                INSTANCE.callbackSuccess(0);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doInvokeAlipay(dataJson);
    }

    private void doInvokeAlipay(JSONObject dataJson) {
        try {
            AsyncTask<Object, Object, String> worker = buildAlipayWorker();
            String orderStr = dataJson.getString("orderStr");
            // ctx and the order string become params[0] and params[1] in doInBackground.
            worker.execute(ctx, orderStr);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackFailure(CustomError.OrderFailed.code(), "其他错误");
        }
    }

    private AsyncTask<Object, Object, String> buildAlipayWorker() {
        return new AsyncTask<Object, Object, String>() {

            @Override
            protected String doInBackground(Object[] params) {
                PayTask payTask = new PayTask((Activity) params[0]);
                String payStr = (String) params[1];

                // The flags wrap the pay call, so checkIfPayProcessFinished sees the step as
                // started but unfinished while the Alipay flow is open.
                startMonitorPayProcess();
                // pay blocks until the Alipay flow returns, so it runs on the AsyncTask background
                // thread; true asks the SDK to show its loading view.
                String result = payTask.pay(payStr, true);
                markPayProcessFinished();

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                AlipayResult payResult = new AlipayResult(result);
                // parseInt throws if the status is missing or not numeric.
                int resultStatus = Integer.parseInt(payResult.getResultStatus());

                // Any status other than 9000, such as 6001, becomes the failure code, and the SDK
                // memo is appended to the message.
                if (resultStatus == 9000) {
                    callbackSuccess(resultStatus);
                } else {
                    String memo = payResult.getMemo();
                    callbackFailure(resultStatus, "支付失败:" + memo);
                }
            }
        };
    }

}
