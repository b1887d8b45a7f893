/*
 * Adapts an Aliyun video player view to the Playback interface used by the media service. play()
 * looks up a queue item's metadata to get a source URL, hands it to the view, and reports state
 * changes, errors, completion, seeks and progress to the registered PlaybackListener. Audio focus,
 * the headphone-unplug broadcast and a Wi-Fi lock are managed alongside, and configurePlayerState
 * decides between pausing and starting from the focus state and the playWhenReady flag.
 * setCallback must be called before any other call or player event, because callback is
 * dereferenced with !! throughout.
 */
package com.midero.mediaplayer.playback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import com.aliyun.vodplayer.media.AliyunLocalSource
import com.aliyun.vodplayer.media.IAliyunVodPlayer
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView
import com.midero.mediaplayer.MediaService
import com.midero.mediaplayer.log.FavoriteStore
import com.midero.mediaplayer.log.Logger
import com.midero.mediaplayer.model.MusicProvider
import com.midero.mediaplayer.model.MusicProviderSource
import media.player.core.playback.Playback
import java.util.Timer
import java.util.TimerTask


/**
 * The view's context is used for system services, receiver registration and starting MediaService.
 */
class AliVideoPlayback(playerView: AliyunVodPlayerView, musicProvider: MusicProvider) : Playback {
    /**
     * Becomes null only in releaseResources(true). Public methods check it before touching the
     * player.
     */
    private var playerView: AliyunVodPlayerView?
    private val musicProvider: MusicProvider

    /**
     * Reset to PLAYBACK_POSITION_UNKNOWN as a float on every focus change. setPlaySpeed stores a
     * new value only while a view exists.
     */
    private var playbackSpeed: Float = 0f

    /**
     * Set through setCallback. Every use is a !! dereference, so it must be set before play,
     * pause, stop, seekTo or any player event.
     */
    private var callback: Playback.PlaybackListener? = null


    /**
     * Taken from the view in init. When this is null, registering and unregisterNoisyReceiver and
     * the pause intent silently do nothing.
     */
    private var context: Context? = null

    // Wi-Fi lock held while a track is loaded.
    private val wifiLock: WifiManager.WifiLock
    // Whether playback should start once the player is ready.
    private var playWhenReady: Boolean = false

    // Whether or not the receiver is registered
    private var receiverRegistered: Boolean = false

