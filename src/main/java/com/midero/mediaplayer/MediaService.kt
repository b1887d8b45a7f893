/*
 * Runs the background media service: onCreate wires MusicProvider, QueueManager, AliAudioPlayback
 * and PlaybackManager together and exposes them through a MediaSessionCompat whose callback is the
 * PlaybackManager. PlaybackManager reports back through the ServiceCallback methods, which toggle
 * the session's active flag, publish state and extras, and drive the notification. Browsing
 * clients get one root, with children served from MusicProvider once it has loaded. A delayed
 * ServiceHandler message stops the service unless the player is playing or paused, and start, stop
 * and destroy cancel or reschedule that message.
 */
package com.midero.mediaplayer

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import com.midero.homeschool.R
import com.midero.mediaplayer.log.FavoriteStore
import com.midero.mediaplayer.log.Logger
import com.midero.mediaplayer.model.MusicProvider
import com.midero.mediaplayer.playback.AliAudioPlayback
import com.midero.mediaplayer.playback.PlaybackManager
import com.midero.mediaplayer.playback.QueueManager
import java.lang.ref.WeakReference

class MediaService : MediaBrowserServiceCompat(), PlaybackManager.ServiceCallback {
    private var musicProvider: MusicProvider? = null
    private var playbackManager: PlaybackManager? = null

    private var mediaSession: MediaSessionCompat? = null

    private var notificationManager: MediaNotificationManager? = null

    private val handler = ServiceHandler(this)

    companion object {
        // Idle delay before the self-stop check: 1000 * 5 * 10 = 50,000 ms, that is 50 seconds.
        private var stopDelayMs = 1000 * 5 * 10

        val actionCmd = "com.midero.mediaplayer.ACTION_CMD"
        val cmdName = "CMD_NAME"
        val cmdPause = "CMD_PAUSE"
        val castName = "com.midero.mediaplayer.CAST_NAME"
        val queueIndexKey = "QUEUE_CURRENT_INDEX"

        private val seekPositionKey = "SEEK_POSITION"
        private val lastCompletionKey = "LAST_COMPLETION"

        private val TAG = Logger.tagFor(MediaService::class.java)
    }

    override fun onSeekRequested(seekPosition: Long) {
        // setExtras replaces the whole extras bundle, so a seek update drops any queue index or
        // completion key published before it.
        val extra = Bundle()
        extra.putLong(seekPositionKey, seekPosition)
        mediaSession?.setExtras(extra)
    }

    override fun onQueueFinished() {
        val extra = Bundle()
        extra.putInt(lastCompletionKey, 0)
        mediaSession?.setExtras(extra)
    }

    override fun onNotificationRequired() {
        notificationManager?.startNotification()
    }

    override fun onPlaybackStop() {
        mediaSession?.isActive = false
        handler.removeCallbacksAndMessages(null)
        handler.sendEmptyMessageDelayed(0, stopDelayMs.toLong())
        notificationManager?.stopNotification()
    }

    override fun onPlaybackStateUpdated(newState: PlaybackStateCompat) {
        try {
            mediaSession?.setPlaybackState(newState)
        } catch (e: Exception) {
        }
    }

