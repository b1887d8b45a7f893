/*
 * Posts and cancels an ongoing media-style playback notification with a play/pause button and a
 * next button. One MediaSessionCompat is created lazily on the first show and reused for the
 * style's session token until cancelMediaNotification releases it. Each button broadcasts
 * ACTION_BUTTON with the int extra "notification_button" set to NOTIFICATION_PAUSE_ID or
 * NOTIFICATION_NEXT_ID, and the extra tells a receiver which button was pressed. Both methods use
 * NOTIFICATION_ID, so each show replaces the last one and cancel removes it.
 */
package com.midero.homeschool.notificaton;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.midero.homeschool.R;
import com.midero.homeschool.launch.activity.WelcomeActivity;

/**
 * 播放时的通知栏处理
 *
 */

public class MediaNotification {

    public static final int NOTIFICATION_ID = 123;

    /**
     * These values serve both as the button extra and as the PendingIntent request codes.
     */
    public static final int NOTIFICATION_PAUSE_ID = 2561;
    public static final int NOTIFICATION_NEXT_ID = 2562;
    public static final String ACTION_BUTTON = "com.midero.homeschool.action.ButtonClick";


    /**
     * The instance is created when getInstance first touches this holder class, by the JVM's class
     * initialization rules.
     */
    private static class SingletonHolder {
        private static final MediaNotification singleton = new MediaNotification();
    }

    private MediaSessionCompat mediaSession;

    private MediaNotification() {

    }


    public static final MediaNotification getInstance() {
        return SingletonHolder.singleton;
    }

    public void showMediaNotification(Context context, String title, String content, boolean isPlaying) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This builder takes no channel id, so no channel is set on the notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(R.mipmap.logo);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
        builder.setLargeIcon(bitmap);
        Intent playerActivityIntent = new Intent(context, WelcomeActivity.class);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, playerActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        Intent playIntent = new Intent(ACTION_BUTTON);
        playIntent.putExtra("notification_button", NOTIFICATION_PAUSE_ID);
        // Both broadcast intents share one action and differ only in extras, and Android treats
        // such intents as equal. The distinct request codes keep the two PendingIntents apart, so
        // FLAG_UPDATE_CURRENT does not overwrite one with the other.
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_PAUSE_ID, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent nextIntent = new Intent(ACTION_BUTTON);
        nextIntent.putExtra("notification_button", NOTIFICATION_NEXT_ID);
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_NEXT_ID, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The button shows the opposite action: a pause icon while playing and a play icon while
        // paused.
        int iconId = isPlaying ? R.drawable.exo_controls_pause : R.drawable.exo_controls_play;
        builder.addAction(iconId, "", playPendingIntent);
        builder.addAction(R.drawable.exo_controls_next, "", nextPendingIntent);
        android.support.v4.media.app.NotificationCompat.MediaStyle style = new android.support.v4.media.app.NotificationCompat.MediaStyle();
        if (mediaSession == null) {
            // Built from the application context, so the session does not keep the caller's
            // context.
            mediaSession = new MediaSessionCompat(context.getApplicationContext(), "MediaSession");
        }
        style.setMediaSession(mediaSession.getSessionToken());
        // Indices 0 and 1 refer to the actions in the order they were added: play/pause, then
        // next.
        style.setShowActionsInCompactView(0,1);
        builder.setStyle(style);
        builder.setShowWhen(false);
        // An ongoing notification cannot be swiped away. It leaves only through
        // cancelMediaNotification.
        builder.setOngoing(true);
        Notification notification = builder.build();
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }

    public void cancelMediaNotification(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(NOTIFICATION_ID);
        if (mediaSession != null) {
            // The field is cleared after release, so the next show creates a fresh session instead
            // of reusing a released one.
            mediaSession.release();
            mediaSession = null;
        }
    }

}
