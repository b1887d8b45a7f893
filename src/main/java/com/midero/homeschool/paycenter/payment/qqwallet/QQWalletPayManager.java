/*
 * Runs a QQ Wallet payment by overriding the inherited queryReqOrderId and placeOrder, and defines
 * the app id and callback scheme that OutsideQQWalletPayManager also uses. placeOrder posts the
 * order id, goods id, platform "1", an optional amount and the goods source, then either reports
 * success when the reply says applied or builds a PayApi request and sends it through openApi. The
 * result of a sent request comes back through onOpenResponse. config must run before any of this,
 * because ctx is cast to BaseActivity and openApi is created there; cleanContext clears both.
 */
package com.midero.homeschool.paycenter.payment.qqwallet;

import android.app.Activity;
import android.content.Context;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.paycenter.payment.AbstractPayManager;
import com.midero.homeschool.paycenter.payment.bean.OrderResultBean;
import com.midero.homeschool.system.ApiConst;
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
public class QQWalletPayManager extends AbstractPayManager {


    /**
     * QQ钱包分配的  id
     */
    public static final String QQWALLET_ID = "YOUR_QQWALLET_APP_ID";
    /**
     * The scheme is "qwallet" followed by the app id, e.g. an id of 123 gives "qwallet123".
     */
    public static final String callbackScheme = "qwallet" + QQWALLET_ID;
    /**
     * Single shared instance; ctx, openApi and paySerial are the same for every caller.
     */
    public static final QQWalletPayManager INSTANCE = new QQWalletPayManager();
    IOpenApi openApi;
    /**
     * Counted apart from the other QQ manager's counter, so the two can issue the same serial
     * number.
     */
    int paySerial = 1;
    private Activity ctx;

    private QQWalletPayManager() {

    }

    @Override
    public void config(Context ctx) {
        this.ctx = (Activity) ctx;
        // Replaces any earlier ctx and openApi with ones bound to the new context.
        openApi = OpenApiFactory.getInstance(ctx, QQWALLET_ID);
    }

    /**
     * Both openApi and ctx are released. The isQQ checks need config to have run since
     * the last cleanContext, or openApi is null.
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
        return openApi.isMobileQQSupportApi("pay");
    }

    /**
     * Null or non-PayResponse gives callbackFailure(-1000, ""); a failure passes retCode and
     * retMsg; a success gives callbackSuccess(0) unless it was paid by WeChat, in which case
     * neither callback fires.
     */
    public void onOpenResponse(BaseResponse resp) {
        if (null == resp || !(resp instanceof PayResponse)) {
            this.callbackFailure(-1000, "");
            return;
        }
        PayResponse payResp = (PayResponse) resp;
        if (payResp.isSuccess()) {
            if (!payResp.isPayByWeChat()) {
                this.callbackSuccess(0);
            }
        } else {
            this.callbackFailure(payResp.retCode, payResp.retMsg);
        }
    }


    /**
     * Passes its two arguments straight to the inherited two-argument placeOrder, not to the
     * four-argument override below.
     */
    @Deprecated
    public void rePay(String goods_from, String out_trade_no) {
        placeOrder(goods_from, out_trade_no);
    }

    @Override
    protected void queryReqOrderId(SimpleSubscriber<OrderResultBean> ss) {
        // Fetches an order id; a non-success message is mapped to null, which the subscriber has
        // to handle.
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
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ss);
    }

    /**
     * Posts the order to the QQ Wallet channel with out_trade_no, goods_id, platform "1", amount
     * only when fee > 0, and goods_from.
     */
    @Override
    protected void placeOrder(final String out_trade_no, final String goods_id, final int fee, final int goods_from) {

        final String url = ApiConst.getPaymentUrl((BaseActivity) ctx) + "/channel/qqwallet/payment";
        final List<KeyValuePair> paras = new ArrayList<KeyValuePair>();
        paras.add(new KeyValuePair("out_trade_no", out_trade_no));
        paras.add(new KeyValuePair("goods_id", goods_id));
        paras.add(new KeyValuePair("platform", "1"));
        // A fee of 0 or less leaves amount out entirely, while a fee of 300 sends amount as "300".
        if (fee > 0) {
            paras.add(new KeyValuePair("amount", fee + ""));
        }
        paras.add(new KeyValuePair("goods_from", goods_from + ""));
        // The dialog is shown only when isShowLoadingAnim() is true, but closeLoadingDialog still
        // runs on every reply.
        if (isShowLoadingAnim())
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
                // Any exception from parsing the reply or from the handlers becomes OrderFailed
                // "其他错误".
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
            // Example: {"applied":true} reports callbackSuccess(0) with no QQ call; a missing,
            // false or unreadable applied leads to doInvokeQQPay.
            if (dataJSON.has("applied") && dataJSON.getBoolean("applied")) {  //已支付，直接成功
                needPayFlag = false;
                INSTANCE.callbackSuccess(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (needPayFlag)
            doInvokeQQPay(dataJSON);
    }

    private void doInvokeQQPay(JSONObject dataJSON) {
        if (null == dataJSON) {
            LogUtil.i("No payment data!!!");
            return;
        }

        LogUtil.i("--------" + dataJSON);
        // Each key read below must be present and timeStamp must be numeric; otherwise the
        // exception is caught, logged and reported as OrderFailed, and nothing is sent.
        try {
            PayApi api = new PayApi();
            api.appId = dataJSON.getString("appId");
            // The serial increments only after appId is read; the first request sent is "1".
            api.serialNumber = paySerial++ + "";
            api.callbackScheme = callbackScheme;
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
            // When checkParams fails, nothing is sent and no callback fires; otherwise the result
            // arrives later through onOpenResponse.
            if (api.checkParams()) {
                openApi.execApi(api);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            callbackFailure(CustomError.OrderFailed.code(), "其他错误");
        }
    }
}
