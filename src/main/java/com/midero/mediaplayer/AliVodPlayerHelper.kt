/*
 * Plays a local media source through an AliyunVodPlayer and ties playback to Android audio focus,
 * the headphone-unplug broadcast and an optional polling timer. prepareSource tears down any
 * previous player, requests focus, registers the noisy receiver, builds a fresh player with
 * forwarding listeners and prepares it asynchronously. Player events and timer ticks are reported
 * to one PlaybackListener. Focus changes go through focusListener into configurePlayerState, which
 * pauses or resumes using the resumePending flag that pausePlayback and releasePlayer also reset.
 */
package com.midero.mediaplayer

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.util.Log
import android.widget.Toast
import com.aliyun.vodplayer.media.AliyunLocalSource
import com.aliyun.vodplayer.media.AliyunVodPlayer
import com.aliyun.vodplayer.media.IAliyunVodPlayer
import com.midero.mediaplayer.log.Logger
import com.midero.mediaplayer.playback.AliAudioPlayback
import java.util.Timer
import java.util.TimerTask

class AliVodPlayerHelper(private val context: Context) {

    companion object {
        val TAG = Logger.tagFor(AliAudioPlayback::class.java)

        /**
         * Shows a hint when the music stream volume is below 30% of its maximum.
         */
        fun checkVolume(activity: Activity) {
            // The threshold is 30% of the maximum, so with a maximum of 15 the cut-off is 4.5: a
            // volume of 4 shows the toast and 5 does not. The toast is posted with runOnUiThread,
            // so this may be called from any thread.
            val manager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val streamMaxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            if (manager.getStreamVolume(AudioManager.STREAM_MUSIC) < streamMaxVolume * 0.3) {
                activity.runOnUiThread {
                    Toast.makeText(activity, "手机音量过低，请调大音量", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * System services and the noisy receiver use the application context, so they are not tied to
     * an Activity's lifecycle.
     */
    private val appContext =  context.applicationContext
    private val audioManager =  appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * wifi锁
     */
    private val wifiLock = (appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).
            createWifiLock(WifiManager.WIFI_MODE_FULL, "uAmp_lock")

    /**
     * This is null before the first prepareSource and after releasePlayer. Every call below uses
     * ?., so those calls do nothing while it is null.
     */
    var player: AliyunVodPlayer? = null
        private set


    /**
     * Whether to resume playback once we have regained audio focus.
     */
    private var resumePending = false

    /**
     * Whether noisy receiver has been registered.
     */
    private var receiverRegistered = false

    /**
     * Latch for the audio focus.
     */
    private val focusNone = 0
    /**
     * Only focusNone is tested in configurePlayerState, so ducked and granted take the same
     * branch.
     */
    private val focusDucked = 1
    private val focusGranted = 2
    private var audioFocusState = focusNone

    var listener: PlaybackListener? = null

    /**
     * Will be used to compute the position of the timeline.
     * Keep polling for the position at a fixed interval.
     */
    private var progressTimer: Timer? = null
    private var progressTask: TimerTask? = null
    /**
     * The timer task reads this gate on each tick, and stopProgressTimer clears it before
     * cancelling.
     */
    private var progressActive = true


    fun prepareSource(source: String) {
        
        // The player is stopped and then released, so it is always null at the check below and
        // each call builds a new player. stopPlayback abandons focus, and focus is requested again
        // right after.
        stopPlayback()
        stopProgressTimer()
        releasePlayer()

        requestAudioFocus()
        registerNoisyReceiver()

        // Initializes the player.
        if (player == null) {
            player = AliyunVodPlayer(context)
            attachPlayerListeners()
        }


        // Finally, prepare the internal player.
        player?.prepareAsync(AliyunLocalSource.AliyunLocalSourceBuilder().apply {
            setSource(source)
        }.build())
    }

    fun isPlaying(): Boolean {
        // This is true when the state is Started, or when it is Prepared and the player reports
        // isPlaying. A null player or any other state gives false.
        return (IAliyunVodPlayer.PlayerState.Started == getPlayerState()) || ((IAliyunVodPlayer.PlayerState.Prepared == getPlayerState()) && (player?.isPlaying?:false))
    }

    fun pausePlayback(){
        player?.pause()
        listener?.onPaused()
        // configurePlayerState saves and restores this flag around the call, so a transient focus
        // loss can still resume later.
        resumePending = false
        unregisterNoisyReceiver()
    }

    fun startPlayback(){
        player?.start()
    }

    fun stopPlayback(){
        // Unlike releasePlayer, this keeps the player object, so it can be prepared or started
        // again.
        player?.stop()
        giveUpAudioFocus()
        unregisterNoisyReceiver()
    }

    /**
     * 设置播放速度
     */
    private var speed = 1f
    fun setSpeed(speed: Float){
        // The value is stored even when there is no player, and getSpeed returns the stored value.
        this.speed = speed;
        player?.setPlaySpeed(speed)
    }

    fun getSpeed(): Float = speed

    fun getPlayerState(): IAliyunVodPlayer.PlayerState? = player?.playerState

    /**
     * Each of these getters returns 0 when there is no player.
     */
    fun getCurrentPosition(): Long = player?.currentPosition?: 0

    fun getBufferedPosition(): Long = player?.bufferingPosition?: 0

    fun getDuration(): Long = player?.duration?: 0

    fun seekTo(pos: Long){
        // The player takes an Int position, so the Long is converted with toInt().
        player?.seekTo(pos.toInt())
    }

    /**
     * Releases the player and the wifi lock if it is held.
     */
    fun releasePlayer() {
        player?.release()
        // After this the ?. calls do nothing until prepareSource creates a new player.
        player = null
        resumePending = false

        // The isHeld check keeps release from being called on a lock that is not held.
        if (wifiLock.isHeld) {
            wifiLock.release()
        }
    }

    private fun registerNoisyReceiver() {
        // The flag makes registering and unregistering idempotent, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        if (!receiverRegistered) {
            appContext.registerReceiver(noisyReceiver, noisyFilter)
            receiverRegistered = true
        }
    }

    private fun unregisterNoisyReceiver() {
        if (receiverRegistered) {
            appContext.unregisterReceiver(noisyReceiver)
            receiverRegistered = false
        }
    }

    private val noisyFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    private val noisyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Disconnecting the headphones from the device will
            // cause the audio output to change to the speakers
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                Logger.debug(TAG, "Headphones disconnected.")
                // The player is paused only while playing, so onPaused is not fired for an idle
                // player.
                if (isPlaying()) {
                    pausePlayback()
                }
            }
        }
    }

    private fun requestAudioFocus() {
        val result = audioManager.requestAudioFocus(
            focusListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
        // Any result other than granted, including a delayed grant, leaves the state at focusNone.
        audioFocusState = if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            focusGranted
        } else {
            focusNone
        }
    }

    private fun giveUpAudioFocus() {
        Logger.debug(TAG, "giveUpAudioFocus")
        // The state is reset only when the abandon call reports success.
        if (audioManager.abandonAudioFocus(focusListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusState = focusNone
        }
    }

    /**
     * Tracks audio focus changes and pauses or resumes the player accordingly.
     */
    private val focusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        Logger.debug(TAG, "onAudioFocusChange. focusChange=", focusChange)
        // Example: a transient loss while playing sets resumePending to true, and
        // configurePlayerState pauses but keeps the flag. A later AUDIOFOCUS_GAIN sets the state
        // to granted, and configurePlayerState then calls startPlayback.
        when (focusChange) {
            /**
             * Audio focus was gained.
             */
            AudioManager.AUDIOFOCUS_GAIN -> audioFocusState = focusGranted
            /**
             * Audio focus was lost.
             */
            AudioManager.AUDIOFOCUS_LOSS -> audioFocusState =
                        focusNone
            /**
             * Audio focus was lost temporarily; it is handled as a full focus loss.
             * We do keep track of the current playing state in to later resume playback after focus gain.
             */
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                audioFocusState = focusNone
                resumePending = isPlaying()
            }

            /**
             * Audio focus is lost but it is ok to keep playing at an attenuated level.
             */
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> audioFocusState =
                        focusDucked
        }
        // This runs for every change code. Codes not listed above leave the state as it was.
        configurePlayerState()
    }

