/*
 * Connects a media session and a Playback player to a queue. Session commands arrive through
 * MediaCallback and become queue moves plus play, pause, seek or stop calls on the player. The
 * player reports back through the PlaybackListener methods, which init registers on this object.
 * Most paths end in updatePlaybackState, which builds a PlaybackStateCompat and hands it to
 * ServiceCallback. The companion list allAudios is shared state: setCoverUrlMetadata reads it and
 * handleStopRequest clears it.
 */
package com.midero.mediaplayer.playback

import android.content.res.Resources
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import com.midero.mediaplayer.log.FavoriteStore
import com.midero.mediaplayer.log.Logger
import com.midero.mediaplayer.model.AudioInfo
import com.midero.mediaplayer.model.MusicProvider
import com.midero.mediaplayer.model.MusicProviderSource
import media.player.core.playback.Playback

class PlaybackManager(private val mServiceCallback: ServiceCallback, mResources: Resources, private val musicProvider: MusicProvider?, private val queueManager: QueueManager?, playback: Playback) : Playback.PlaybackListener {

    /**
     * The session callback to register on a MediaSessionCompat; it is created in init.
     */
    val mediaCallback: MediaSessionCompat.Callback

    var playback: Playback? = playback
        private set

    /**
     * Both sets allow play/pause, play from media id, play from search and both skips. They differ
     * only in the last flag: PAUSE while playing, PLAY otherwise.
     */
    private val playbackActions: Long
        get() = if (playback!!.isPlaying) {
            PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_PAUSE
        } else {
            PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_PLAY
        }

    init {
        this.mediaCallback = MediaCallback()
        // Registers this manager as the player's listener, so completion, error and state events
        // from the player reach the overrides below.
        this.playback!!.setCallback(this)
    }


    private fun checkCurrentMediaId(stateBuilder: PlaybackStateCompat.Builder) {
        val currentMusic = queueManager!!.currentItem ?: return
        // Only reads the current media id; nothing is added to the builder.
        val mediaId = currentMusic.description.mediaId ?: return
    }

    /**
     * A position update from the player is passed on to the service as a seek request.
     */
    override fun onProgressUpdate(pos: Long) {
        mServiceCallback.onSeekRequested(pos)
    }

    override fun onPlayStarted() {
        updatePlaybackState(null)
    }

    override fun onPlayerStateChanged(newState: Int) {
        updatePlaybackState(null)
    }

    fun onQueueAdvanced() {
        queueManager!!.notifyQueueChanged()
    }

    /**
     * When the player switches media, the queue is moved to that id and playback is started for
     * the item that is now current.
     */
    override fun onMediaChanged(mediaId: String) {
        Logger.debug(TAG, "setCurrentMediaId", mediaId)
        queueManager!!.setCurrentMediaId(mediaId)
        handlePlayRequest()
    }

    /**
     * At the end of a track the queue moves forward one item. If that works, the next item plays
     * and listeners are told the queue changed. On the last item skip(1) fails, and the service
     * gets onQueueFinished instead.
     */
    override fun onCompletion() {
        if (queueManager!!.skip(1)) {
            handlePlayRequest()
            queueManager.notifyQueueChanged()
        } else {
            mServiceCallback.onQueueFinished()
        }
    }

    override fun onError(error: String) {
        updatePlaybackState(error)
    }

    /**
     * Only a playing player is paused; in any other state the call does nothing.
     */
    fun handlePauseRequest() {
        Logger.debug(TAG, "handlePauseRequest: mState=" + playback!!.state)
        if (playback!!.isPlaying) {
            playback!!.pause()
        }
    }

    /**
     * With no current queue item nothing happens, and the service is not told that playback
     * started. Otherwise the service hears onPlaybackStart before play is called.
     */
    fun handlePlayRequest() {
        Logger.debug(TAG, "handlePlayRequest: mState=" + playback!!.state)
        val item = queueManager!!.currentItem
        if (item != null) {
            mServiceCallback.onPlaybackStart()
            playback!!.play(item)
        }
    }

