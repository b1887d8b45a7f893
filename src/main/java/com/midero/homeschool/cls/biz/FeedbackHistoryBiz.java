/*
 * Fetches one page of feedback history from the server, either blocking on the caller's thread or
 * through an RxJava chain. The Rx chain runs the blocking fetch on the io scheduler and delivers
 * the parsed list to a subscriber on the Android main thread. Callers share one weakly held
 * instance, which is created again once the previous one has been garbage collected.
 */
package com.midero.homeschool.cls.biz;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.cls.bean.FeedbackHistory;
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

public class FeedbackHistoryBiz {
    public static final int PAGE_SIZE = 20;
    /**
     * Held weakly so the shared instance can be collected when no caller keeps it; getInstance
     * then builds a new one under the lock.
     */
    private static WeakReference<FeedbackHistoryBiz> _biz;
    private static final Object _lock = new Object();

    public static FeedbackHistoryBiz getInstance() {
        synchronized (_lock) {
            FeedbackHistoryBiz biz = _biz == null ? null : _biz.get();
            if (biz == null) {
                biz = new FeedbackHistoryBiz();
                _biz = new WeakReference<FeedbackHistoryBiz>(biz);
            }
            return biz;
        }
    }
    /**
     * Blocks on the network call, so it must not run on the main thread; returns null when the
     * response is empty, otherwise the array under "user_confirm_data". Every request asks for
     * PAGE_SIZE items.
     */
    public List<FeedbackHistory> getFeedbackHistoryList(BaseActivity activity, int pageIndex) {
        ArrayList<KeyValuePair> exKvps = new ArrayList<KeyValuePair>();
        exKvps.add(new KeyValuePair("page", pageIndex + ""));
        exKvps.add(new KeyValuePair("per", PAGE_SIZE + ""));
        String dataData = HttpRequester.getInstance().getSync(activity, "v5/confirm_messages/history", null, exKvps);
        LogUtil.i(dataData);
        List<FeedbackHistory> list = null;
        if (!TextUtils.isEmpty(dataData)) {
            list = GsonHelper.objectArrayFromData("user_confirm_data", dataData, new TypeToken<ArrayList<FeedbackHistory>>(){});
        }
        return list;
    }
    public void getFeedbackHistoryList(final BaseActivity activity, final int pageIndex, SimpleSubscriber<List<FeedbackHistory>> subscriber){
        // The empty string only starts the chain; map ignores its value.
        Observable.just("").map(new Func1<String, List<FeedbackHistory>>() {
            @Override
            public List<FeedbackHistory> call(String aVoid) {
                return getFeedbackHistoryList(activity,pageIndex);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
