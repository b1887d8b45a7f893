/*
 * Posts a status-bar notification whose text is the given content, a space, and the current
 * month-day and time. Tapping it dismisses it.
 */
package com.midero.homeschool.ypush.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.midero.homeschool.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationUtil {

    /**
     * 显示带时间戳的测试推送通知
     */
    public final static void showNotification(Context context, String content) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The request code is the current time in milliseconds cast to int, which keeps only the
        // low 32 bits. With FLAG_UPDATE_CURRENT, calls made in different milliseconds get separate
        // PendingIntents instead of updating one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context).setAutoCancel(true)
                .setContentTitle("推送测试")
                .setContentText(content + " " + new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.logo)
                .setWhen(System.currentTimeMillis())
                .build();
        if (notification != null) {
            // The notification id is derived the same way, so each call adds a new notification
            // rather than replacing the last one.
            nm.notify((int) System.currentTimeMillis(), notification);
        }
    }
}
