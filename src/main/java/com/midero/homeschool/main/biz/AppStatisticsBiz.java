/*
 * Sends single in-app statistics records to the server in the background. getInstance keeps the
 * instance behind a weak reference under a lock, so it can be collected and recreated, which is
 * harmless because it holds no state.
 */
package com.midero.homeschool.main.biz;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.util.net.HttpRequester;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

/**
 * APP埋点biz
 */
public class AppStatisticsBiz {

    /**
     * Guards creation so concurrent callers share one live instance.
     */
    private static final Object _lock = new Object();
    private static WeakReference<AppStatisticsBiz> _biz;

    /**
     * Reuses the instance while still referenced; once collected, a new one is made and cached.
     */
    public static AppStatisticsBiz getInstance() {
        synchronized (_lock) {
            AppStatisticsBiz loginBiz = _biz == null ? null : _biz.get();
            if (loginBiz == null) {
                loginBiz = new AppStatisticsBiz();
                _biz = new WeakReference(loginBiz);
            }
            return loginBiz;
        }
    }

    /**
     * 记录单条埋点
     * @param act
     */
    public void record(final Activity act, JsonObject data){
        // Fire-and-forget: the JSON object is sent as the form field "data", and the upload runs
        // on an IO thread with the server reply ignored.
        Observable.just(data).map(new Func1<JsonObject, String>() {
            @Override
            public String call(JsonObject o) {
                List<KeyValuePair> list = new ArrayList<KeyValuePair>();
                list.add(new KeyValuePair("data", o.toString()));
                // postSync blocks, which is why the map step runs on the IO scheduler rather than
                // the caller's thread.
                return HttpRequester.getInstance().postSync(act, ApiConst.getServerUrl(act), "/system/v1/statistics/logs/single", null, list);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe();
    }
}