    // Set once the player has been released.
    private var released: Boolean = false
    /**
     * Registered together with noisyReceiver, at most once at a time, guarded by
     * receiverRegistered.
     */
    private val noises = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)

    /**
     * Pauses by starting MediaService with actionCmd and cmdPause, not by pausing the view
     * directly.
     */
    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                Logger.debug(TAG, "Headphones disconnected.")
                // isPlaying also counts a pending playWhenReady, so unplugging while a track is
                // still preparing sends the pause command too.
                if (isPlaying()) {
                    // Asks the MediaService to pause when the headset is pulled out
                    val i = Intent(context, MediaService::class.java)
                    i.action = MediaService.actionCmd
                    i.putExtra(MediaService.cmdName, MediaService.cmdPause)
                    this@AliVideoPlayback.context?.startService(i)
                }
            }
        }
    }

    /**
     * Id of the last item passed to play. Comparing it with TextUtils.equals decides whether a new
     * source is loaded. The prepared listener reads it with !!.
     */
    private var currentMediaId: String? = null

    // Listener for audio focus changes.
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        Logger.debug(TAG, "OnAudioFocusChangeListener " + focusChange)
        // A duck request is only recorded as noFocus, so configurePlayerState then pauses rather
        // than lowering the volume. A full loss calls stop(false) and then is paused again below.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> audioFocusState = AliVideoPlayback.focused
            AudioManager.AUDIOFOCUS_LOSS -> {
                audioFocusState = AliVideoPlayback.noFocus
                stop(false)
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                audioFocusState = AliVideoPlayback.noFocus
                pause()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> audioFocusState = AliVideoPlayback.noFocus
            else -> {
            }
        }
        playbackSpeed = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN.toFloat()
        // Runs after every focus change. For example, AUDIOFOCUS_GAIN with playWhenReady still
        // true starts the view here.
        configurePlayerState()
    }
    /**
     * Holds either noFocus (0) or focused (2) from the companion object.
     */
    private var audioFocusState: Int = 0
    private val audioManager: AudioManager

    /**
     * Created when the player is prepared. It is cancelled on error, on stop, on release, or once
     * buffering reaches the duration.
     */
    private var progressTimer: Timer? = null
    private var progressTask: TimerTask? = null

    internal class ChangeQualityListener : IAliyunVodPlayer.OnChangeQualityListener {
        override fun onChangeQualitySuccess(finalQuality: String) {}

        override fun onChangeQualityFail(code: Int, msg: String) {}
    }

    /**
     * With no focus it calls pause(), which also drops the Wi-Fi lock and the receiver. Otherwise
     * it registers the receiver and starts the view only if playWhenReady is set. It then clears
     * the flag, so later calls do not restart playback.
     */
    private fun configurePlayerState() {
        Logger.debug(TAG, "configurePlayerState. mCurrentAudioFocusState=", audioFocusState)
        if (audioFocusState == noFocus) {
            pause()
        } else {
            registerNoisyReceiver()
            if (playWhenReady) {
                playerView!!.start()
                playWhenReady = false
            }
        }
    }

    /**
     * audioFocusState changes only when the abandon request is granted.
     */
    private fun giveUpAudioFocus() {
        Logger.debug(TAG, "giveUpAudioFocus")
        if (audioManager.abandonAudioFocus(audioFocusListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusState = AliVideoPlayback.noFocus
        }
    }

    /**
     * Runs for each new source in play() and replaces any listeners set earlier. Returns without
     * effect when there is no view.
     */
    private fun attachPlayerListeners() {
        if (null == playerView) return

        // Copies the provider's metadata with the view's duration added under
        // METADATA_KEY_DURATION and writes it back. It then reports onPlayStarted, starts the
        // view, starts the progress timer and reports the state. It throws if the provider has no
        // metadata for currentMediaId.
        playerView!!.setOnPreparedListener(object : IAliyunVodPlayer.OnPreparedListener {
            override fun onPrepared() {
                val pro = this@AliVideoPlayback.musicProvider
                FavoriteStore.resolve(currentMediaId!!)
                var metadata = pro.getMetadata(currentMediaId!!)
                var extra: Long = this@AliVideoPlayback.playerView!!.duration.toLong()
                metadata = MediaMetadataCompat.Builder(metadata!!).putLong(MediaMetadataCompat.METADATA_KEY_DURATION, extra).build()
                FavoriteStore.resolve(currentMediaId!!)
                musicProvider.updateMetadata(currentMediaId!!, metadata)
                // When the player is prepared, we can make the player starts playing.
                callback!!.onPlayStarted()
                startPlayback()
                startProgressTimer()
                callback!!.onPlayerStateChanged(getState())
            }

        })
        playerView!!.setOnFirstFrameStartListener(object : IAliyunVodPlayer.OnFirstFrameStartListener {
            override fun onFirstFrameStart() {

            }

        })
        // Forwards only the message. The player state is not reported here.
        playerView!!.setOnErrorListener(object : IAliyunVodPlayer.OnErrorListener {
            override fun onError(code: Int, extra: Int, msg: String) {
                callback!!.onError(msg)
                stopProgressTimer()
            }

        })
        playerView!!.setOnCompletionListener(object : IAliyunVodPlayer.OnCompletionListener {
            override fun onCompletion() {
                callback!!.onCompletion()
                callback!!.onPlayerStateChanged(getState())
            }

        })
        playerView!!.setOnSeekCompleteListener(object : IAliyunVodPlayer.OnSeekCompleteListener {
            override fun onSeekComplete() {
                // Progress is reported only after a seek finishes, not when seekTo is called.
                callback!!.onProgressUpdate(playerView!!.currentPosition.toLong())
            }
        })
        playerView!!.setOnStoppedListner(object : IAliyunVodPlayer.OnStoppedListener {
            override fun onStopped() {
                // Stops the progress timer before reporting the new state.
                stopProgressTimer()
                callback!!.onPlayerStateChanged(getState())
            }
        })
        playerView!!.setOnChangeQualityListener(AliVideoPlayback.ChangeQualityListener())
    }

    fun setRepeatMode(repeatMode: Int) {}

    override fun isConnected(): Boolean = true

    /**
     * With no view it returns STATE_STOPPED if released is set, otherwise STATE_NONE. Idle maps to
     * BUFFERING. Prepared maps to PLAYING or PAUSED depending on isPlaying. Any unlisted player
     * state maps to NONE.
     */
    override fun getState(): Int {
            if (playerView == null) {
                return if (released) {
                    PlaybackStateCompat.STATE_STOPPED
                } else {
                    PlaybackStateCompat.STATE_NONE
                }
            }
            if (IAliyunVodPlayer.PlayerState.Idle == playerView!!.playerState) {
                return PlaybackStateCompat.STATE_BUFFERING
            } else if (IAliyunVodPlayer.PlayerState.Started == playerView!!.playerState) {
                return PlaybackStateCompat.STATE_PLAYING
            } else if (IAliyunVodPlayer.PlayerState.Stopped == playerView!!.playerState) {
                return PlaybackStateCompat.STATE_STOPPED
            } else if (IAliyunVodPlayer.PlayerState.Prepared == playerView!!.playerState) {
                return if (!playerView!!.isPlaying) PlaybackStateCompat.STATE_PAUSED else PlaybackStateCompat.STATE_PLAYING
            } else if (IAliyunVodPlayer.PlayerState.Paused == playerView!!.playerState) {
                return PlaybackStateCompat.STATE_PAUSED
            }
            return PlaybackStateCompat.STATE_NONE
        }

    /**
     * Returns true between play() and preparation too, because playWhenReady is still set then.
     */
    override fun isPlaying(): Boolean = playWhenReady || PlaybackStateCompat.STATE_PLAYING == getState()


    override fun getPlaySpeed(): Float = playbackSpeed

    override fun setPlaySpeed(playSpeed: Float) {
            if (null != playerView) {
                this.playbackSpeed = playSpeed
            }
        }

    /**
     * The value is the view's buffer percentage, or 0 with no view.
     */
    override fun getBufferingPosition(): Long =
        (if (playerView != null) playerView!!.bufferPercentage else 0).toLong()

    override fun getCurrentPosition(): Long =
        (if (playerView != null) playerView!!.currentPosition else 0).toLong()

    override fun setCallback(callback: Playback.PlaybackListener) {
        this.callback = callback
    }

    /**
     * Stops the view but keeps it, so a later play() can reuse it. It also abandons focus,
     * unregisters the receiver and releases the Wi-Fi lock through releaseResources(false).
     */
    override fun stop(releasePlayer: Boolean) {
        this.playerView?.let {
            it.onStop()
            callback!!.onPlayerStateChanged(getState())
        }
        giveUpAudioFocus()
        unregisterNoisyReceiver()
        releaseResources(false)
    }


    /**
     * Starts without focus and with playWhenReady false. The Wi-Fi manager comes from the
     * application context, and the audio manager from the view's context.
     */
    init {
        this.playWhenReady = false
        this.playbackSpeed = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN.toFloat()
        this.audioFocusState = AliVideoPlayback.noFocus
        this.released = true
        this.playerView = playerView
        this.musicProvider = musicProvider
        context = playerView.getContext()
        val wifiManager = context!!.getApplicationContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
        audioManager = context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // A full Wi-Fi lock keeps the radio up while streaming. It is taken when a new source is
        // set or the same track resumes, and released in releaseResources.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "uAmp_lock")

    }

    /**
     * The view is kept, but the Wi-Fi lock is released. Resuming the same track through play()
     * acquires it again.
     */
    override fun pause() {
        this.playerView?.let {
            it.pause()
            callback!!.onPlayerStateChanged(getState())
        }
        releaseResources(false)
        unregisterNoisyReceiver()
    }

    /**
     * Focus is requested and the receiver registered before the method decides between resuming
     * and loading.
     */
    override fun play(item: MediaSessionCompat.QueueItem) {
        playWhenReady = true
        requestAudioFocus()
        registerNoisyReceiver()

        val mediaId = item.description.mediaId
        val mediaHasChanged = !TextUtils.equals(mediaId, currentMediaId)
        if (mediaHasChanged) {
            currentMediaId = mediaId
        }
        // When the same track resumes on an existing view, it starts directly and skips
        // configurePlayerState, so the focus request result is not checked on this path.
        if (!mediaHasChanged && null != playerView) {
            startPlayback()
            playWhenReady = false
            if (!wifiLock.isHeld) {
                wifiLock.acquire()
            }
        } else {
            // Spaces in the source become %20, for example "a b.mp4" becomes "a%20b.mp4". With no
            // view it returns before loading, leaving playWhenReady set.
            if (mediaHasChanged || null == playerView) {
                releaseResources(false)

                FavoriteStore.resolve(currentMediaId!!)
                var metadata = musicProvider.getMetadata(currentMediaId!!)
                var source: String? = metadata!!.getString(MusicProviderSource.CUSTOM_METADATA_TRACK_SOURCE)
                if (source != null) {
                    source = Regex(" ").replace(source, "%20")
                }
                if (null == playerView) return
                // stop(true) also abandons the focus just requested. When that is granted,
                // configurePlayerState below finds noFocus and pauses, and playback then begins
                // from onPrepared, which calls startPlayback without checking focus.
                stop(true)

                val sourceBuilder = AliyunLocalSource.AliyunLocalSourceBuilder()
                sourceBuilder.setSource(source)
                val localSource = sourceBuilder.build()

                attachPlayerListeners()
                playerView!!.setLocalSource(localSource)

                // Call the callback interface to register the media name change event
                this.callback!!.onMediaChanged(currentMediaId!!)

                // wifi lock
                wifiLock.acquire()
            }

            configurePlayerState()
        }
    }

    /**
     * With releasePlayer true it destroys the view, clears it, marks released, clears
     * playWhenReady and stops the timer. The Wi-Fi lock is released in either case if held.
     */
    private fun releaseResources(releasePlayer: Boolean) {
        Logger.debug(TAG, "releaseResources. releasePlayer=", releasePlayer)

        if (releasePlayer && playerView != null) {
            playerView!!.onDestroy()
            playerView = null
            released = true
            playWhenReady = false
            stopProgressTimer()
        }

        if (wifiLock.isHeld) {
            wifiLock.release()
        }

    }

    /**
     * The task runs on the Timer's own thread, first after 1000 ms and then every 2000 ms. Each
     * tick calls onPlayStarted until the buffer value is above 0 and at least the view's duration.
     */
    private fun startProgressTimer() {
        progressTimer = Timer()
        progressTask = object : TimerTask() {
            override fun run() {
                if (getBufferingPosition() > 0 && getBufferingPosition() >= playerView!!.duration) {
                    stopProgressTimer()
                    return
                }
                callback!!.onPlayStarted()
            }
        }
        progressTimer!!.schedule(progressTask, 1000, 2000)
    }

    /**
     * Returns early when no timer exists, so repeated calls do nothing.
     */
    private fun stopProgressTimer() {
        if (progressTimer == null) {
            return
        }
        progressTask!!.cancel()
        progressTimer!!.cancel()
        progressTask = null
        progressTimer = null
    }

    /**
     * Called from onPrepared and when play() resumes the same track. It does nothing once the view
     * is cleared.
     */
    fun startPlayback() {
        this.playerView?.let {
            it.start()
            callback!!.onPlayerStateChanged(getState())
        }
    }

    /**
     * Requests full, lasting focus on the music stream. Any result other than granted leaves
     * noFocus.
     */
    private fun requestAudioFocus() {
        Logger.debug(TAG, "tryToGetAudioFocus")
        val result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN)
        audioFocusState = if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            AliVideoPlayback.focused
        else
            AliVideoPlayback.noFocus
    }

    private fun registerNoisyReceiver() {
        // The flag keeps the receiver from being registered twice. Unregistering a receiver that
        // is not registered would throw IllegalArgumentException.
        if (!receiverRegistered) {
            context?.registerReceiver(noisyReceiver, noises)
            receiverRegistered = true
        }
    }

    private fun unregisterNoisyReceiver() {
        if (receiverRegistered) {
            context?.unregisterReceiver(noisyReceiver)
            receiverRegistered = false
        }
    }

    /**
     * The position is narrowed to Int for the view. The state is reported at once, and the new
     * position comes later from the seek-complete listener.
     */
    override fun seekTo(position: Long) {
        Logger.debug(TAG, "seekTo called with ", position)
        if (null != playerView) {
            registerNoisyReceiver()
            playerView!!.seekTo(position.toInt())
            callback!!.onPlayerStateChanged(getState())
        }
    }

    /**
     * Focus states are plain ints compared against audioFocusState.
     */
    companion object {
        private val TAG = Logger.tagFor(AliVideoPlayback::class.java)

        // we don't have audio focus, and can't duck (play at a low volume)
        private val noFocus = 0
        // we have full audio focus
        private var focused = 2
    }
}
