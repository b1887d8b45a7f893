/*
 * Posts one app-update notice in the status bar through a single shared instance created on first
 * use. Building that instance looks up the notification service from the application context and,
 * on Android 8.0 and later, registers the channel the notice is posted to, so sendNotify depends
 * on getInstance having run first. Every call reuses the same notification id, so a newer notice
 * replaces the older one, and tapping it opens the splash screen.
 */
package com.midero.homeschool.notificaton;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.R;
import com.midero.homeschool.app.AppUpdateInfo;
import com.midero.homeschool.main.activity.SplashActivity;

public class AppUpdateNotification
{
	private final int APP_UPDATE_NOTIFY_KEY = 16;
	private final int APP_UPDATE_NOTIFY_REQUEST_CODE = 32;
	/**
	 * Channel id on newer systems; the builder in sendNotify must use this same id, because
	 * Android 8.0+ does not show a notice whose channel was never created.
	 */
	private final String APP_UPDATE_NOTIFY = "com.midero.homeschool.APP_UPDATA_NOTIFY";
	private static AppUpdateNotification instance = null;
	private Notification mNotification = null;
	private NotificationManager mNotificationManager = null;

	public static AppUpdateNotification getInstance()
	{
		if (instance == null)
		{
			instance = new AppUpdateNotification();
		}

		return instance;
	}

	private AppUpdateNotification()
	{
		init();
	}

	private void init()
	{
		mNotificationManager = (NotificationManager) HomeSchool.mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26, and older systems ignore the builder's channel id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			mNotificationManager.createNotificationChannel(new NotificationChannel(APP_UPDATE_NOTIFY,
					HomeSchool.mAppContext.getString(R.string.app_update_notify_title), NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	public void sendNotify(Context context, AppUpdateInfo bean)
	{
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, APP_UPDATE_NOTIFY);
		builder.setSmallIcon(R.drawable.icon_notify_logo);
		builder.setAutoCancel(true);
		builder.setContentTitle(context.getResources().getString(R.string.app_update_notify_title));
		// The content text is formatted with the version held in the update info.
		builder.setContentText(context.getResources().getString(R.string.app_update_notify_content, bean.getCurrentVersion()));
		Intent notifyIntent = new Intent(context, SplashActivity.class);
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		builder.setContentIntent(PendingIntent.getActivity(context, APP_UPDATE_NOTIFY_REQUEST_CODE, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		mNotification = builder.build();
		// Replaces whatever flags the builder set with auto-cancel alone, so the notice disappears
		// once tapped.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(APP_UPDATE_NOTIFY_KEY, mNotification);
	}
}