    override fun onPlaybackStart() {
        mediaSession?.isActive = true
        handler.removeCallbacksAndMessages(null)
        // Puts the service in the started state so it outlives unbinding controllers until
        // stopSelf is called.
        startService(Intent(applicationContext, MediaService::class.java))
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot {
        return BrowserRoot(FavoriteStore.getRootId(), null)
    }

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaItem>>) {
        Logger.debug(TAG, "OnLoadChildren: parentMediaId=", parentId)
        // The favorites node is always answered with an empty list, before the provider is
        // consulted.
        if (FavoriteStore.getFavoritesId() == parentId) {
            result.sendResult(ArrayList())
        } else {
            if (musicProvider!!.isInitialized) {
                result.sendResult(musicProvider?.getChildren(parentId, resources))
            } else {
                // detach lets the result be sent after onLoadChildren returns; the browser library
                // requires this before returning without a result.
                result.detach()
                musicProvider?.retrieveMediaAsync(object : MusicProvider.LoadCallback {
                    override fun onLoadComplete(success: Boolean) {
                        var childs: MutableList<MediaItem>? = null
                        if (musicProvider != null) {
                            childs = musicProvider!!.getChildren(parentId, resources)
                        }
                        result.sendResult(childs)
                    }
                })
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        musicProvider = MusicProvider()
        // Starts the catalog load at once with no callback, so later onLoadChildren calls can
        // often answer synchronously.
        musicProvider!!.retrieveMediaAsync(null)
        val queueListener = object : QueueManager.QueueListener {
            override fun onMetadataMissing() {
                playbackManager?.updatePlaybackState(getString(R.string.error_no_metadata))
            }

            override fun onCurrentIndexChanged(index: Int) {
                // A new queue index starts playback of that item, then publishes the index to
                // clients through session extras.
                playbackManager?.handlePlayRequest()
                val extra = Bundle()
                extra.putInt(queueIndexKey, index)
                mediaSession?.setExtras(extra)
            }

            override fun onQueueUpdated(title: String, newQueue: MutableList<MediaSessionCompat.QueueItem>) {
                mediaSession?.setQueue(newQueue)
                mediaSession?.setQueueTitle(title)
            }

            override fun onMetadataChanged(metadata: MediaMetadataCompat) {
                val albumArtUri = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
                if (mediaSession != null) {
                    // Copies the metadata and adds the album art bitmap from AlbumArtCache, so
                    // controllers receive the image rather than only its URI.
                    var updatedMetadata = MediaMetadataCompat.Builder(metadata)
                            .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, AlbumArtCache.instance.loadBitmap(albumArtUri))
                            .build()
                    mediaSession!!.setMetadata(updatedMetadata)
                }
            }
        }
        // The listener above uses safe calls on playbackManager and mediaSession because both are
        // assigned only after the QueueManager is built.
        val queueManager = QueueManager(musicProvider!!, resources, queueListener)
        val playback = AliAudioPlayback(this, musicProvider!!)
        playbackManager = PlaybackManager(this, resources, musicProvider, queueManager, playback)
        mediaSession = MediaSessionCompat(this, "MediaService")
        // Publishing the session token is what lets browser clients connect to this session.
        sessionToken = mediaSession?.sessionToken
        mediaSession?.setCallback(playbackManager?.mediaCallback)
        mediaSession?.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        val context = applicationContext
        var pkIntent: Class<*>? = null
        try {
            // The session activity class is looked up by name at runtime; it is the screen the
            // session's PendingIntent opens.
            pkIntent = Class.forName("com.midero.homeschool.mediaplayer.activity.PlayMainActivity")
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        val intent = Intent(context, pkIntent)
        // FLAG_UPDATE_CURRENT with request code 99 reuses any existing PendingIntent for this
        // intent and refreshes its extras.
        val pi = PendingIntent.getActivity(context, 99 /*request code*/, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        mediaSession?.setSessionActivity(pi)
        playbackManager?.updatePlaybackState(null)
        notificationManager = MediaNotificationManager(this)
    }

    override fun onDestroy() {
        Logger.debug(TAG, "onDestroy")
        // Stops playback and the notification before releasing the session, since those steps may
        // still publish through it.
        playbackManager?.handleStopRequest(null)
        notificationManager?.stopNotification()
        handler.removeCallbacksAndMessages(null)
        mediaSession?.release()
    }

    override fun onStartCommand(startIntent: Intent?, flags: Int, startId: Int): Int {
        if (startIntent != null) {
            // Forwards media button intents delivered by MediaButtonReceiver to the session's
            // callback.
            MediaButtonReceiver.handleIntent(mediaSession, startIntent)
        }
        handler.removeCallbacksAndMessages(null)
        // Every start command restarts the 50-second idle check.
        handler.sendEmptyMessageDelayed(0, stopDelayMs.toLong())
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent, which the null check above accepts.
        return Service.START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        stopSelf()
    }

    // Stops the service after a delay unless playback is still in use
    private class ServiceHandler(service: MediaService) : Handler() {
        /**
         * Held weakly so a queued delayed message does not keep a destroyed service in memory.
         */
        private val mWeakReference: WeakReference<MediaService>

        init {
            mWeakReference = WeakReference(service)
        }

        override fun handleMessage(msg: Message) {
            val service = mWeakReference.get()
            // Does nothing if the service is already gone; otherwise a playing or paused player
            // keeps it running and any other state stops it.
            if (service != null && service.playbackManager!!.playback != null) {
                val state = service.playbackManager?.playback?.state
                if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED) {
                    Logger.debug(TAG, "Ignoring delayed stop since the media player is in use.")
                    return
                }
                Logger.debug(TAG, "Stopping service with delay handler.")
                service.stopSelf()
            }
        }
    }
}
