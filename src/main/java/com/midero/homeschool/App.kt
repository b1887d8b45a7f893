package com.midero.homeschool

import android.content.ComponentName
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.midero.mediaplayer.MediaNotificationManager
import com.midero.mediaplayer.playback.PlayQueueManager

/**
 * The live (K5) application: the main-thread handler, the state of the media session and floating player,
 * and the reading-pen state that screens share.
 * It extends J5's HomeSchool, whose session token, current music and floating position it shares.
 */
open class App : HomeSchool() {

    val handler: Handler = Handler(Looper.getMainLooper())

    // ---- media session and floating player
    private var mediaVisible = false
    private var playing = false
    private val playQueueManager = PlayQueueManager()
    private var mediaBrowser: MediaBrowserCompat? = null
    private var tokenCallback: TokenCallback? = null

    // ---- the QQ wallet payment that waits for Mobile QQ's answer, and the user's location
    private var qqWalletPayManager: Any? = null
    private val locationInfo = LocationInfo()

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

    fun currentMedia(): MediaMetadataCompat? = currentMusic

    /** the audio playlist that the player screen fills and the floating player steps through */
    fun playQueueManager(): PlayQueueManager = playQueueManager

    /** the browser of the app's music service; its session token is kept once it connects */
    fun mediaBrowser(): MediaBrowserCompat {
        return mediaBrowser ?: MediaBrowserCompat(this,
                ComponentName(this, "com.midero.mediaplayer.MusicService"),
                BrowserConnectionCallback(), null).also { mediaBrowser = it }
    }

    /** told once, with the session token, when the browser has connected */
    fun setTokenCallback(callback: TokenCallback?) {
        tokenCallback = callback
    }

    /** playing goes on when the player screen closes, in the floating player */
    fun keepPlaying(): Boolean = playing

    /** stops the music service's playback and hides the floating players */
    fun closePlayer() {
        sessionToken?.let { MediaControllerCompat(this, it).transportControls.stop() }
        mediaVisible = false
        playing = false
        sendBroadcast(Intent(MediaNotificationManager.playerClosedAction()))
    }

    private inner class BrowserConnectionCallback : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            sessionToken = mediaBrowser?.sessionToken
            mediaVisible = true
            val callback = tokenCallback
            tokenCallback = null
            callback?.onTokenReady(sessionToken)
        }

        override fun onConnectionSuspended() {
            sessionToken = null
        }

        override fun onConnectionFailed() {
            sessionToken = null
        }
    }

    interface TokenCallback {
        fun onTokenReady(token: MediaSessionCompat.Token?)
    }

    fun registerQQWalletPayManager(manager: Any?) {
        qqWalletPayManager = manager
    }

    fun getLocationInfo(): LocationInfo = locationInfo

    fun getLocation(): LocationInfo = locationInfo

    /** the city and district of the last location fix; empty until one arrives */
    class LocationInfo {
        private var cityValue = ""
        private var districtValue = ""

        val city: String
            get() = cityValue

        val district: String
            get() = districtValue

        fun setCity(city: String?) {
            cityValue = city ?: ""
        }

        fun setDistrict(district: String?) {
            districtValue = district ?: ""
        }
    }

    fun getMetadata(): MediaMetadataCompat? = currentMusic

    fun setMetadata(metadata: MediaMetadataCompat?) {
        this.currentMusic = metadata
    }

    fun updateMetadata(metadata: MediaMetadataCompat?) = setMetadata(metadata)

    fun getPlaybackState(): PlaybackStateCompat? = currentMusicState

    fun setPlaybackState(state: PlaybackStateCompat?) {
        currentMusicState = state
    }

    fun isMediaActive(): Boolean = mediaVisible && currentMusic != null

    fun setMediaVisible(visible: Boolean) {
        mediaVisible = visible
    }

    fun setPlaying(playing: Boolean) {
        this.playing = playing
    }

    fun isPlaying(): Boolean = playing

    fun getFloatX(): Float = floating_x

    fun setFloatX(x: Float) {
        floating_x = x
    }

    fun getFloatY(): Float = floating_y

    fun setFloatY(y: Float) {
        floating_y = y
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
        currentMusic = null
        currentMusicState = null
        mediaVisible = false
        playing = false
    }

    companion object {
        @JvmStatic
        lateinit var instance: App
            private set
    }
}
