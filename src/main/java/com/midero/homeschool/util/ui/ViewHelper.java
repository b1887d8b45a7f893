package com.midero.homeschool.util.ui;

import android.view.MotionEvent;
import android.view.View;

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;

/**
 * Touch helpers of the J5 views.
 */
public class ViewHelper {
    private static final long DEFAULT_INTERVAL_MS = 500;

    /** The view swallows every touch, so nothing under it can be clicked. */
    public static void disableTouch(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /** Clicks reach the subscriber at most once every half second. */
    public static void setPreventTrembleClick(View view, Subscriber<Void> subscriber) {
        setPreventTrembleClick(view, DEFAULT_INTERVAL_MS, subscriber);
    }

    /** Clicks reach the subscriber at most once every intervalMs. */
    public static void setPreventTrembleClick(View view, long intervalMs, Subscriber<Void> subscriber) {
        RxView.clicks(view).throttleFirst(intervalMs, TimeUnit.MILLISECONDS).subscribe(subscriber);
    }
}
