/*
 * Fetches the user's coupon list from the payment server and keeps a per-user last-time value in
 * the local cache. The list request is built and sent on an IO thread, parsed into a Coupon, and
 * delivered to the caller's subscriber on the main thread. The two time methods look up the same
 * cache store from the current user id and use the same key 5, so the value saveCouponLastTime
 * writes is the one getCouponLastTime reads.
 */
package com.midero.homeschool.coupon.biz;

import android.text.TextUtils;

import com.midero.db.UserCacheDbProvider;
import com.midero.db.green.cache.bean.GeneralCache;
import com.midero.db.storer.cache.GeneralCacheImpl;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.coupon.bean.Coupon;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.GsonHelper;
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

public class CouponBiz {
    /**
     * Held weakly, so the instance can be collected once no caller keeps it, and getInstance then
     * builds a fresh one.
     */
    private static WeakReference<CouponBiz> _biz;
    private static final Object _lock = new Object();

    public static CouponBiz getInstance() {
        // The lock makes the read, check and create steps one unit, so two threads cannot each
        // create and publish their own instance.
        synchronized (_lock) {
            CouponBiz couponBiz = _biz == null ? null : _biz.get();
            if (couponBiz == null) {
                couponBiz = new CouponBiz();
                _biz = new WeakReference<>(couponBiz);
            }
            return couponBiz;
        }
    }

    public void getCouponListAsync(BaseActivity activity, String productId, int totalPrice,
                                   SimpleSubscriber<Coupon> subscriber) {
        // just("") only starts the chain and its string is ignored; the real work is in map, which
        // subscribeOn moves to an IO thread.
        Observable.just("").map(new Func1<String, Coupon>() {
            @Override
            public Coupon call(String s) {
                List<KeyValuePair> kvs = new ArrayList<KeyValuePair>(2);
                // Each filter is sent only when set. A null or empty product id and a price of
                // zero or less are left out, so productId "p1" with totalPrice 1500 sends
                // product_id=p1 and price=1500, while the defaults send neither.
                if (!TextUtils.isEmpty(productId)) {
                    kvs.add(new KeyValuePair("product_id", productId));
                }
                if (totalPrice > 0) {
                    kvs.add(new KeyValuePair("price", totalPrice + ""));
                }
                // The blocking GET goes to the payment base URL plus /app/cardbag, and only the
                // "data" member of the response is parsed into the Coupon.
                return GsonHelper.objectFromData(Coupon.class,
                        HttpRequester.getInstance().getSync(activity, ApiConst.getPaymentUrl(activity),
                                "/app/cardbag", null, kvs), "data");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Passes null and 0, which the filters above skip, so the request carries no query parameters.
     */
    public void getCouponListAsync(BaseActivity activity, SimpleSubscriber<Coupon> subscriber) {
        this.getCouponListAsync(activity, null, 0, subscriber);
    }

    /**
     * Returns 0 when the cache store, the row under key 5 or its text is missing. Otherwise it
     * parses the stored decimal text, which throws NumberFormatException if that text is not a
     * long.
     */
    public final long getCouponLastTime(BaseActivity activity) {
        GeneralCacheImpl cacheStorer = (GeneralCacheImpl) UserCacheDbProvider.getInstance(
                UserBiz.getInstance().getUserId(activity)).getGeneralCacheStorer(activity);
        if (cacheStorer == null) {
            return 0L;
        }
        GeneralCache cache = cacheStorer.find(5);
        if (cache == null) {
            return 0L;
        }
        String time = cache.getData();
        if (TextUtils.isEmpty(time)) {
            return 0L;
        }
        return Long.parseLong(time);
    }

    public final void saveCouponLastTime(BaseActivity activity, long time) {
        GeneralCacheImpl cacheStorer = (GeneralCacheImpl) UserCacheDbProvider.getInstance(
                UserBiz.getInstance().getUserId(activity)).getGeneralCacheStorer(activity);
        if (cacheStorer == null) {
            return;
        }
        // Stores the time as decimal text under the key getCouponLastTime reads, so Long.parseLong
        // can turn it back into the same number.
        GeneralCache cache = new GeneralCache();
        cache.setKey(5);
        cache.setData(time + "");
        cacheStorer.insert(cache);
    }
}
