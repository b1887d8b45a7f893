/*
 * Shows one progress notification for an app update download and updates it as a download task
 * listener reports events. sendNotify must run before any listener callback: it gets the
 * NotificationManager, registers the channel on Android O and later, and builds the Builder that
 * the callbacks reuse. The callbacks use mBuilder and mNotificationMgr without null checks, so an
 * event that arrives before sendNotify throws a NullPointerException. Every post uses id 48, so
 * each post replaces the previous one. A finished download posts a full bar and then cancels the
 * notification.
 */
package com.midero.homeschool.notificaton;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.ralrizo.download.result.Result;
import com.ralrizo.download.task.IDownTaskListener;
import com.midero.homeschool.R;
import com.midero.homeschool.launch.activity.WelcomeActivity;
import com.midero.homeschool.util.log.LogUtil;

/**
 * application is downloading notify.
 */
public class AppDownloadingNotification  implements IDownTaskListener {

    /**
     * Channel id used both to create the channel and to build the notification. The two must
     * match, or on Android O and later the notification is posted to a channel that does not
     * exist.
     */
    String id = "yiqijiao_channel_01";

    // App update notify
    private static AppDownloadingNotification instance = null;
    private final String TAG = this.getClass().getSimpleName();
    private final int APP_DOWNLOADING_NOTIFY = 48;
    private NotificationManager mNotificationMgr;
    private Notification mNotification;
    private NotificationCompat.Builder mBuilder;

    private AppDownloadingNotification() {
        mNotificationMgr = null;
        mNotification = null;
        mBuilder = null;
    }

    /**
     * The first call creates the instance and later calls return that same one, so the builder and
     * manager state carry over from sendNotify to the callbacks.
     */
    public static AppDownloadingNotification getInstance() {
        if (instance == null) {
            instance = new AppDownloadingNotification();
        }
        return instance;
    }

    public void sendNotify(Context context) {
        if (mNotificationMgr == null) {
            mNotificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Channels exist only from API 26. Calling this on every sendNotify registers the same id
        // again, and the system keeps one channel per id.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
            NotificationChannel mChannel = new NotificationChannel(id, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            mNotificationMgr.createNotificationChannel(mChannel);
        }
        // Each sendNotify replaces the builder. This also drops any failure text left by an
        // earlier onError.
        mBuilder = new NotificationCompat.Builder(context,id);
        mBuilder.setContentTitle(context.getResources().getString(R.string.app_version_update));
        // The bar is determinate with a maximum of 100, so the values passed in onDownloading are
        // read as percentages.
        mBuilder.setProgress(100, 0, false);
        mBuilder.setAutoCancel(false);
        mBuilder.setSmallIcon(R.mipmap.logo);
        Intent intent = new Intent(context, WelcomeActivity.class);
        // Tapping the notification opens WelcomeActivity. Request code 0 with FLAG_UPDATE_CURRENT
        // reuses one PendingIntent across calls.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        mNotification = mBuilder.build();

        mNotificationMgr.notify(APP_DOWNLOADING_NOTIFY, mNotification);
    }

    public void removeNotify() {
        if (mNotificationMgr != null) {
            mNotificationMgr.cancel(APP_DOWNLOADING_NOTIFY);
        }
    }

    @Override
    public void onStart(Result result) {
        if (result != null) {
            mBuilder.setProgress(100, 0, false);
            mNotificationMgr.notify(APP_DOWNLOADING_NOTIFY, mBuilder.build());
        }
    }

    @Override
    public void onDownloading(Result result) {
        if (result != null) {
            LogUtil.d(TAG, "OnDownloading()::" + result.getContent());
            // The content must be an Integer, or the cast throws ClassCastException. For example,
            // 37 shows 37 of 100.
            mBuilder.setProgress(100, ((Integer) result.getContent()).intValue(), false);
            mNotificationMgr.notify(APP_DOWNLOADING_NOTIFY, mBuilder.build());
        }
    }

    @Override
    public void onError(Result result) {
        if (result != null) {
            // The text stays on the shared builder, so later posts from it still show the failure
            // text.
            mBuilder.setContentText("下载失败");
            mNotificationMgr.notify(APP_DOWNLOADING_NOTIFY, mBuilder.build());
        }
    }

    @Override
    public void onDownloaded(Result result) {
        // code 2: download complete
        if (result != null && 2 == result.getCode()) {
            // Only a result with code 2 reaches here. The 100% post is cancelled straight away by
            // removeNotify, so it is visible at most briefly.
            mBuilder.setProgress(100, 100, false);
            mNotificationMgr.notify(APP_DOWNLOADING_NOTIFY, mBuilder.build());
            removeNotify();
        }
    }
}
