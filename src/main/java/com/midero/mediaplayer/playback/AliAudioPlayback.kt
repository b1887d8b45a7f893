/*
 * Plays media-session queue items through an AliVodPlayerHelper and reports each state change to
 * the registered Playback.PlaybackListener. play() requests audio focus, registers a
 * headphone-unplug receiver, looks up the track's source in the MusicProvider, prepares the helper
 * and takes a Wi-Fi lock. When preparation completes, the helper listener writes the real duration
 * into the provider's metadata, then starts playback and the progress timer. The focus listener
 * and configurePlayerState() share audioFocusState and playOnFocusGain to pause when focus is lost
 * and resume when it returns. setCallback() has to be called first, because play(), seekTo() and
 * the helper events use callback!! and throw while it is unset.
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
import com.aliyun.vodplayer.media.IAliyunVodPlayer
import com.midero.mediaplayer.AliVodPlayerHelper
import com.midero.mediaplayer.MediaService
import com.midero.mediaplayer.log.FavoriteStore
import com.midero.mediaplayer.log.Logger
import com.midero.mediaplayer.model.MusicProvider
import com.midero.mediaplayer.model.MusicProviderSource
import media.player.core.playback.Playback

class AliAudioPlayback(context: Context, private val musicProvider: MusicProvider) : Playback {

    /**
     * Application context used to build the helper, register the noisy receiver and send commands
     * to MediaService.
     */
    private val appContext: Context? = context.applicationContext

    private var callback: Playback.PlaybackListener? = null
    /**
     * Null until the first play() and again after releaseResources(true); getState() uses this
     * together with playerReleased to choose between STATE_NONE and STATE_STOPPED.
     */
    private var playerHelper: AliVodPlayerHelper? = null
    /**
     * Keeps registration and unregistration balanced, because unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private var receiverRegistered = false

    private val audioManager: AudioManager =
        context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Acquired in play() and released by releaseResources() whenever it is held.
     */
    private val wifiLock: WifiManager.WifiLock

    /**
     * Id of the current item; play() compares the incoming id with it to decide whether to reuse
     * the prepared source.
     */
    private var mediaId: String? = null
    /**
     * Holds one of the companion constants; only AUDIO_FOCUS_NONE makes configurePlayerState()
     * pause.
     */
    private var audioFocusState: Int = AUDIO_FOCUS_NONE
    private val audioFocusListener: AudioManager.OnAudioFocusChangeListener

    /**
     * Set when a transient focus loss interrupts playback; configurePlayerState() starts playback
     * and clears it once focus is back. While it is set, isPlaying() reports true even though the
     * player is paused.
     */
    private var playOnFocusGain: Boolean = false
    /**
     * Set only when releaseResources(true) drops the helper, so getState() reports STATE_STOPPED
     * instead of STATE_NONE afterwards.
     */
    private var playerReleased: Boolean = false


    private val noisyIntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)

    /**
     * When headphones are unplugged during playback, sends the pause command as an intent to
     * MediaService instead of calling pause() directly.
     */
    private val becomingNoisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                Logger.debug(TAG, "Headphones disconnected.")
                if (isPlaying()) {
                    val i = Intent(context, MediaService::class.java)
                    i.action = MediaService.actionCmd
                    i.putExtra(MediaService.cmdName, MediaService.cmdPause)
                    appContext?.startService(i)
                }
            }
        }
    }

    init {
        wifiLock = (context.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager)
            .createWifiLock(WifiManager.WIFI_MODE_FULL, "uAmp_lock")

        // Ducking is treated as keeping focus, because NO_DUCK is not NONE, so playback continues
        // at full volume. Only a transient loss remembers whether audio was playing; a permanent
        // loss leaves playOnFocusGain unchanged.
        audioFocusListener = object : AudioManager.OnAudioFocusChangeListener {
            override fun onAudioFocusChange(focusChange: Int) {
                Logger.debug(TAG, "onAudioFocusChange. focusChange=", focusChange)
                when (focusChange) {
                    AudioManager.AUDIOFOCUS_GAIN ->
                        audioFocusState = AUDIO_FOCUS_GAINED
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ->
                        audioFocusState = AUDIO_FOCUS_NO_DUCK
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                        audioFocusState = AUDIO_FOCUS_NONE
                        playOnFocusGain = playerHelper != null && playerHelper!!.isPlaying()
                    }
                    AudioManager.AUDIOFOCUS_LOSS ->
                        audioFocusState = AUDIO_FOCUS_NONE
                }

                if (playerHelper != null) {
                    // Update the player state based on the change
                    configurePlayerState()
                }
            }
        }
    }


    /**
     * For the same id, a non-NONE state and an existing helper, play() only restarts and reports,
     * as when resuming after a pause. Any other case stops the old source and prepares the new
     * one.
     */
    override fun play(item: MediaSessionCompat.QueueItem) {
        tryToGetAudioFocus()
        registerNoisyReceiver()
        val mediaId = item.description.mediaId
        val mediaHasChanged = !TextUtils.equals(mediaId, this.mediaId)
        if (mediaHasChanged) {
            this.mediaId = mediaId
        }

        if (!mediaHasChanged && getState() != PlaybackStateCompat.STATE_NONE && playerHelper != null) {
            refreshPlaybackState()
            return
        }

        // With false, only the Wi-Fi lock is released and the helper is kept for reuse.
        releaseResources(false) // release everything except the player

        val id = this.mediaId
        FavoriteStore.resolve(id!!)
        // getMetadata(id)!! throws if the provider does not know the id.
        var source = musicProvider.getMetadata(id)!!.getString(MusicProviderSource.CUSTOM_METADATA_TRACK_SOURCE)

        // Spaces are percent-encoded, so "a b.mp3" becomes "a%20b.mp3".
        source = source?.replace(" ".toRegex(), "%20")


        if (playerHelper == null) {
            playerHelper = AliVodPlayerHelper(appContext!!)

        }
        else{
            // A reused helper is stopped and its progress timer halted before the new source is
            // prepared.
            playerHelper!!.stopPlayback()
            stopPositionUpdates()
        }

        // The listener is attached before prepareSource() so that events from this preparation,
        // such as onPrepared2, reach it.
        attachPlayerListener()
        playerHelper!!.prepareSource(source)

        callback!!.onMediaChanged(this.mediaId!!)

        wifiLock.acquire()

        // If the focus request was denied, audioFocusState is NONE and this pauses at once.
        configurePlayerState()
    }

    /**
     * Keeps the helper but releases the Wi-Fi lock, clears playOnFocusGain and stops listening for
     * headphone unplugs.
     */
    override fun pause() {
        if (playerHelper != null) {
            playerHelper!!.pausePlayback()
            callback!!.onPlayerStateChanged(getState())
        }

        releaseResources(false)
        playOnFocusGain = false
        unregisterNoisyReceiver()
    }

    /**
     * With release true the helper is dropped, and getState() then reports STATE_STOPPED.
     */
    override fun stop(release: Boolean) {
        if (playerHelper != null) {
            playerHelper!!.stopPlayback()
            callback!!.onPlayerStateChanged(getState())
        }
        stopPositionUpdates()
        giveUpAudioFocus()
        unregisterNoisyReceiver()
        releaseResources(release)
    }

    override fun seekTo(position: Long) {
        Logger.debug(TAG, "seekTo called with ", position)

        if (playerHelper != null) {
            registerNoisyReceiver()
            playerHelper!!.seekTo(position)
            callback!!.onPlayerStateChanged(getState())
        }
    }


    override fun setPlaySpeed(speed: Float) {
        if (playerHelper != null) {
            playerHelper!!.setSpeed(speed)
        }
    }

    /**
     * Does nothing.
     */
    override fun setStreamType(streamType: Int) {

    }

    /**
     * Returns 1.0f, 0 or 0 from these getters when no helper exists.
     */
    override fun getPlaySpeed(): Float {
        return if (playerHelper != null) {
            playerHelper!!.getSpeed()
        } else 1.0f
    }

    override fun getBufferingPosition(): Long {
        return if (playerHelper != null) {
            playerHelper!!.getBufferedPosition()
        } else 0

    }

    override fun getCurrentPosition(): Long {
        return if (playerHelper != null) {
            playerHelper!!.getCurrentPosition()
        } else 0
    }

    override fun setCallback(callback: Playback.PlaybackListener) {
        this.callback = callback
    }

    override fun isConnected(): Boolean {
        return true
    }

    /**
     * Maps helper states to session states: Idle gives BUFFERING, Prepared gives PLAYING or PAUSED
     * depending on isPlaying(), and any state not listed gives STATE_NONE.
     */
    override fun getState(): Int {
        if (playerHelper == null) {
            return if (playerReleased)
                PlaybackStateCompat.STATE_STOPPED
            else
                PlaybackStateCompat.STATE_NONE
        }
        val playerState = playerHelper!!.getPlayerState()

        if (IAliyunVodPlayer.PlayerState.Idle == playerState) {
            return PlaybackStateCompat.STATE_BUFFERING
        } else if (IAliyunVodPlayer.PlayerState.Started == playerState) {
            return PlaybackStateCompat.STATE_PLAYING
        } else if (IAliyunVodPlayer.PlayerState.Stopped == playerState) {
            return PlaybackStateCompat.STATE_STOPPED
        } else if (IAliyunVodPlayer.PlayerState.Prepared == playerState) {
            return if (playerHelper!!.isPlaying()) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
        } else if (IAliyunVodPlayer.PlayerState.Paused == playerState) {
            return PlaybackStateCompat.STATE_PAUSED
        }
        return PlaybackStateCompat.STATE_NONE
    }


    override fun isPlaying(): Boolean {
        return playOnFocusGain || getState() == PlaybackStateCompat.STATE_PLAYING
    }

    /**
     * audioFocusState is reset only when the abandon request is granted.
     */
    private fun giveUpAudioFocus() {
        Logger.debug(TAG, "giveUpAudioFocus")
        if (audioManager.abandonAudioFocus(audioFocusListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusState = AUDIO_FOCUS_NONE
        }
    }

    /**
     * Requests lasting focus for STREAM_MUSIC; a denial leaves the state at NONE.
     */
    private fun tryToGetAudioFocus() {
        Logger.debug(TAG, "tryToGetAudioFocus")
        val result = audioManager.requestAudioFocus(
            audioFocusListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
        audioFocusState = if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            AUDIO_FOCUS_GAINED
        else
            AUDIO_FOCUS_NONE
    }

    private fun registerNoisyReceiver() {
        if (!receiverRegistered) {
            appContext?.registerReceiver(becomingNoisyReceiver, noisyIntentFilter)
            receiverRegistered = true
        }
    }

    /**
     * Unregisters the noisy receiver, but only if it is registered.
     */
    private fun unregisterNoisyReceiver() {
        if (receiverRegistered) {
            appContext?.unregisterReceiver(becomingNoisyReceiver)
            receiverRegistered = false
        }
    }

    /**
     * pause() clears playOnFocusGain, so its value is saved and restored around the call to keep a
     * pending resume. With GAINED or NO_DUCK, a pending resume starts the helper.
     */
    private fun configurePlayerState() {
        Logger.debug(TAG, "configurePlayerState. mCurrentAudioFocusState=", audioFocusState)
        if (audioFocusState == AUDIO_FOCUS_NONE) {
            val resumeOnGain = playOnFocusGain
            pause()
            playOnFocusGain = resumeOnGain
        } else {
            registerNoisyReceiver()

            if (playOnFocusGain) {
                val playerHelper = playerHelper!!
                playerHelper.startPlayback()
                playOnFocusGain = false
            }
        }
    }


    /**
     * Needs a non-null helper: it restarts playback and reports the resulting state.
     */
    fun refreshPlaybackState() {

        playerHelper!!.startPlayback()
        callback!!.onPlayerStateChanged(getState())

    }


    private fun attachPlayerListener() {
        if (playerHelper == null)
            return

        playerHelper!!.listener = object : AliVodPlayerHelper.PlaybackListener() {

            override fun onCompletion2() {
                callback!!.onCompletion()
                callback!!.onPlayerStateChanged(getState())

                stopPositionUpdates()
            }

            override fun onStopped2() {
                callback!!.onPlayerStateChanged(getState())
            }

            // Copies the provider's metadata with the duration reported by the player, stores it
            // back, then starts playback and the progress timer.
            override fun onPrepared2() {
                val id = mediaId!!
                FavoriteStore.resolve(id)
                val track = musicProvider.getMetadata(id)
                val duration = playerHelper!!.player!!.duration
                val newMeta = MediaMetadataCompat.Builder(track!!)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                    .build()
                FavoriteStore.resolve(mediaId!!)
                musicProvider.updateMetadata(mediaId!!, newMeta)
                refreshPlaybackState()
                startPlayerHelper()
                if (callback != null)
                    callback!!.onPlayerStateChanged(getState())

            }

            // Reports the helper's position after the seek rather than the position passed in.
            override fun onSeekComplete2(position: Long) {
                callback!!.onProgressUpdate(playerHelper!!.getCurrentPosition())
            }

            // Each buffering update is reported to the callback as onPlayStarted().
            override fun onBufferingUpdate2() {
                callback!!.onPlayStarted()
            }

            override fun onError2(error: String) {
                println("阿里云播放器发生错误：$error")
                callback!!.onError(error)

            }
        }
    }

    private fun startPlayerHelper() {
        playerHelper!!.startProgressTimer();
    }

    /**
     * Does nothing when no helper exists.
     */
    private fun stopPositionUpdates() {
        if(playerHelper != null)
            playerHelper!!.stopProgressTimer();
    }

    /**
     * With releasePlayer true, the helper is released and nulled, playerReleased is set and any
     * pending resume is cleared. The Wi-Fi lock is released in every case where it is held.
     */
    private fun releaseResources(releasePlayer: Boolean) {
        Logger.debug(TAG, "releaseResources. releasePlayer=", releasePlayer)

        // Release the player state.
        if (releasePlayer && playerHelper != null) {
            playerHelper!!.releasePlayer()
            playerHelper = null
            playerReleased = true
            playOnFocusGain = false
            stopPositionUpdates()
        }

        // we can also release the Wifi lock, if we're holding it
        if (wifiLock.isHeld) {
            wifiLock.release()
        }
    }

    /**
     * The three focus constants are compared only with each other and never passed to
     * AudioManager.
     */
    companion object {

        private val TAG = Logger.tagFor(AliAudioPlayback::class.java)
        private val AUDIO_FOCUS_NONE = 0
        private val AUDIO_FOCUS_NO_DUCK = 1
        private val AUDIO_FOCUS_GAINED = 2
    }
}
