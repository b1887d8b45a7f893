/*
 * Runs background media playback as a browser service. A MediaSessionCompat receives transport
 * controls and custom actions from clients, and its callback forwards each one through companion
 * helpers to private methods that drive an AliVodPlayerHelper. Events from the helper's listener
 * loop back into the same callback or refresh the session state. The cached playbackState is
 * rebuilt from the live player under a lock and pushed to the session after playback commands. The
 * callback's play and pause guards read that cache, so it must be refreshed after each player
 * change. Metadata is only stored when received and reaches the session on onPrepare.
 */
package com.midero.mediaplayer

import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.media.MediaBrowserServiceCompat
import com.aliyun.vodplayer.media.IAliyunVodPlayer
import java.io.IOException

class MusicService : MediaBrowserServiceCompat() {

    /**
     * Last state pushed to the session, read by onPause, onPlay, onPlayFromUri and the
     * notification action instead of asking the player; it is non-null once onCreate has run.
     */
    private var playbackState: PlaybackStateCompat? = null

    private  var  playerHelper: AliVodPlayerHelper? =null
    private  var mediaSession: MediaSessionCompat? = null
    private var notificationManager: MediaNotificationManager? = null
    /**
     * Set by NOW_METADATA or onPrepareFromUri, but it reaches the session only when onPrepare
     * calls applyMetadata.
     */
    private var metadata: MediaMetadataCompat? = null

    private var tag="MusicService"


