/*
 * When run, sends a broadcast carrying only the action from
 * MediaNotificationManager.broadcastAction(), through the floating view's context.
 */
package com.midero.homeschool.mediaplayer

import android.content.Intent

import com.midero.mediaplayer.MediaNotificationManager

class BroadcastRunnable(private val view: FloatingDragger.FloatingDraggedView) : Runnable {
    override fun run() {
        val intent = Intent()
        intent.action = MediaNotificationManager.broadcastAction()
        view.context.sendBroadcast(intent)
    }
}
