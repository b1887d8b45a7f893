/*
 * Runs one QQ Wallet payment. It fetches an order id, posts it with the pay info and platform "1"
 * to the QQ Wallet channel endpoint, and then either reports success at once when the reply says
 * applied, or builds a PayApi request from the reply and sends it through openApi. The final
 * result of a sent request comes back later through onOpenResponse, which some other receiver of
 * the QQ callback has to call. config must run first: it supplies ctx for the casts and creates
 * openApi with the app id and callback scheme defined in QQWalletPayManager.
 */
package com.midero.homeschool.paycenter.payment.qqwallet;

import android.app.Activity;
import android.content.Context;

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
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

/**
 * 腾讯钱包支付类
 */
public class OutsideQQWalletPayManager extends AbstractPayManager {


    public static final OutsideQQWalletPayManager INSTANCE = new OutsideQQWalletPayManager();
    /**
     * Created by config and nulled by cleanContext; every QQ call goes through it.
     */
    IOpenApi openApi;
    /**
     * Per-request serial number, 1 for the first request and 2 for the next; the singleton keeps
     * counting for the life of the process.
     */
    int paySerial = 1;
    private Activity ctx;
    private String out_trade_no;

    private OutsideQQWalletPayManager() {

    }

    @Override
    public void config(Context ctx) {
        this.ctx = (Activity) ctx;
        // Uses QQWalletPayManager's app id, so both QQ managers talk to the wallet as the same
        // app.
        openApi = OpenApiFactory.getInstance(ctx, QQWalletPayManager.QQWALLET_ID);
    }

    /**
     * Both openApi and ctx are released. isQQInstalled and isQQSupportApi need config to
     * have run since the last cleanContext, or openApi is null.
     */
    @Override
    public void cleanContext() {
        openApi = null;
        ctx = null;
    }

    public boolean isQQInstalled() {
        return openApi.isMobileQQInstalled();
    }

    public boolean isQQSupportApi() {
        // Asks whether the installed QQ supports the "pay" API, not just whether QQ is present.
        return openApi.isMobileQQSupportApi("pay");
    }

    @Override
    public String getOut_trade_no() {
        return out_trade_no;
    }

    /**
     * Maps the QQ result to callbacks: null or a non-PayResponse gives callbackFailure(-1000, ""),
     * a failure passes retCode and retMsg, and a success gives callbackSuccess(0).
     */
    public void onOpenResponse(BaseResponse resp) {
        if (null == resp || !(resp instanceof PayResponse)) {
            this.callbackFailure(-1000, "");
            return;
        }
        PayResponse payResp = (PayResponse) resp;
        if (payResp.isSuccess()) {
            // A success flagged as paid by WeChat fires neither callback here.
            if (!payResp.isPayByWeChat()) {
                this.callbackSuccess(0);
            }
        } else {
            this.callbackFailure(payResp.retCode, payResp.retMsg);
        }
    }


    public void pay(final OutsidePayInfoBean paybean) {
        ((BaseActivity) ctx).showLoadingDialog();
        // A null result or a non-empty error ends with GetOrderIdFailed; otherwise the id is
        // stored and used to place the order.
        queryReqOrderId(new SimpleSubscriber<OrderResultBean>(ctx) {
            @Override
            public void onNext(OrderResultBean orderResultBean) {
                super.onNext(orderResultBean);
                if (null == orderResultBean || !StringUtil.isNullOrEmpty(orderResultBean.error)) {
                    callbackFailure(CustomError.GetOrderIdFailed.code(), "获取订单号失败");
                    return;
                }
                out_trade_no = orderResultBean.orderId;
                placeOrder(orderResultBean.orderId, paybean);
            }
        });

    }

    @Override
    protected void queryReqOrderId(SimpleSubscriber<OrderResultBean> ss) {
        // Same order-id endpoint as the Alipay flow; a non-success message is mapped to null for
        // the subscriber.
        final String url = ApiConst.getPaymentUrl((BaseActivity) ctx) + "/payment/order/id";
        Observable<OrderResultBean> observable = Observable.just(null).map(new Func1<Object, OrderResultBean>() {
            @Override
            public OrderResultBean call(Object o) {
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
        // The GET runs on the io scheduler and the subscriber runs on the UI thread.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ss);
    }

    private void placeOrder(final String out_trade_no, OutsidePayInfoBean paybean) {

        final String url = ApiConst.getPaymentUrl((BaseActivity) ctx) + "/channel/qqwallet/payment";
        final List<KeyValuePair> paras = new ArrayList<KeyValuePair>();
        paras.add(new KeyValuePair("out_trade_no", out_trade_no));
        paras.add(new KeyValuePair("ext_order_ids", paybean.extOrderId));
        paras.add(new KeyValuePair("goods_from", paybean.fromId));
        // Platform is sent as the fixed value "1", which the Alipay channel call does not send.
        paras.add(new KeyValuePair("platform", "1"));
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
                // The dialog is closed before parsing; any exception from parsing or the handlers
                // is reported as OrderFailed "其他错误".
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

    private void handlePlaceOrderError(String error) throws JSONException {
        callbackFailure(CustomError.OrderFailed.code(), error);
    }

    private void handlePlaceOrderSuccess(JSONObject dataJSON) {
        boolean needPayFlag = true;
        try {
            // Example: {"applied":true} reports callbackSuccess(0) without opening QQ; if applied
            // is missing, false or unreadable, the reply goes to doInvokeQQPay.
            if (dataJSON.has("applied") && dataJSON.getBoolean("applied")) {  //已支付，直接成功
                needPayFlag = false;
                INSTANCE.callbackSuccess(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (needPayFlag) {
            doInvokeQQPay(dataJSON);
        }
    }

    private void doInvokeQQPay(JSONObject dataJSON) {
        // Returns with no callback at all, only a log line.
        if (null == dataJSON) {
            LogUtil.i("No payment data!!!");
            return;
        }

        LogUtil.i("--------" + dataJSON);
        // Every key read below must be present, with timeStamp numeric. A missing key throws, is
        // logged and reported as OrderFailed, and no request is sent.
        try {
            PayApi api = new PayApi();
            api.appId = dataJSON.getString("appId");
            // The counter advances only once appId has been read, so a reply missing appId does
            // not use up a serial.
            api.serialNumber = paySerial++ + "";
            // The scheme comes from QQWalletPayManager and must match the one QQ uses to return
            // the result.
            api.callbackScheme = QQWalletPayManager.callbackScheme;
            api.tokenId = dataJSON.getString("tokenId");
            api.pubAcc = "";
            api.pubAccHint = "";
            api.nonce = dataJSON.getString("nonce");
            api.timeStamp = dataJSON.getLong("timeStamp");
            api.bargainorId = dataJSON.getString("bargainorId");
            api.sig = dataJSON.getString("sig");
            api.sigType = dataJSON.getString("sigType");
            //发送腾迅钱包服务的支付请求
            LogUtil.i("正常调起QQ支付");
            // If checkParams rejects the request, nothing is sent and no callback fires.
            if (api.checkParams()) {
                // Sends the request to QQ; the outcome arrives later through onOpenResponse, not
                // here.
                openApi.execApi(api);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            callbackFailure(CustomError.OrderFailed.code(), "其他错误");
        }
    }


    /**
     * 不支持
     */
    @Deprecated
    public void rePay(String goods_from, String out_trade_no) {

    }
}