    private val sessionCallback: MediaSessionCompat.Callback = object : MediaSessionCompat.Callback() {
        override fun onCustomAction(s: String?, bundle: Bundle?) {
            super.onCustomAction(s, bundle)
            when (s) {
                "com.midero.mediaplayer.ACTION_SHOW_NOTIFICATION" -> {
                    // Uses the cached state, so a notification starts only when the last pushed
                    // state was playing or paused; in other states the action is ignored.
                    if (PlaybackStateCompat.STATE_PLAYING == playbackState!!.state
                        || PlaybackStateCompat.STATE_PAUSED == playbackState!!.state
                    ) {
                        notificationManager!!.startNotification()
                    }
                }
                "com.midero.mediaplayer.PLAY_SPEED" -> {
                    // A missing bundle or key leaves the speed unchanged, so the 1.0f default is
                    // used only if the stored value is not a float.
                    if (bundle == null || !bundle.containsKey("PLAY_SPEED")) {
                        return
                    }
                    val speed = bundle.getFloat("PLAY_SPEED", 1.0f)
                    setPlaySpeed(this@MusicService,speed)
                }
                "com.midero.mediaplayer.NOW_METADATA" ->{
                    if (bundle == null || !bundle.containsKey("MEDIA_INFO")) {
                        return
                    }
                   // Only stores the metadata; nothing is sent to the session here.
                   this@MusicService.setCurrentMetadata(bundle.getParcelable("MEDIA_INFO"))
                }
            }
        }

        override fun onPause() {
            Log.e(tag, "onPause")
            // Acting only from PLAYING makes repeated pause commands no-ops; the state is then
            // rebuilt so that the next onPlay sees PAUSED.
            if (playbackState != null && PlaybackStateCompat.STATE_PLAYING == playbackState!!.state) {
                pause(this@MusicService)
                updatePlaybackState(this@MusicService)
            }
        }

        override fun onPlay() {
            Log.e(tag, "onPlay")
            // Resumes only from a cached PAUSED state; from STOPPED or NONE this does nothing, and
            // a new source has to come through onPlayFromUri.
            if (playbackState != null && PlaybackStateCompat.STATE_PAUSED == playbackState!!.state) {
                play(this@MusicService)
                updatePlaybackState(this@MusicService)
            }
        }

        override fun onPlayFromSearch(s: String?, bundle: Bundle?) {
        }

        override fun onPlayFromUri(
            uri: Uri,
            extras: Bundle
        ) {
            try {
                val state = getPlaybackState(this@MusicService)?.state

                // Other states skip the request. For example, after onStop pushes STOPPED, or
                // while an idle player shows BUFFERING, nothing is prepared.
                if (PlaybackStateCompat.STATE_PLAYING == state ||
                    PlaybackStateCompat.STATE_PAUSED == state ||
                    PlaybackStateCompat.STATE_NONE == state
                ) {
                    // play runs right after preparing, before the player reports prepared;
                    // onPrepared2 then calls onPrepare, which starts again, hence the timer
                    // restart in startPlayer.
                    onPrepareFromUri(uri, extras)
                    play(this@MusicService)
                    updatePlaybackState(this@MusicService)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        override fun onPrepare() {
            super.onPrepare()
            // Pushes the stored metadata before starting, so the session shows the new item
            // together with its playing state.
            applyMetadata(this@MusicService)
            play(this@MusicService)
            updatePlaybackState(this@MusicService)
        }

        override fun onPrepareFromUri(
            uri: Uri?,
            bundle: Bundle?
        ) {
            super.onPrepareFromUri(uri, bundle)
            if(bundle!=null&&bundle.containsKey("MEDIA_INFO")){
                    val meta = bundle.getParcelable<MediaMetadataCompat>("MEDIA_INFO");
                    // Null when there is no helper, player or media info.
                    val nowVideoId = playerHelper?.player?.let {
                        it.mediaInfo?.videoId
                    }
                    // The URI's string form is compared with the playing video's id. When that
                    // video is already playing, the method returns before storing metadata or
                    // preparing, so playback is not restarted; a paused match is prepared again.
                    if(playerHelper!=null&&playerHelper!!.isPlaying()){
                        if(uri.toString().equals(nowVideoId)){
                            return
                        }
                    }
                    this@MusicService.setCurrentMetadata(meta)
            }
            // Also reached without MEDIA_INFO, in which case the previous metadata stays.
            prepareFromUri(this@MusicService, uri)
        }

        override fun onSeekTo(pos: Long) {
            super.onSeekTo(pos)
            // The state is pushed at once with the player's current position; onSeekComplete2
            // pushes it again when the seek finishes.
            seekTo(this@MusicService, pos)
            updatePlaybackState(this@MusicService)
        }

        override fun onSkipToNext() {
            super.onSkipToNext()
            // Does not move the player; it only flags the request in the session extras.
            skipToNext(this@MusicService)
        }

        override fun onSkipToPrevious() {
            super.onSkipToPrevious()
            skipToPrevious(this@MusicService)
        }

        override fun onStop() {
            super.onStop()
            // Also reached from onStopped2, so a stop that starts in the player takes the same
            // path and stops it again.
            stop(this@MusicService)
            updatePlaybackState(this@MusicService)
        }
    }


    /**
     * Dereferences playerHelper, so it may run only after onCreate has created the helper.
     */
    private fun buildPlaybackState(): PlaybackStateCompat {
        return PlaybackStateCompat.Builder()
            .setState(computePlaybackState(), playerHelper!!.getCurrentPosition(), playerHelper!!.getSpeed())
            .setBufferedPosition(playerHelper!!.getBufferedPosition())
            .setActions(getAvailableActions())
            .build()
    }

    private val lock = Any()

    private val rootId = "__ROOT__"

    // MediaSession 支持的一系列操作
    private fun getAvailableActions(): Long {
        // The two sets differ only in offering PAUSE while playing and PLAY otherwise.
        return if (playerHelper!!.isPlaying()) {
            PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                    PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_PAUSE
        } else {
            PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                    PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_PLAY
        }
    }

    private fun computePlaybackState(): Int {
        if (playerHelper == null) {
            return PlaybackStateCompat.STATE_NONE
        }
        val state = playerHelper!!.getPlayerState()
        // Idle is reported as buffering, so a player that is not yet prepared shows as buffering
        // rather than none.
        if (IAliyunVodPlayer.PlayerState.Idle == state) {
            return PlaybackStateCompat.STATE_BUFFERING
        } else if (IAliyunVodPlayer.PlayerState.Started == state) {
            return PlaybackStateCompat.STATE_PLAYING
        } else if (IAliyunVodPlayer.PlayerState.Stopped == state) {
            return PlaybackStateCompat.STATE_STOPPED
        } else if (IAliyunVodPlayer.PlayerState.Prepared == state) {
            // A prepared player may already be playing, so isPlaying decides between PAUSED and
            // PLAYING.
            return if (!playerHelper!!.isPlaying()) {
                PlaybackStateCompat.STATE_PAUSED
            } else {
                PlaybackStateCompat.STATE_PLAYING
            }
        } else if (IAliyunVodPlayer.PlayerState.Paused == state) {
            return PlaybackStateCompat.STATE_PAUSED
        }
        return PlaybackStateCompat.STATE_NONE
    }

    private fun setCompletionExtras() {
        val bundle = Bundle()
        // Replaces all session extras with this one key, dropping any earlier skip flag. The value
        // is the same 0 the skip flags use, so the kinds of flag differ only by key.
        bundle.putInt("COMPLETION", 0)
        mediaSession!!.setExtras(bundle)
    }

    private fun pausePlayer() {
        // The progress timer stops together with playback.
        playerHelper?.pausePlayback()
        playerHelper?.stopProgressTimer()
    }

    private fun startPlayer() {
        playerHelper?.startPlayback()
        // onPlayFromUri and then onPrepare both start; the earlier timer is stopped so that only
        // one runs and onDestroy stops it.
        playerHelper?.stopProgressTimer()
        playerHelper?.startProgressTimer()
    }

    private fun prepareUri(uri: Uri?) {
        // A null uri is sent as the text "null", since Kotlin's toString on a nullable value gives
        // that.
        playerHelper?.prepareSource(uri.toString())
    }

    private fun seekPlayerTo(pos: Long) {
        playerHelper?.seekTo(pos)
    }

    private fun setPlayerSpeed(speed: Float) {
        playerHelper?.setSpeed(speed)
    }

    private fun setSkipToNextExtras() {
        val bundle = Bundle()
        bundle.putInt("SKIP_TO_NEXT", 0)
        mediaSession!!.setExtras(bundle)
    }

    private fun setSkipToPreviousExtras() {
        val bundle = Bundle()
        bundle.putInt("SKIP_TO_PREVIOUS", 0)
        mediaSession!!.setExtras(bundle)
    }

    private fun stopPlayer() {
        // The timer is stopped first, so no progress tick runs against a stopped player.
        playerHelper?.stopProgressTimer()
        playerHelper?.stopPlayback()
    }

    private fun pushSessionMetadata() {
        mediaSession?.setMetadata(metadata)
    }

    private fun pushPlaybackState() {
        // The lock keeps the cached field and the session's state in step if pushes come from more
        // than one thread.
        synchronized(lock) {
            playbackState = buildPlaybackState()
            mediaSession?.setPlaybackState(playbackState)
        }
    }

    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot? {
        // Every client, whatever its package or uid, gets the same root with no extras.
        return BrowserRoot(rootId, null)
    }

    override fun onLoadChildren(
        parentId: String,
        result: Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        // The result is detached and nothing is sent here, so this method delivers no children.
        result.detach()
    }

    override fun onCreate() {
        super.onCreate()
        // The helper and its listener must exist before buildPlaybackState below, which
        // dereferences playerHelper.
        playerHelper = AliVodPlayerHelper(this)
        playerHelper?.listener = object : AliVodPlayerHelper.PlaybackListener() {
            override fun onCompletion2() {
                markCompletion(this@MusicService)
            }

            override fun onPrepared2() {
                // When preparation finishes, control goes to the callback's onPrepare, which
                // pushes metadata and starts playback.
                sessionCallback.onPrepare()
            }

            override fun onBufferingUpdate2() {
                // Reads the live player state, not the cache, and pushes no buffering progress
                // while paused.
                if (PlaybackStateCompat.STATE_PAUSED != getPlaybackStateCode(this@MusicService)) {
                    updatePlaybackState(this@MusicService)
                }
            }

            override fun onSeekComplete2(pos: Long) {
                updatePlaybackState(this@MusicService)
            }

            override fun onStopped2() {
                sessionCallback.onStop()
            }
        }
        playbackState = buildPlaybackState()
        mediaSession = MediaSessionCompat(this,tag).apply {
            setCallback(sessionCallback)
            setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
            setPlaybackState(playbackState)
            isActive = true
        }

        // Publishing the token lets browser clients connect to this session.
        sessionToken=mediaSession?.sessionToken

        try {
            notificationManager = MediaNotificationManager(this)
        } catch (e: RemoteException) {
            // A failure here aborts service creation rather than leaving notificationManager null,
            // which the notification action dereferences.
            throw IllegalStateException("Could not create a MediaNotificationManager", e)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the progress timer and playback before the session is released.
        stopPlayer()
        mediaSession?.release()
        notificationManager?.stopNotification()
    }

    private fun setCurrentMetadata(meta: MediaMetadataCompat?) {
        metadata = meta
    }

    /**
     * Each helper takes the service explicitly and only forwards to one of its private methods.
     */
    companion object{
        // 获取当前播放状态
        private fun getPlaybackState(service:MusicService): PlaybackStateCompat? {
            // Returns the cached state, which may lag the player; getPlaybackStateCode below asks
            // the player directly.
            return  service.playbackState;
        }

        // 获取当前播放状态
        private fun getPlaybackStateCode(service:MusicService): Int {
            return  service.computePlaybackState();
        }

        // 播放结束时添加下标记
        private fun markCompletion(service:MusicService) {
            service.setCompletionExtras()
        }

        // 暂停播放
        private fun pause(service:MusicService) {
            service.pausePlayer()
        }

        // 开始播放
        private fun play(service:MusicService) {
            service.startPlayer()
        }

        // prepare
        private fun prepareFromUri(service:MusicService,uri: Uri? ) {
            service.prepareUri(uri)
        }

        // seek
        private fun seekTo(service:MusicService,pos: Long) {
            service.seekPlayerTo(pos)
        }

        // 调整播放速度
        private fun setPlaySpeed(service:MusicService,speed: Float) {
            service.setPlayerSpeed(speed)
        }

        // 标记播放下一首
        private fun skipToNext(service:MusicService) {
            service.setSkipToNextExtras()
        }

        // 标记播放上一首
        private fun skipToPrevious(service:MusicService) {
            service.setSkipToPreviousExtras()
        }

        // 停止播放
        private fun stop(service:MusicService) {
            service.stopPlayer()
        }

        // 应用 Metadata
        private fun applyMetadata(service:MusicService) {
            service.pushSessionMetadata()
        }

        // 更新播放状态
        private fun updatePlaybackState(service:MusicService) {
            service.pushPlaybackState()
        }
    }
}
