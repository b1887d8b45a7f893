/*
 * Plays one audio URL at a time through a lazily created AliVodPlayerHelper and runs a Lottie
 * animation alongside it, stopping the animation when playback completes, fails or stops. play and
 * onDestroy share a lock and a destroyed flag, so once onDestroy has run every later play call
 * does nothing. As a lifecycle observer, the controller releases the player on ON_DESTROY.
 */
package com.midero.homeschool.reading.ui

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.airbnb.lottie.LottieAnimationView
import com.midero.mediaplayer.AliVodPlayerHelper

class AudioPlayController(ctx: Context) : LifecycleObserver{
    var player: AliVodPlayerHelper? = null
        private set
    private var lottieView: LottieAnimationView? = null
    private val context = ctx
    private val lock = Any()
    @Volatile
    private var destroyed = false

    val isPlaying: Boolean
        get() = player?.isPlaying() ?: false

    fun play(url: String, lottie: LottieAnimationView?) {
        synchronized(lock) {
            if (destroyed) {
                return
            }
            // The helper is created once and reused for every later URL, including after reset.
            if (player == null) {
                player = AliVodPlayerHelper(context)
            }
            // The previous item's animation is rewound before the new view takes over, so only one
            // view shows progress at a time.
            if (lottieView != null) {
                resetAnimation()
                lottieView = null
            }
            lottieView = lottie

            // The listener is replaced on every play, and playback starts only once the source
            // reports that it is prepared.
            player!!.listener = (object : AliVodPlayerHelper.PlaybackListener() {
                override fun onCompletion2() {
                    resetAnimation()
                }

                override fun onError2(error: String) {
                    resetAnimation()
                }

                override fun onPrepared2() {
                    player?.startPlayback()
                }

                override fun onStopped2() {
                    resetAnimation()
                }
            })

            player?.prepareSource(url)
            // The animation starts right away, before the audio has been prepared.
            lottieView?.playAnimation()
        }

    }

    /**
     * Runs outside the lock and leaves destroyed false and the player reference set, so play can
     * be called again afterwards on the same helper.
     */
    fun reset() {
        resetAnimation()
        releasePlayer()

    }

    fun resetAnimation() {
        lottieView?.cancelAnimation()
        lottieView?.frame = 0
    }

    private fun releasePlayer() {
        player?.stopProgressTimer()
        player?.stopPlayback()
        player?.releasePlayer()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        synchronized(lock){
            // The flag makes repeated calls release only once, for example the direct call from a
            // closed sliding panel followed by the lifecycle event.
            if(!destroyed) {
                releasePlayer()
                lottieView = null
                destroyed = true
            }
        }
    }
}
