/*
 * Wraps the coin-account requests. The balance and the trade and order histories are fetched on an
 * io thread, and their results reach listeners only as EventBus messages. Buying a sales pack and
 * querying its info are blocking calls that return the parsed HttpOptMessage straight to the
 * caller. Balance and history calls use the payment base URL, while purchase calls use the
 * resource-box base URL. Callers obtain the object through getInstance; it holds no instance
 * fields, so a replaced instance loses nothing.
 */
package com.midero.homeschool.user.biz;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.eventbus.pay.CoinBalanceChangedMessage;
import com.midero.homeschool.eventbus.pay.DealHistoryChangedMessage;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.user.bean.ConsumeHistoryBean;
import com.midero.homeschool.user.bean.ProductPayBean;
import com.midero.homeschool.user.bean.RechargeHistoryBean;
import com.midero.homeschool.user.bean.UserCoinAccount;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

public class MyAccountBiz {
    private static final Object _lock = new Object();
    private static WeakReference<MyAccountBiz> _biz;

    /**
     * Only a weak reference is kept, so once no caller holds the instance it can be collected, and
     * the next call builds a new one; the lock makes the check-and-create step atomic across
     * threads.
     */
    public static MyAccountBiz getInstance() {
        synchronized (_lock) {
            MyAccountBiz b = _biz == null ? null : _biz.get();
            if (b == null) {
                b = new MyAccountBiz();
                _biz = new WeakReference<MyAccountBiz>(b);
            }
            return b;
        }
    }

    /**
     * Result is broadcast, not returned: listeners for CoinBalanceChangedMessage receive the
     * balance after the request finishes.
     */
    public void getUserCoinInfo(final BaseActivity activity) {
        // The empty string only triggers the chain so the request inside map runs on the io
        // scheduler.
        Observable.just("").map(new Func1<String, UserCoinAccount>() {
            @Override
            public UserCoinAccount call(String s) {
                String result = HttpRequester.getInstance().getSync(activity,
                        ApiConst.getPaymentUrl(activity),
                        "/users/coins", null, null);
                // Parses only the "data" member of the response into the account object.
                UserCoinAccount account = GsonHelper.objectFromData(UserCoinAccount.class, result, "data");
                return account;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<UserCoinAccount>(activity) {
                    @Override
                    public void onNext(UserCoinAccount account) {
                        // When parsing yields null, no message is posted, so listeners keep their
                        // previous balance.
                        if (account !=null) {
                            EventBusHelper.post(new CoinBalanceChangedMessage(account));
                        }
                    }
                });
    }

    /**
     * Runs on the calling thread, since no scheduler is involved; a null bean returns null without
     * any request.
     */
    public HttpRequester.HttpOptMessage buyProductWithCoin(final BaseActivity activity,
                                                           final ProductPayBean productPayBean) {
        if (productPayBean == null) {
            return null;
        }
        String jsonBody = GsonHelper.toJsonString(productPayBean);
        String result = HttpRequester.getInstance()
                .jsonPostSync(activity, ApiConst.getResourceBoxApiUrl(activity), "/app/v2/buy/sales-packs", null, jsonBody);
        HttpRequester.HttpOptMessage message = GsonHelper.objectFromData(HttpRequester.HttpOptMessage.class, result);
        return message;
    }

    /**
     * Loads trades first, then orders; each step posts its own events, and nothing useful flows to
     * the subscriber.
     */
    public void getHistoryList(final BaseActivity activity) {
        Observable.just("").map(new Func1<String, UserCoinAccount>() {
            @Override
            public UserCoinAccount call(String s) {
                List<KeyValuePair> formData = new ArrayList<>();
                // A page size of Integer.MAX_VALUE (2147483647) on page 0 asks for the whole trade
                // history in a single page.
                formData.add(new KeyValuePair("perPage", Integer.MAX_VALUE+""));
                formData.add(new KeyValuePair("currentPage", "0"));
                String result = HttpRequester.getInstance().getSync(activity,
                        ApiConst.getPaymentUrl(activity),
                        "/users/trades", null, formData);
                LogUtil.i(result);
                ConsumeHistoryBean historyBean = GsonHelper.objectFromData(ConsumeHistoryBean.class, result, "data");
                // Posted from inside map, so these events leave on the io thread, before observeOn
                // applies; the balance is rebuilt from the coins field of the trade response.
                EventBusHelper.post(new CoinBalanceChangedMessage(
                        new UserCoinAccount(historyBean.coins)));
                // Each DealHistoryChangedMessage fills one side only: consume history here,
                // recharge history in the next step.
                EventBusHelper.post(new DealHistoryChangedMessage(null, historyBean));
                // The null is passed on solely to trigger the second map, which ignores its
                // argument; the chaining is what orders the orders request after the trades
                // request.
                return null;
            }
        })
        .map(new Func1<UserCoinAccount, UserCoinAccount>() {
            @Override
            public UserCoinAccount call(UserCoinAccount account ) {
                List<KeyValuePair> formData = new ArrayList<>();
                formData.add(new KeyValuePair("perPage", Integer.MAX_VALUE+""));
                formData.add(new KeyValuePair("currentPage", "0"));
                String result = HttpRequester.getInstance().getSync(activity,
                        ApiConst.getPaymentUrl(activity),
                        "/users/orders", null, formData);
                RechargeHistoryBean rechargeHistoryBean = GsonHelper.objectFromData(RechargeHistoryBean.class, result, "data");
                EventBusHelper.post(new DealHistoryChangedMessage(rechargeHistoryBean, null));
                return null;
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleSubscriber<UserCoinAccount>(activity){
            // Empty on purpose in effect, because every result was already delivered through
            // EventBus messages.
            @Override
            public void onNext(UserCoinAccount account) {

            }
        });
    }



    /**
     * Same shape as buyProductWithCoin but posts to the info path, so it returns the server's
     * message about the pack without buying it.
     */
    public HttpRequester.HttpOptMessage getConsumeInfo(final BaseActivity activity,
                                                           final ProductPayBean productPayBean) {
        if (productPayBean == null) {
            return null;
        }
        String jsonBody = GsonHelper.toJsonString(productPayBean);
        String result = HttpRequester.getInstance()
                .jsonPostSync(activity, ApiConst.getResourceBoxApiUrl(activity), "/app/v2/buy/sales-packs/info", null, jsonBody);
        HttpRequester.HttpOptMessage message = GsonHelper.objectFromData(HttpRequester.HttpOptMessage.class, result);
        return message;
    }
}
