package com.midero.homeschool.util.rxandroid;

import android.content.Context;
import android.text.TextUtils;

import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.ui.ToastHelper;

import rx.Subscriber;

/**
 * The J5 code's RxJava 1 subscriber: keeps the last value in data (callers may also park any
 * object there, e.g. an intent to resend), and shows the message of an ErrorThrowable as a toast.
 */
public class SimpleSubscriber<T> extends Subscriber<T> {
    protected Context context;
    public Object data;

    public SimpleSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e("SimpleSubscriber", String.valueOf(e));
        if (e instanceof ErrorThrowable && context != null && !TextUtils.isEmpty(e.getMessage())) {
            ToastHelper.showToast(context, e.getMessage());
        }
    }

    @Override
    public void onNext(T t) {
        data = t;
    }
}
