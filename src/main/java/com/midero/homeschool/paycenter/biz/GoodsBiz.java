/*
 * Wraps the payment server's goods and order endpoints for the pay screens. getAllGoods fetches
 * the goods list on an IO thread and delivers it to the caller's subscriber on the main thread.
 * clientBack and checkPaid make their requests synchronously on whatever thread calls them. One
 * instance is shared through a weakly held reference, and a new one is built after it has been
 * collected.
 */
package com.midero.homeschool.paycenter.biz;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.paycenter.bean.AllGoodsBean;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

public class GoodsBiz {

    /**
     * Held weakly, so the instance lives only while some caller keeps it; after that getInstance
     * builds a new one.
     */
    private static WeakReference<GoodsBiz> _biz;
    private static final Object _lock = new Object();

    /**
     * 获取单例对象
     *
     * @return
     */
    public static GoodsBiz getInstance() {
        // The lock makes the read, check and create steps one unit, so concurrent callers get the
        // same instance while it is reachable.
        synchronized (_lock) {
            // get() returns null once the instance is collected, which is handled the same as
            // never having created one.
            GoodsBiz biz = _biz == null ? null : _biz.get();
            if (biz == null) {
                biz = new GoodsBiz();
                _biz = new WeakReference<GoodsBiz>(biz);
            }
            return biz;
        }
    }

    /**
     * 获取所有付款项
     *
     * @param activity
     * @param subscriber
     */
    public void getAllGoods(final BaseActivity activity, SimpleSubscriber<List<AllGoodsBean.GoodsBean>> subscriber) {
        // The empty string only seeds the chain; the map step does the network work on the io
        // scheduler chosen below.
        Observable.just("").map(new Func1<String, List<AllGoodsBean.GoodsBean>>() {
            @Override
            public List<AllGoodsBean.GoodsBean> call(String s) {
                String result = HttpRequester.getInstance().getSync(activity, ApiConst.getPaymentUrl(activity), "/goods/list", null, null);
                HttpRequester.HttpOptMessage optMessage = HttpRequester.findOptMessage(result);
                AllGoodsBean bean = null;

                // On success the data part is parsed into AllGoodsBean. On an error, the loading
                // dialog is closed and the message is shown through runOnUiThread, because this
                // code runs on the io thread.
                if (optMessage.isSuccess()) {
                    bean = GsonHelper.objectFromData(AllGoodsBean.class, optMessage.getDataStr());

                } else if (optMessage.hasError()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.closeLoadingDialog();
                            activity.showToastMsg(optMessage.error);
                        }
                    });
                }
                // A failed request or an empty parse sends null to the subscriber's onNext, so
                // subscribers must accept a null list.
                return bean != null ? bean.goods : null;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 客户端返回(客户叫停支付)
     *
     * @param activity
     * @param out_trade_no
     * @return
     */
    public String clientBack(BaseActivity activity, String out_trade_no) {
        List<KeyValuePair> paras = new ArrayList<>();
        paras.add(new KeyValuePair("out_trade_no", out_trade_no));
        // Reports the payment as stopped by the user: cb_result is false and a fixed cancel reason
        // is sent as failure.
        paras.add(new KeyValuePair("cb_result", "false"));
        paras.add(new KeyValuePair("failure", "取消支付"));
        String result = HttpRequester.getInstance().getSync(activity, ApiConst.getPaymentUrl(activity),
                "/order/client_back", null, paras);
        LogUtil.i("========" + result);
        return result;
    }

    /**
     * 查詢订单是否支付成功
     *
     * @param activity
     * @param out_trade_no
     * @return
     */
    public Object checkPaid(BaseActivity activity, String out_trade_no) {
        // Returns a mixed type. When the server reports an error or parsing throws, it returns a
        // non-empty error String; otherwise it returns a Boolean from the paid field. Callers must
        // test the type of the result.
        List<KeyValuePair> paras = new ArrayList<>();
        paras.add(new KeyValuePair("out_trade_no", out_trade_no));
        String result = HttpRequester.getInstance().getSync(activity, ApiConst.getPaymentUrl(activity),
                "/order/status/paid", null, paras);
        LogUtil.i(result);

        Boolean isPaid = false;
        String err = "";
        try {
            HttpRequester.HttpOptMessage optMessage = HttpRequester.findOptMessage(result);
            if (optMessage.hasError()) {
                err = optMessage.error;

            } else {
                JSONObject jsonObject = new JSONObject(optMessage.getDataStr());
                // optBoolean yields false when paid is absent or not a boolean, so a missing field
                // reads as unpaid.
                isPaid = jsonObject.optBoolean("paid");
            }

        } catch (Exception e) {
            e.printStackTrace();
            err = e.toString();

        } finally {
            // The finally block picks the result, so any error text wins over isPaid; for example,
            // a non-JSON data string returns the exception's text.
            if (!StringUtil.isNullOrEmpty(err)) {
                return err;
            } else {
                return isPaid;
            }
        }
    }
}
