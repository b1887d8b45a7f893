/*
 * Shows one ongoing notification with a progress bar for an app update download, through a single
 * shared instance. showNotification must run first: it gets the NotificationManager, creates the
 * channel on Android 8.0 and later, and builds the NotificationCompat.Builder that updateProgress,
 * resetProgress and finishProgress then reuse. Each of those sets a new progress on that builder
 * and posts again under the same id, so the one notification is updated in place rather than
 * duplicated.
 */
package com.midero.homeschool.main.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.activity.MainActivity

/**
 * 应用更新下载进度通知
 */
class AppDownloadingNotification private constructor() {

    /**
     * Stays null until showNotification runs; the progress methods dereference it and the builder
     * with !!, so calling them earlier throws.
     */
    private var notificationManager: NotificationManager? = null
    private var notification: Notification? = null
    private var builder: NotificationCompat.Builder? = null
    private var channelId = "yiqijiao_primary_channel_01"
    /**
     * Fixed id shared by every notify and cancel call, so they all act on the same notification.
     */
    private val notificationId = 48

    companion object {
        val INSTANCE: AppDownloadingNotification by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppDownloadingNotification()
        }
    }


    fun updateProgress(fileSize: Long, currentFileSize: Long) {
        builder!!.let {
            // fileSize is the bar's maximum and currentFileSize its position, e.g. 2000 and 500
            // draw the bar a quarter full.
            it.setProgress(fileSize.toInt(), currentFileSize.toInt(), false)
            notificationManager!!.let { manager ->
                manager.notify(notificationId, it.build())
            }
        }
    }

    fun resetProgress() {
        builder!!.let {
            it.setProgress(100, 0, false)
            notificationManager!!.notify(notificationId, it.build())
        }
    }

    fun finishProgress() {
        builder!!.let {
            it.setProgress(100, 100, false)
            notificationManager!!.notify(notificationId, it.build())
        }
        // The 100/100 post is followed at once by the cancel, so the notification disappears when
        // the download completes.
        cancelNotification()
    }

    fun cancelNotification() {
        notificationManager?.cancel(notificationId)
    }

    fun showNotification(context: Context) {
        if (notificationManager == null) {
            notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        // Channels exist only from API 26; creating one with an id that already exists does not
        // add a second channel, so repeated calls leave one channel. Low importance posts the
        // notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(channelId, context.getString(R.string.app_name), importance)
            notificationManager!!.createNotificationChannel(channel)
        }

        // Each call replaces the builder the progress methods use, and the bar starts at 0 of 100.
        builder = NotificationCompat.Builder(context, channelId)
        builder?.let {
            it.setContentTitle(context.resources.getString(R.string.app_version_update))
            it.setProgress(100, 0, false)
            it.setAutoCancel(false)
            it.setSmallIcon(R.mipmap.logo)

            val intent = Intent(context, MainActivity::class.java)
            // Tapping the notification opens MainActivity.
            val pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            it.setContentIntent(pi)

            notification = it.build()

            notificationManager!!.notify(notificationId, notification)

        }

    }
}
