package com.midero.mediaplayer

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import com.midero.homeschool.R

/**
 * The media player's notification (title, album and a play/pause button for the service's
 * session, shown while the service runs in the foreground), and the names of the broadcasts
 * between the player, its notification and the floating mini player of the screens.
 */
class MediaNotificationManager(private val service: MediaBrowserServiceCompat) {

    private val notificationManager = NotificationManagerCompat.from(service)
    private var started = false

    /** Shows the notification for the session's current item and keeps the service in front. */
    fun startNotification() {
        val token = service.sessionToken ?: return
        val controller = MediaControllerCompat(service, token)
        val description = controller.metadata?.description
        val playing = controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING
        createChannel()
        val notification = NotificationCompat.Builder(service, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_small_notify)
            .setContentTitle(description?.title)
            .setContentText(description?.subtitle ?: description?.description)
            .setContentIntent(controller.sessionActivity)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)
            .addAction(
                if (playing) R.mipmap.ic_media_pause else R.mipmap.ic_media_play,
                service.getString(if (playing) R.string.media_pause_str else R.string.media_play_str),
                MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_PLAY_PAUSE))
            .setStyle(androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(token)
                .setShowActionsInCompactView(0))
            .build()
        if (started) {
            notificationManager.notify(NOTIFICATION_ID, notification)
        } else {
            service.startForeground(NOTIFICATION_ID, notification)
            started = true
        }
    }

    fun stopNotification() {
        if (!started) return
        started = false
        service.stopForeground(true)
        notificationManager.cancel(NOTIFICATION_ID)
    }

    private fun createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                    service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
            }
        }
    }

    companion object {
        const val CHANNEL_ID = "com.midero.homeschool.MEDIA_CHANNEL"
        private const val NOTIFICATION_ID = 412

        /** the player was closed (from its notification or screen) */
        @JvmStatic
        fun playerClosedAction(): String = "com.midero.homeschool.media.PLAYER_CLOSED"

        /** a screen asks whether a floating player is shown */
        @JvmStatic
        fun floatingQueryAction(): String = "com.midero.homeschool.media.FLOATING_QUERY"

        /** the floating player was hidden */
        @JvmStatic
        fun floatingHiddenAction(): String = "com.midero.homeschool.media.FLOATING_HIDDEN"

        /** the player's state changed */
        @JvmStatic
        fun broadcastAction(): String = "com.midero.homeschool.media.STATE"
    }
}