    /**
     * Rebuilds the provider's metadata from every entry in allAudios, giving all of them the same
     * cover URL. EXTRAS_AUDIO carries each entry's JSON from AudioInfo.toString, where null
     * strings become "". A null or empty list leaves the provider untouched.
     */
    fun setCoverUrlMetadata(coverUrl: String) {
        if (allAudios != null && allAudios!!.isNotEmpty()) {
            val list = ArrayList<MediaMetadataCompat>()
            for (ai in allAudios!!) {
                val mediaMetadataCompat = MediaMetadataCompat.Builder()
                        .putString(EXTRAS_AUDIO, ai.toString())
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, ai.audioId)
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, ai.productTitle)
                        .putString(MusicProviderSource.CUSTOM_METADATA_TRACK_SOURCE, ai.audioUrl)
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, coverUrl)
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, ai.title)
                        .build()
                list.add(mediaMetadataCompat)
            }
            musicProvider?.updateMetadata(list)
        }
    }

    /**
     * The speed is applied only when the queue has a current item.
     */
    fun setPlaySpeed(speed: Float) {
        val queueItem = queueManager!!.currentItem ?: return
        playback!!.setPlaySpeed(speed)
    }

    /**
     * Steps run in this order: stop the player, notify the service, publish the new state, then
     * empty allAudios. After that, setCoverUrlMetadata does nothing until the list is filled
     * again.
     */
    fun handleStopRequest(withError: String?) {
        if (withError != null) {
            Logger.debug(TAG, "handleStopRequest: mState=" + playback!!.state + " error=", withError)
        }
        playback?.stop(true)
        mServiceCallback.onPlaybackStop()
        updatePlaybackState(withError)
        allAudios?.clear()
    }

    /**
     * A non-null error overrides the player's state. For example, "Cannot skip" is published as
     * STATE_ERROR with that message whatever the player reports, and because STATE_ERROR is
     * neither playing nor paused, no notification is requested.
     */
    fun updatePlaybackState(error: String?) {
        Logger.debug(TAG, "updatePlaybackState, playback state=" + playback!!.state)
        var position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN.toLong()
        var bufferedPosition: Long = 0
        // If the player is not connected, the published position stays PLAYBACK_POSITION_UNKNOWN
        // and the buffered position stays 0.
        if (playback != null && playback!!.isConnected) {
            position = playback!!.currentPosition
            bufferedPosition = playback!!.bufferingPosition
        }

        val stateBuilder = PlaybackStateCompat.Builder()
                .setActions(playbackActions)
        checkCurrentMediaId(stateBuilder)
        var state = playback!!.state

        if (error != null) {
            stateBuilder.setErrorMessage(error)
            state = PlaybackStateCompat.STATE_ERROR
        }
        // The elapsedRealtime timestamp together with the speed lets session clients work out the
        // current position between updates.
        stateBuilder.setState(state, position, playback!!.playSpeed, SystemClock.elapsedRealtime())
        stateBuilder.setBufferedPosition(bufferedPosition)

        val item = queueManager!!.currentItem
        if (item != null) {
            stateBuilder.setActiveQueueItemId(item.queueId)
        }

        val stateCompat = stateBuilder.build()
        mServiceCallback.onPlaybackStateUpdated(stateCompat)

        // A notification is requested only for the playing and paused states.
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED) {
            mServiceCallback.onNotificationRequired()
        }
    }

    private inner class MediaCallback : MediaSessionCompat.Callback() {

        /**
         * Dispatches on the action string; an action that matches none of the constants is
         * ignored.
         */
        override fun onCustomAction(action: String, extras: Bundle?) {
            // Records the current track as a favorite in both FavoriteStore and the provider, then
            // republishes the state even when there is no current item.
            if (ACTION_THUMBS_UP == action) {
                Logger.info(TAG, "onCustomAction: favorite for current track")
                val currentMusic = queueManager!!.currentItem
                if (currentMusic != null) {
                    val mediaId = currentMusic.description.mediaId
                    if (mediaId != null) {
                        FavoriteStore.instance.addFavorite(mediaId)
                        musicProvider!!.setFavorite(mediaId, true)
                    }
                }
                updatePlaybackState(null)
            } else if (ACTION_SPEED == action) {
                // A speed change needs extras that contain EXTRAS_SPEED. The default of 1f applies
                // only if the stored value is not a float.
                if (extras == null) {
                    return
                }
                if (!extras.containsKey(EXTRAS_SPEED)) {
                    return
                }
                val speed = extras.getFloat(EXTRAS_SPEED, 1f)
                setPlaySpeed(speed)
            } else if (ACTION_MEDIA_SOURCE == action) {
                if (extras == null) {
                    return
                }
                // If the cover is missing, "" is used as the art URI for every entry.
                val cover = extras.getString(EXTRA_COVER, "")
                setCoverUrlMetadata(cover)
            } else if (ACTION_RESET_QUEUE == action) {
                queueManager?.resetQueue()
            } else if (ACTION_SKIP_TO_FIRST == action) {
                queueManager!!.skipToFirst()
            }
        }

        override fun onPause() {
            Logger.debug(TAG, "pause. current state=" + playback!!.state)
            handlePauseRequest()
        }

        override fun onPlay() {
            Logger.debug(TAG, "play")

            // With no current item the queue is prepared first, so a play command can start from
            // an empty selection.
            if (queueManager!!.currentItem == null) {
                queueManager.prepare()
            }
            handlePlayRequest()
        }

        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            if (extras != null && mediaId != null) {
                Logger.debug(TAG, "playFromMediaId mediaId:", mediaId, "  extras=", extras)
            }
            // A null media id is passed to the queue as "".
            queueManager!!.setCurrentMediaId(mediaId ?: "")
            handlePlayRequest()
        }

        override fun onPlayFromSearch(query: String?, extras: Bundle?) {
            if (query != null && extras != null) {
                Logger.debug(TAG, "playFromSearch  query=", query, " extras=", extras)
            }

            // The player is marked as connecting before the catalog loads asynchronously.
            playback!!.setCurrentAction(PlaybackStateCompat.STATE_CONNECTING)

            musicProvider!!.retrieveMediaAsync(object : MusicProvider.LoadCallback {
                override fun onLoadComplete(isResult: Boolean) {
                    // A failed load publishes an error, but the search is still tried against
                    // whatever the provider already holds.
                    if (!isResult) {
                        updatePlaybackState("Could not load catalog")
                    }

                    if (queueManager!!.loadFromSearch(query ?: "", extras ?: Bundle())) {
                        handlePlayRequest()
                        queueManager.notifyQueueChanged()
                    } else {
                        updatePlaybackState("Could not find music")
                    }
                }
            })
        }

        override fun onPrepare() {
            super.onPrepare()
            queueManager!!.prepare()
        }

        override fun onPrepareFromMediaId(mediaId: String?, extras: Bundle?) {
            super.onPrepareFromMediaId(mediaId, extras)
            if (queueManager != null && !TextUtils.isEmpty(mediaId)) {
                queueManager.prepareFromMediaId(mediaId ?: "")
            }
        }

        override fun onSeekTo(pos: Long) {
            Logger.debug(TAG, "onSeekTo:", pos)
            playback!!.seekTo(pos)
        }

        /**
         * Listeners are told the queue changed even when the skip fails. Here a failed skip
         * neither stops playback nor calls onQueueFinished.
         */
        override fun onSkipToNext() {
            Logger.debug(TAG, "skipToNext")
            if (queueManager!!.skip(1)) {
                handlePlayRequest()
            }
            queueManager.notifyQueueChanged()
        }

        override fun onSkipToPrevious() {
            // At the start of the queue, skip(-1) fails and playback stops with the error "Cannot
            // skip".
            if (queueManager!!.skip(-1)) {
                handlePlayRequest()
            } else {
                handleStopRequest("Cannot skip")
            }
            queueManager.notifyQueueChanged()
        }

        /**
         * Only moves the queue and notifies listeners; handlePlayRequest is not called here.
         */
        override fun onSkipToQueueItem(id: Long) {
            Logger.debug(TAG, "OnSkipToQueueItem:$id")
            queueManager!!.skipToQueueItem(id)
            queueManager.notifyQueueChanged()
        }

        override fun onStop() {
            Logger.debug(TAG, "stop. current state=" + playback!!.state)
            handleStopRequest(null)
        }
    }

    interface ServiceCallback {
        fun onPlaybackStart()

        fun onNotificationRequired()

        fun onPlaybackStop()

        fun onPlaybackStateUpdated(newState: PlaybackStateCompat)

        fun onSeekRequested(pos: Long)

        fun onQueueFinished()
    }

    companion object {

        private val TAG = Logger.tagFor(PlaybackManager::class.java)

        /**
         * onCustomAction matches the incoming action against these strings.
         */
        private val ACTION_THUMBS_UP = "com.midero.mediaplayer.THUMBS_UP"

        val ACTION_SPEED = "com.midero.mediaplayer.PLAY_SPEED"

        val ACTION_MEDIA_SOURCE = "com.midero.mediaplayer.MEDIA_SOURCE"

        val ACTION_RESET_QUEUE = "com.midero.mediaplayer.RESET_QUEUE"

        val ACTION_SKIP_TO_FIRST = "com.midero.mediaplayer.SKIP_TO_FIRST"

        /**
         * Bundle keys read from the extras of the speed and media-source custom actions.
         */
        val EXTRAS_SPEED = "PLAY_SPEED"

        val EXTRA_COVER = "COVER"

        val EXTRAS_AUDIO = "AUDIO_INFO"

        @JvmField
        var allAudios: ArrayList<AudioInfo>? = ArrayList()
    }

}