    private fun configurePlayerState() {
        Logger.debug(TAG, "configurePlayerState. mCurrentAudioFocusState=", audioFocusState)
        // pausePlayback clears resumePending, so the value is saved first and restored afterwards.
        if (audioFocusState == focusNone) {
            val pending = resumePending
            pausePlayback()
            resumePending = pending
        } else {
            // The receiver is registered again because pausePlayback unregistered it. A ducked
            // state takes this branch, and the volume is left unchanged.
            registerNoisyReceiver()
            if (resumePending) {
                resumePending = false
                startPlayback()
            }
        }
    }

    private fun attachPlayerListeners() {
        // Each callback reads listener when it fires, so a listener assigned after prepareSource
        // still receives events.
        player?.setOnPreparedListener {
            Log.i("AliVodPlayerHelper", "duration=" + player!!.duration)
            Log.i("AliVodPlayerHelper", "url=" + player!!.mediaInfo.videoId)
            listener?.onPrepared2()

        }

        player?.setOnCompletionListener {
            listener?.onCompletion2()

        }

        player?.setOnErrorListener { code, extra, msg ->
            listener?.onError2("阿里云播放器发生错误："+code+"--"+extra+"--"+msg)
        }

        player?.setOnBufferingUpdateListener {
            listener?.onBufferingUpdate2()
        }

        player?.setOnSeekCompleteListener {
            // The position is read at completion time, so it reflects where the player actually
            // landed.
            listener?.onSeekComplete2(getCurrentPosition())
        }

        player?.setOnFirstFrameStartListener {
            listener?.onFirstFrame()
        }

        player?.setOnStoppedListner {
            listener?.onStopped2()
        }//*播放器停止回调

        player?.setOnChangeQualityListener(object :
            IAliyunVodPlayer.OnChangeQualityListener {
            // A failed quality change is ignored, and only success is reported.
            override fun onChangeQualityFail(code: Int, msg: String) {
                //切换清晰度失败
            }

            override fun onChangeQualitySuccess(finalQuality: String) {
                //切换清晰度成功
                listener?.onQualityChanged()
            }
        })
    }

