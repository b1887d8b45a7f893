/*
 * Runs one WeChat payment for an outside order. config stores the activity and registers a WeChat
 * API handle, and must come before every other call; cleanContext clears both. pay fetches an
 * order id from the payment server, posts it with the order details to the weixin channel
 * endpoint, and hands the returned signing fields to the WeChat app unless the server marks the
 * order as applied. Network calls run on the io scheduler and results return on the main thread.
 * The WeChat app's reply comes back through handleIntent to onResp, which ends the monitored pay
 * process and reports through the inherited success and failure callbacks.
 */
package com.midero.homeschool.paycenter.payment.weixinpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

public class OutsideWeiXinPayManager extends AbstractPayManager implements IWXAPIEventHandler {
    /**
     * One shared instance; onResp reports through it, so api, ctx and out_trade_no are shared by
     * every caller.
     */
    public static final OutsideWeiXinPayManager INSTANCE = new OutsideWeiXinPayManager();

    /**
     * Created in config and used to send the PayReq and to route replies into onResp; null before
     * config and after cleanContext.
     */
    private IWXAPI api;
    /**
     * Activity from config, cast to BaseActivity for the loading dialog and payment URL and passed
     * to HttpRequester and each subscriber; a non-Activity context makes config throw
     * ClassCastException.
     */
    private Activity ctx;

    private OutsideWeiXinPayManager() {

    }

    @Override
    public String getOut_trade_no() {
        // Null until the first accepted order id; afterwards it keeps the last id set in pay.
        return out_trade_no;
    }

    private String out_trade_no;

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Runs before the type check, so the monitor started in doInvokeWeiXinPay ends even for
        // responses that are not pay responses.
        markPayProcessFinished();
        LogUtil.i("onPayFinish, errCode = " + resp.errCode);

