package com.midero.homeschool

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The live (K5) application: the main-thread handler, the state of the media session and floating player,
 * and the reading-pen state that screens share.
 * (Its superclass becomes HomeSchool once the J5 layer is in the build.)
 */
open class App : Application() {

    val handler: Handler = Handler(Looper.getMainLooper())

    // ---- media session and floating player
    private var sessionToken: MediaSessionCompat.Token? = null
    private var metadata: MediaMetadataCompat? = null
    private var playbackState: PlaybackStateCompat? = null
    private var mediaVisible = false
    private var playing = false
    private var floatX = -1f
    private var floatY = -1f

    // ---- reading pen
    var penMac: String? = null
        @JvmName("penMacValue") set
    var isPenPlaying = false
    private var penParsing = false
    private var parsePageShowing = false

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppRoutes.install(this)
        ARouter.init(this)
    }

    fun mainHandler(): Handler = handler

    fun postToHandler(delay: Long = 0, postAction: () -> Unit) {
        handler.postDelayed({ postAction() }, delay)
    }

    /** the token of the playing media session, or null when nothing plays */
    fun currentSession(): MediaSessionCompat.Token? = if (mediaVisible) sessionToken else null

    fun sessionToken(): MediaSessionCompat.Token? = sessionToken

    fun getSessionToken(): MediaSessionCompat.Token? = sessionToken

    fun setSessionToken(token: MediaSessionCompat.Token?) {
        sessionToken = token
    }

    fun currentMedia(): MediaMetadataCompat? = metadata

    fun getMetadata(): MediaMetadataCompat? = metadata

    fun setMetadata(metadata: MediaMetadataCompat?) {
        this.metadata = metadata
    }

    fun updateMetadata(metadata: MediaMetadataCompat?) = setMetadata(metadata)

    fun getPlaybackState(): PlaybackStateCompat? = playbackState

    fun setPlaybackState(state: PlaybackStateCompat?) {
        playbackState = state
    }

    fun isMediaActive(): Boolean = mediaVisible && metadata != null

    fun setMediaVisible(visible: Boolean) {
        mediaVisible = visible
    }

    fun setPlaying(playing: Boolean) {
        this.playing = playing
    }

    fun isPlaying(): Boolean = playing

    fun getFloatX(): Float = floatX

    fun setFloatX(x: Float) {
        floatX = x
    }

    fun getFloatY(): Float = floatY

    fun setFloatY(y: Float) {
        floatY = y
    }

    fun setParsePageShowing(showing: Boolean) {
        parsePageShowing = showing
    }

    fun isParsePageShowing(): Boolean = parsePageShowing

    fun setPenMac(mac: String?) {
        penMac = mac
    }

    fun isPenAudioPlaying(): Boolean = isPenPlaying

    fun isPenParsing(): Boolean = penParsing

    fun setPenParsing(parsing: Boolean) {
        penParsing = parsing
    }

    fun resetPenState() {
        isPenPlaying = false
        penParsing = false
        parsePageShowing = false
    }

    /** stops the media that the floating player shows, and hides it */
    fun releaseFloatingPlayer() {
        sessionToken?.let { MediaControllerCompat(this, it).transportControls.stop() }
        mediaVisible = false
        playing = false
    }

    /** forgets what belonged to the user who logged out */
    open fun clearUserData() {
        resetPenState()
        penMac = null
        metadata = null
        playbackState = null
        mediaVisible = false
        playing = false
    }

    companion object {
        @JvmStatic
        lateinit var instance: App
            private set
    }
}
