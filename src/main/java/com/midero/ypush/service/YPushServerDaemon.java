/*
 * Keeps restarting the push service from a separate service: a start command, when no live
 * executor exists, schedules YPushServer.start every SPAN_TIME seconds after an initial wait of
 * the same length, and onDestroy shuts that executor down.
 */
package com.midero.ypush.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.d.ws.BaseService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class YPushServerDaemon extends BaseService {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private final int SPAN_TIME = 30; // 单位：秒
    ScheduledExecutorService mExcutor;

    @Override
    public void onCreate() {

    }

    public static boolean start(Context context){
        Intent intent = new Intent(context,YPushServerDaemon.class);
        context.startService(intent);
        return true;
    }

    public static void stop(Context context){
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands reuse the running executor, so one periodic task exists per
        // service instance; a new executor is made only when none exists or the old one was shut
        // down.
        if(mExcutor==null || mExcutor.isShutdown()){
            mExcutor = Executors.newSingleThreadScheduledExecutor();
            mExcutor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    YPushServer.start(YPushServerDaemon.this);
                }
            }, SPAN_TIME, SPAN_TIME, TimeUnit.SECONDS);
        }
        flags = 1;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (mExcutor != null) {
            mExcutor.shutdownNow();
        }
        super.onDestroy();
    }
}
