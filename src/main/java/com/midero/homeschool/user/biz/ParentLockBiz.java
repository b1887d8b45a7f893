/*
 * Sends the parent-lock requests to the relative path v5/users/parent_lock. Clearing uses DELETE
 * with the rand_chars value, setting uses POST with the lock number, and switching uses PUT with
 * an optional number. Each request and its parse run on an io thread, and the parsed
 * ParentLockStatus reaches the caller's subscriber on the main thread.
 */
package com.midero.homeschool.user.biz;

import android.text.TextUtils;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.user.bean.ParentLockStatus;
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

public class ParentLockBiz {
    private static final Object _lock = new Object();
    private static WeakReference<ParentLockBiz> _biz;

    /**
     * Weakly held instance, created again under the lock whenever the previous one has been
     * collected.
     */
    public static ParentLockBiz getInstance() {
        synchronized (_lock) {
            ParentLockBiz b = _biz == null ? null : _biz.get();
            if (b == null) {
                b = new ParentLockBiz();
                _biz = new WeakReference<ParentLockBiz>(b);
            }
            return b;
        }
    }


    public void clearLock(final BaseActivity activity, String chars, SimpleSubscriber<ParentLockStatus> subscriber) {
        // Returns before subscribing, so with empty chars the subscriber gets no onNext, error or
        // completion call at all.
        if (TextUtils.isEmpty(chars)) {
            return;
        }
        Observable.just(chars).map(new Func1<String, ParentLockStatus>() {
            @Override
            public ParentLockStatus call(String randChars) {
                List<KeyValuePair> formData = new ArrayList<>();
                formData.add(new KeyValuePair("rand_chars", randChars));
                String response = HttpRequester.getInstance().deleteSync(activity, "v5/users/parent_lock", null, formData);
                // Parses the whole response body rather than a "data" member.
                ParentLockStatus status = GsonHelper.objectFromData(ParentLockStatus.class, response);
                return status;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * An empty number is dropped the same way as in clearLock, with no callback to the subscriber.
     */
    public void setLock(final BaseActivity activity, String number,  SimpleSubscriber<ParentLockStatus> subscriber) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        Observable.just(number).map(new Func1<String, ParentLockStatus>() {
            @Override
            public ParentLockStatus call(String number) {
                List<KeyValuePair> formData = new ArrayList<>();
                formData.add(new KeyValuePair("lock_number", number));
                // The same value fills both the lock number and its repeat field, so the two
                // always match.
                formData.add(new KeyValuePair("lock_number_restart", number));
                String response = HttpRequester.getInstance().postSync(activity, "v5/users/parent_lock", null, formData);
                ParentLockStatus status = GsonHelper.objectFromData(ParentLockStatus.class, response);
                return status;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * No empty check here: a null or empty number still sends the request.
     */
    public void switchLock(final BaseActivity activity,final String number, SimpleSubscriber<ParentLockStatus> subscriber) {
        Observable.just(number).map(new Func1<String, ParentLockStatus>() {
            @Override
            public ParentLockStatus call(String number) {
                // Left null when the number is empty, so the PUT goes out with no form fields at
                // all.
                List<KeyValuePair> formData = null;
                if (!TextUtils.isEmpty(number)) {
                    formData = new ArrayList<>();
                    formData.add(new KeyValuePair("lock_number", number));
                }
                String response = HttpRequester.getInstance().putSync(activity, "v5/users/parent_lock", null, formData);
                ParentLockStatus status = GsonHelper.objectFromData(ParentLockStatus.class, response);
                return status;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
