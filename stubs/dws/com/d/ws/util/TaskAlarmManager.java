/*
 * Stand-in for the com.d.ws push client library (not served): a small WebSocket client (OkHttp) of
 * the stand-in server's push endpoint, written from its callers. Frames are YQJPackage binaries.
 */
package com.d.ws.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/** Schedules a broadcast to a receiver class at a time, keyed by type and id. */
public final class TaskAlarmManager {
    private static TaskAlarmManager sInstance;
    private final Context context;

    private TaskAlarmManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TaskAlarmManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TaskAlarmManager(context);
        }
        return sInstance;
    }

    private PendingIntent pending(int type, int id, Class<?> receiver) {
        Intent intent = new Intent(context, receiver).setType(String.valueOf(type));
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void set(Calendar time, int type, int id, Class<?> receiver) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pending(type, id, receiver));
    }

    public void cancel(int type, int id, Class<?> receiver) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pending(type, id, receiver));
    }
}
