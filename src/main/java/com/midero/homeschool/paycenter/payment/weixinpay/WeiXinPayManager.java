/*
 * Runs WeChat payments for goods orders through hooks of AbstractPayManager. queryReqOrderId gets
 * an order id from the payment server. placeOrder posts the id, goods, amount and source to the
 * weixin channel endpoint, then either reports success when the server marks the order applied or
 * hands the signing fields to the WeChat app. config must come first, creating and registering the
 * API handle and storing the activity, and cleanContext clears them. The app's reply arrives
 * through handleIntent at onResp, which ends the monitored process and calls the inherited success
 * or failure callback.
 */
package com.midero.homeschool.paycenter.payment.weixinpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.midero.homeschool.base.BaseActivity;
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

public class WeiXinPayManager extends AbstractPayManager implements IWXAPIEventHandler {
    /**
     * Used both to create the API handle and to register it in config.
     */
    public static final String YQJ_APP_ID = "YOUR_WEIXIN_APP_ID";
    /**
     * The single instance; onResp reports through it, so its api and ctx serve all callers.
     */
    public static final WeiXinPayManager INSTANCE = new WeiXinPayManager();

    /**
     * Null before config and after cleanContext; sendReq and handleIntent go through it.
     */
    private IWXAPI api;
    /**
     * Must be a BaseActivity at use time, since every request casts it for the URL and loading
     * dialog.
     */
    private Activity ctx;

    private WeiXinPayManager() {

    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Called for every response, before the type is checked, so the monitor started after
        // sendReq always ends.
        markPayProcessFinished();
        System.out.println("onPayFinish, errCode = " + resp.errCode);

        // type 5 is the response to a WeChat pay request
        if (resp.getType() == 5) {
            // Zero means paid; every other code reaches callbackFailure with errStr unchanged.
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
        // Assigned to the field only after registerApp returns, so a throw keeps the old handle.
        IWXAPI api = WXAPIFactory.createWXAPI(context, YQJ_APP_ID, false);
        api.registerApp(YQJ_APP_ID);
        this.api = api;
    }

    @Override
    public void cleanContext() {
        // Both api and ctx are cleared. After this, handleIntent drops intents, while isAppInstalled and
        // checkCanPay throw NullPointerException.
        api = null;
        ctx = null;
    }

    public IWXAPI getApi() {
        return api;
    }

    public boolean isAppInstalled() {
        return api.isWXAppInstalled();
    }

    public void handleIntent(Intent intent) {
        // The handler passed is this instance, so replies land in onResp.
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    public boolean checkCanPay() {
        int wxSdkVersion = api.getWXAppSupportAPI();
        // Returns true only when the reported level is at least this fixed value.
        if (wxSdkVersion >= 0x22000001) {
            return true;
        }
        return false;
    }

    @Deprecated
    public void rePay(String outTradeNo, String goodsId) {
        // Resolves to a two-argument placeOrder from the base class, not the four-argument
        // override below.
        placeOrder(outTradeNo, goodsId);
    }

    @Override
    protected void queryReqOrderId(final SimpleSubscriber<OrderResultBean> simpleSubscriber) {
        final String url = ApiConst.getPaymentUrl((BaseActivity) ctx) + "/payment/order/id";
        // The trigger item only starts the chain: getSync blocks on the io scheduler, and the
        // result is observed on the main thread.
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
                    // A non-success reply becomes a null item, which the subscriber must treat as
                    // failure.
                    return null;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(simpleSubscriber);

    }

    @Override
    protected void placeOrder(String outTradeNo, final String goodsId,
                              int amount, int goodsFrom) {
        final String url = ApiConst.getPaymentUrl((BaseActivity) ctx) + "/channel/weixin/payment";
        final List<KeyValuePair> paras = new ArrayList<KeyValuePair>();
        paras.add(new KeyValuePair("out_trade_no", outTradeNo));
        paras.add(new KeyValuePair("goods_id", goodsId));
        // Zero or negative amounts are left out of the request; an amount of 1500 is sent as the
        // string "1500".
        if (amount > 0) {
            paras.add(new KeyValuePair("amount", amount + ""));
        }
        paras.add(new KeyValuePair("goods_from", goodsFrom + ""));
        // The dialog is shown only when the base class asks for it, but onNext closes it every
        // time.
        if (isShowLoadingAnim()) {
            ((BaseActivity) ctx).showLoadingDialog();
        }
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
                            // Covers bad JSON in the data string and any exception from the
                            // handlers, reporting one generic OrderFailed.
                            callbackFailure(CustomError.OrderFailed.code(), "其他错误");
                        }
                    }
                });
    }

    /**
     * Same endpoint as placeOrder, with resultStatus sent as user_id and code added only when
     * non-empty; memo and result go unused.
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
        // The server's error text is passed on as the failure message under OrderFailed.
        callbackFailure(CustomError.OrderFailed.code(), errorMsg);
    }

    private void handlePlaceOrderSuccess(JSONObject jsObj) {
        try {
            // Only a true applied flag skips the app and reports success. A false, absent or
            // unreadable flag falls through to doInvokeWeiXinPay.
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
        // Returns silently, with no callback, so the caller hears nothing.
        if (jsObj == null) {
            LogUtil.i("No payment data!!!");
            return;
        }
        LogUtil.i("--------" + jsObj);
        // All seven keys are required. On a missing key, the exception is printed, a generic
        // OrderFailed failure is reported, and the monitor never starts.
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
            // Begins after the request is handed to the app; onResp later marks it finished.
            startMonitorPayProcess();
        } catch (Exception e) {
            e.printStackTrace();
            callbackFailure(CustomError.OrderFailed.code(), "其他错误");
        }
    }
}