        // type 5 is the response to a WeChat pay request
        if (resp.getType() == 5) {
            // Zero is success; any nonzero code is forwarded unchanged together with errStr.
            if (resp.errCode == 0) {
                INSTANCE.callbackSuccess(0);
            } else {
                INSTANCE.callbackFailure(resp.errCode, resp.errStr);
            }
        }
    }

    @Override
    public void config(Context context) {
        ctx = (Activity) context;
        // The handle stays in a local until registerApp returns, so a throw leaves the previous
        // api field untouched.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", false);
        api.registerApp("YOUR_WEIXIN_APP_ID");
        this.api = api;
    }

    @Override
    public void cleanContext() {
        // Both api and ctx are dropped. Afterwards handleIntent ignores intents, while
        // isAppInstalled and checkCanPay would throw NullPointerException.
        api = null;
        ctx = null;
    }

    public IWXAPI getApi() {
        return api;
    }

    public boolean isAppInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * Passes this as the handler, so the SDK delivers the parsed reply to onReq or onResp.
     */
    public void handleIntent(Intent intent) {
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    public boolean checkCanPay() {
        int wxSdkVersion = api.getWXAppSupportAPI();
        // The level reported by the installed app must be at least this fixed minimum; an equal
        // value counts as able to pay.
        if (wxSdkVersion >= 0x22000001) {
            return true;
        }
        return false;
    }

    /**
     * Empty in this class: a call sends nothing and fires no callback.
     */
    @Deprecated
    public void rePay(String outTradeNo, String goodsId) {
    }

    /**
     * The dialog shown here is closed in placeOrder's result handler.
     */
    public void pay(final OutsidePayInfoBean payInfo) {
        ((BaseActivity) ctx).showLoadingDialog();
        queryReqOrderId(new SimpleSubscriber<OrderResultBean>(ctx) {
            @Override
            public void onNext(OrderResultBean orderResultBean) {
                super.onNext(orderResultBean);
                // Null means queryReqOrderId got a non-success server message; a non-empty error
                // field in the bean also counts as failure.
                if (orderResultBean != null && StringUtil.isNullOrEmpty(orderResultBean.error)) {
                    // Stored before the order is placed, so getOut_trade_no already returns the
                    // new id while the payment is in progress.
                    out_trade_no = orderResultBean.orderId;
                    placeOrder(orderResultBean.orderId, payInfo);
                } else {
                    callbackFailure(CustomError.GetOrderIdFailed.code(), "获取订单号失败");
                }
            }
        });
    }

    @Override
    protected void queryReqOrderId(final SimpleSubscriber<OrderResultBean> simpleSubscriber) {
        final String url = ApiConst.getPaymentUrl((BaseActivity) ctx) + "/payment/order/id";
        // just(null) is a one-shot trigger, so the blocking getSync runs on the io scheduler and
        // the subscriber receives its result on the main thread.
        Observable.just(null).map(new Func1<Object, OrderResultBean>() {
            @Override
            public OrderResultBean call(Object o) {
                String responseJson = HttpRequester.getInstance().getSync(
                        ctx, url, "", null, null);
                LogUtil.i(responseJson);
                HttpRequester.HttpOptMessage msg = HttpRequester.findOptMessage(responseJson);
                if (msg.isSuccess()) {
                    return GsonHelper.objectFromData(OrderResultBean.class, msg.getDataStr());
                } else {
                    // A failed request becomes a null item rather than an error, so the onNext in
                    // pay handles both outcomes.
                    return null;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(simpleSubscriber);

    }


    /**
     * Posts out_trade_no, ext_order_ids and goods_from as form fields; a server error, a success,
     * or a malformed reply each end in exactly one branch of the onNext below.
     */
    private void placeOrder(String outTradeNo, final OutsidePayInfoBean payInfo) {
        final String url = ApiConst.getPaymentUrl((BaseActivity) ctx) + "/channel/weixin/payment";
        final List<KeyValuePair> paras = new ArrayList<KeyValuePair>();
        paras.add(new KeyValuePair("out_trade_no", outTradeNo));
        paras.add(new KeyValuePair("ext_order_ids", payInfo.extOrderId));
        paras.add(new KeyValuePair("goods_from", payInfo.fromId));
        ((BaseActivity) ctx).showLoadingDialog();
        Observable.just(null).map(new Func1<Object, String>() {
            @Override
            public String call(Object o) {
                String responseJson = HttpRequester.getInstance().postSync(
                        ctx, url, "", null, paras);
                return responseJson;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>(ctx) {
                    @Override
                    public void onNext(String result) {
                        super.onNext(result);
                        ((BaseActivity) ctx).closeLoadingDialog();
                        try {
                            HttpRequester.HttpOptMessage msg = HttpRequester.findOptMessage(result);
                            if (msg.hasError()) {
                                handlePlaceOrderError(msg.error);
                            } else {
                                JSONObject payResult = new JSONObject(msg.getDataStr());
                                handlePlaceOrderSuccess(payResult);
                            }
                        } catch (Exception e) {
                            // Catches JSON parse failures of the data string and anything thrown
                            // by the handlers, and reports them all as a generic OrderFailed.
                            callbackFailure(CustomError.OrderFailed.code(), "其他错误");
                        }
                    }
                });
    }

    /**
     * Posts to the same endpoint as placeOrder, sending resultStatus under user_id and code only
     * when it is non-empty; memo and result are not sent. The reply is handled exactly as in
     * placeOrder.
     */
    private void clientBack(String outTradeNo, String resultStatus, String memo, String result, String code) {
        final String url = ApiConst.getPaymentUrl((BaseActivity) ctx) + "/channel/weixin/payment";
        final List<KeyValuePair> paras = new ArrayList<KeyValuePair>();
        paras.add(new KeyValuePair("out_trade_no", outTradeNo));
        paras.add(new KeyValuePair("user_id", resultStatus));
        if (!StringUtil.isNullOrEmpty(code)) {
            paras.add(new KeyValuePair("code", code));
        }
        ((BaseActivity) ctx).showLoadingDialog();
        Observable.just(null).map(new Func1<Object, String>() {
            @Override
            public String call(Object o) {
                String responseJson = HttpRequester.getInstance().postSync(
                        ctx, url, "", null, paras);
                return responseJson;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>(ctx) {
                    @Override
                    public void onNext(String result) {
                        super.onNext(result);
                        ((BaseActivity) ctx).closeLoadingDialog();
                        try {
                            HttpRequester.HttpOptMessage msg = HttpRequester.findOptMessage(result);
                            if (msg.hasError()) {
                                handlePlaceOrderError(msg.error);
                            } else {
                                JSONObject payResult = new JSONObject(msg.getDataStr());
                                handlePlaceOrderSuccess(payResult);
                            }
                        } catch (Exception e) {
                            callbackFailure(CustomError.OrderFailed.code(), "其他错误");
                        }
                    }
                });
    }


    private void handlePlaceOrderError(String errorMsg) throws JSONException {
        // Every server-reported error becomes OrderFailed carrying the server's message text.
        callbackFailure(CustomError.OrderFailed.code(), errorMsg);
    }

    private void handlePlaceOrderSuccess(JSONObject jsObj) {
        try {
            // An applied value of true means no WeChat app step is needed, so success is reported
            // directly. If the key is missing or false, the order goes to the app. If getBoolean
            // throws on a non-boolean value, the exception is printed and the order goes to the
            // app.
            if (jsObj.has("applied") && jsObj.getBoolean("applied")) {
                INSTANCE.callbackSuccess(0);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doInvokeWeiXinPay(jsObj);
    }

    private void doInvokeWeiXinPay(JSONObject jsObj) {
        // Returns with no callback, so the caller is never told of the outcome.
        if (jsObj == null) {
            LogUtil.i("No payment data!!!");
            return;
        }
        LogUtil.i("--------" + jsObj);
        // All seven keys are required. A missing one throws; the exception is printed, a generic
        // OrderFailed failure is reported, and the monitor is not started.
        try {
            PayReq req = new PayReq();
            req.appId = jsObj.getString("appid");
            req.partnerId = jsObj.getString("partnerid");
            req.prepayId = jsObj.getString("prepayid");
            req.nonceStr = jsObj.getString("noncestr");
            req.timeStamp = jsObj.getString("timestamp");
            req.packageValue = jsObj.getString("package");
            req.sign = jsObj.getString("sign");
            LogUtil.i("正常调起支付");
            api.sendReq(req);
            // Started only after sendReq returns; markPayProcessFinished in onResp ends it.
            startMonitorPayProcess();
        } catch (Exception e) {
            e.printStackTrace();
            callbackFailure(CustomError.OrderFailed.code(), "其他错误");
        }
    }
}
