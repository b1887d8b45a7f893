/*
 * Builds a notification with the app logo, title, message and tap intent, then cancels and reposts
 * it under one fixed id.
 */
package com.midero.homeschool.leaf.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.midero.homeschool.R;

public class NotifyUtil {

	
	private static final int NOTIFY_ID = 111;
	
	public static void show(Context context,String title, String msg, PendingIntent contentIntent, int flag) {
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_about_logo, msg, System.currentTimeMillis());
		notification.setLatestEventInfo(context, title, msg,contentIntent);
		// Plain assignment, so the caller's value replaces every flag rather than being combined
		// with existing ones.
		notification.flags = flag;
		
		// 移除通知
		notificationManager.cancel(NOTIFY_ID);
		// Reusing NOTIFY_ID means each call replaces the previous notification.
		notificationManager.notify(NOTIFY_ID, notification);

	}
	
}