    /**
     * The first tick comes after 1000 ms, then one every 500 ms. Each call creates a new Timer and
     * overwrites the fields, so stopProgressTimer cancels only the latest one.
     */
    fun startProgressTimer() {
        progressTimer = Timer()
        val task = object : TimerTask(){
            override fun run() {
                // listener must be non-null whenever the gate is open, or the tick throws on the
                // timer thread.
                if (progressActive) listener!!.onBufferingUpdate2()
            }
        }
        progressTask = task
        progressActive = true
        progressTimer!!.schedule(task, 1000, 500)
    }

    fun stopProgressTimer() {
        // This is a no-op when the timer was never started or was already stopped.
        if (progressTimer == null) return
        progressActive = false
        progressTask!!.cancel()
        progressTimer!!.cancel()
        progressTask = null
        progressTimer = null
    }

    /**
     * Only onPrepared2 and onCompletion2 must be overridden; the other callbacks do nothing by
     * default.
     */
    abstract class PlaybackListener {

        abstract fun onPrepared2()
        abstract  fun onCompletion2()

        open fun onError2(error: String) {
        }

        open fun onBufferingUpdate2() {

        }

        open fun onSeekComplete2(pos: Long){

        }

        open fun onPaused() {

        }

        open fun onStopped2() {

        }

        open fun onFirstFrame() {

        }

        open fun onQualityChanged() {

        }
    }
}
