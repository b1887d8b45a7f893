/*
 * Builds a draggable mini-player overlay and links it to a media session. The overlay is a
 * FrameLayout that holds the page content plus a floating bar. Controller callbacks store the
 * latest metadata and playback state on App, redraw the bar, and on completion or skip extras move
 * App's play queue and start the new item through playFromUri. On every layout the bar is placed
 * at the position saved on App, and that position is written back when the view detaches. A shared
 * PositionObservable lets every dragger lay itself out again and refresh from App at once. Until
 * connectSession runs, mediaController is null and every transport call does nothing.
 */
package com.midero.homeschool.mediaplayer

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.customview.widget.ViewDragHelper

import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.midero.homeschool.App
import com.midero.homeschool.R
import com.midero.homeschool.mediaplayer.activity.PlayMainActivity
import com.midero.homeschool.view.AdmireImageView
import com.midero.homeschool.view.MarqueeView
import com.midero.mediaplayer.model.AudioInfo
import com.midero.mediaplayer.playback.PlaybackManager
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.ViewClickHelper

import java.util.Observable
import java.util.Observer

/**
 * Owns one FloatingDraggedView and an optional media controller, and adds itself to the shared
 * PositionObservable in init.
 */
class FloatingDragger(context: Context, contentLayoutId: Int): Observer {
    val positionObservable = PositionObservable.getOrCreate()
    /**
     * Null until connectSession, and set back to null when close is tapped; every use goes through
     * ?., so play, pause and playFromUri do nothing while it is null.
     */
    private var mediaController: MediaControllerCompat? = null
    var floatingView: FloatingDraggedView? = null
        private set
    init {
        // Both layouts are inflated with a null root, so the layout params come from the addView
        // calls below rather than from the XML roots.
        val contentView = LayoutInflater.from(context).inflate(contentLayoutId, null)
        val floatingLayoutView = LayoutInflater.from(context)
                .inflate(R.layout.media_floating_layout, null)
        floatingView = FloatingDraggedView(context)
        // The order matters: the content becomes child 0 (contentView) and the floating bar layout
        // child 1, which hideClose, showClose and isCloseShown look up by that index.
        floatingView?.addView(contentView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        floatingView?.addView(floatingLayoutView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        // Removed again in FloatingDraggedView.onDetachedFromWindow; nothing else in this class
        // adds it back.
        positionObservable.addObserver(this)
    }

    /**
     * Returns the root FrameLayout; connectSession takes its context to build the controller.
     */
    fun getView(): View? {
        return floatingView
    }

    /** the page content that the floating player is laid over */
    fun contentView(): View? = floatingView?.getChildAt(0)

    /**
     * Sends the item's media URI, with the whole metadata under "MEDIA_INFO" in the extras; null
     * metadata sends a null URI.
     */
    private fun playFromUri(metadata: MediaMetadataCompat?) {
        val uri = metadata?.getDescription()?.getMediaUri()
        val extras = Bundle()
        extras.putParcelable("MEDIA_INFO", metadata)
        mediaController?.transportControls?.playFromUri(uri, extras)
    }

    /**
     * Registered in connectSession and removed on reconnect, on close, when the session is
     * destroyed, or by unregisterCallback.
     */
    private val callback: MediaControllerCompat.Callback = object : MediaControllerCompat.Callback() {
        override fun onExtrasChanged(extras: Bundle?) {
            super.onExtrasChanged(extras)
            if (extras == null) {
                return
            }
            // The context must be an Activity (K5 or J5) whose application is App, or this cast throws.
            val app = ((context as android.app.Activity).getApplication()) as App
            // The first matching key wins. COMPLETION and SKIP_TO_NEXT both move the queue index
            // by +1 and SKIP_TO_PREVIOUS by -1, then the new current item plays; for example,
            // index 3 becomes 4 and item 4's metadata is sent. Extras with none of these keys are
            // ignored.
            when {
                extras.containsKey("COMPLETION") -> {
                    app.playQueueManager().incrementIndex(1)
                    playFromUri(app.playQueueManager().getCurrentMetadata())
                }
                extras.containsKey("SKIP_TO_NEXT") -> {
                    app.playQueueManager().incrementIndex(1)
                    playFromUri(app.playQueueManager().getCurrentMetadata())
                }
                extras.containsKey("SKIP_TO_PREVIOUS") -> {
                    app.playQueueManager().incrementIndex(-1)
                    playFromUri(app.playQueueManager().getCurrentMetadata())
                }
            }
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            val metadataStr = if(metadata == null) "metadata is null" else metadata.getString(PlaybackManager.EXTRAS_AUDIO)
            // Storing on App first means any later refreshFromApp, in this or another dragger,
            // sees the newest metadata. markChanged only sets the observable's flag and does not
            // notify anyone.
            floatingView?.saveMetadata(metadata)
            floatingView?.updateMetadata(metadata)
            positionObservable.markChanged()
        }

        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
            // A null playback state throws NullPointerException here, before anything is stored.
            playbackState!!
            floatingView?.savePlaybackState(playbackState)
            floatingView?.updatePlaybackState(playbackState)
            positionObservable.markChanged()
        }

        override fun onSessionDestroyed() {
            super.onSessionDestroyed()
            mediaController?.unregisterCallback(this)
        }
    }

    /**
     * Parses the JSON in EXTRAS_AUDIO as AudioInfo. Null metadata or a null parse result counts
     * as unlocked.
     */
    fun isLocked(nowMetadata: MediaMetadataCompat?) : Boolean {
        var audioInfo = GsonHelper.fromJson(AudioInfo::class.java, nowMetadata?.getString(PlaybackManager.EXTRAS_AUDIO))
        if(audioInfo != null) {
           return audioInfo.isLock
        }
        return false
    }

    /**
     * Adds 0.5 before truncating, so the result rounds to the nearest pixel: 5dp at density 1.5 is
     * 7.5 + 0.5 = 8.0, which gives 8.
     */
    fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    /**
     * Inner class, so it can reach mediaController, callback, isLocked and positionObservable of
     * the outer dragger.
     */
    inner class FloatingDraggedView(context: Context): FrameLayout(context){
        val dragger: FloatingDragger
            get() = this@FloatingDragger
        lateinit var dragHelper: ViewDragHelper
        /**
         * These views are looked up in onAttachedToWindow; isLayoutReady checks only llMediaFloat,
         * because all five are set together.
         */
        lateinit var llMediaFloat: LinearLayout
        lateinit var ivPlayOrPause: ImageView
        lateinit var ivCover: AdmireImageView
        lateinit var tvTitle: MarqueeView
        lateinit var ivClose: ImageView
        /**
         * Decides whether the play button sends pause or play.
         */
        var isPlay = false
        var smooth = false
        /**
         * The metadata currently shown; updatePlaybackState does nothing until this is set.
         */
        var nowMetadata: MediaMetadataCompat? = null
        /**
         * The last playback state that was applied, so a repeated state is skipped. It starts at
         * 0, which is STATE_NONE, and showClose resets it to 0 to force the next state to repaint.
         */
        var lastState = 0

        init {
            initDragHelper()
        }

        /**
         * initialize DragHelper
         */
        fun initDragHelper() {
            // Created in init, so the touch handlers and computeScroll can use it from the first
            // event.
            dragHelper = ViewDragHelper.create(this, 1.0f, DragCallback(this))
        }

        override fun computeScroll() {
            // Each frame moves the settling view one step; invalidate asks for another frame until
            // the settle ends.
            if (dragHelper.continueSettling(true)) {
                invalidate()
            }
        }

        fun saveMetadata(metadata: MediaMetadataCompat?) {
            // Persisted on App so that refreshFromApp can restore the bar after a relayout or on
            // another page.
            val app = ((context as android.app.Activity).getApplication()) as App
            app.setMetadata(metadata)
        }

        fun savePlaybackState(playbackState: PlaybackStateCompat?) {
            val app = ((context as android.app.Activity).getApplication()) as App
            app.setPlaybackState(playbackState)
        }

        /**
         * Hides close, swaps in the loading icon and spins it at a constant speed with a linear
         * interpolator; the other states stop it with clearAnimation.
         */
        fun showLoading() {
            setCloseShow(false)
            ivPlayOrPause.setImageResource(R.mipmap.icon_minibar_loading)
            val animation = AnimationUtils.loadAnimation(context, R.anim.rotate)
            val lin = LinearInterpolator()
            animation.interpolator = lin
            ivPlayOrPause.startAnimation(animation)
        }

        /**
         * The guards run in order: views not bound, null state, same state as last time, no
         * metadata yet. lastState is updated only after all of them pass, so a BUFFERING that
         * arrives before metadata is not recorded and gets applied later by refreshFromApp.
         */
        fun updatePlaybackState(playbackState: PlaybackStateCompat?) {
            if(!isLayoutReady()) {
                return
            }
            if (playbackState == null) {
                return
            }
            if (lastState == playbackState.state) {
                return
            }
            if (nowMetadata == null){
                return
            }
            lastState = playbackState.state
            when (playbackState.state) {
                PlaybackStateCompat.STATE_PLAYING-> {
                    isPlay = true
                    // The album field is shown as the scrolling title; it falls back to an empty
                    // string.
                    tvTitle.setContent(nowMetadata?.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)?: "")
                    tvTitle.startScroll()
                    ivPlayOrPause.setImageResource(R.mipmap.icon_minibar_pause)
                    ivPlayOrPause.clearAnimation()
                    setCloseShow(false)
                }
                PlaybackStateCompat.STATE_BUFFERING -> {
                    isPlay = false
                    setCloseShow(false)
                    // While buffering, the title shows the loading text instead of the album.
                    tvTitle.setContent(context.getString(R.string.loading_music))
                    tvTitle.stopScroll()
                    showLoading()
                }
                PlaybackStateCompat.STATE_PAUSED -> {
                    isPlay = false
                    tvTitle.stopScroll()
                    ivPlayOrPause.clearAnimation()
                    setCloseShow(true)
                    ivPlayOrPause.setImageResource(R.mipmap.icon_minibar_play)
                }
                PlaybackStateCompat.STATE_STOPPED,
                PlaybackStateCompat.STATE_NONE->{
                    isPlay = false
                    tvTitle.stopScroll()
                    ivPlayOrPause.clearAnimation()
                    var isShow = true
                    // with a controller, the close button shows only when the current item is the last in the queue
                    if(mediaController != null) {
                        isShow = false
                        // Example: with queue [a, b, c], a current mediaId of "C" shows close,
                        // because the match ignores case, while "b" hides it. A null current
                        // mediaId keeps close hidden.
                        val artistId = mediaController?.getQueue()
                        nowMetadata?.description?.mediaId.also {  mMediaId ->
                            if(mMediaId == null) {
                                return@also
                            }
                            val mlastId = artistId?.lastOrNull()?.description?.mediaId ?: ""
                            isShow = mMediaId.equals(mlastId, true)
                        }
                    }
                    setCloseShow(isShow)
                    ivPlayOrPause.setImageResource(R.mipmap.icon_minibar_play)
                }
                else -> {
                    isPlay = false
                    tvTitle.stopScroll()
                    ivPlayOrPause.clearAnimation()
                    setCloseShow(true)
                }
            }
        }

        /**
         * Returns early when the bar is not visible or close is already in the wanted state.
         * Otherwise it runs two 300 ms width animators together, for close and for the bar, and a
         * listener fixes the final layout params.
         */
        private fun setCloseShow(isShow: Boolean) {
            if(llMediaFloat.visibility != View.VISIBLE) {
                return
            }
            val closeLayoutParams = ivClose.layoutParams
            val mediaLayoutParams = llMediaFloat.layoutParams
            val closeContainer = ViewWrapper(ivClose)
            val mediaContainer = ViewWrapper(llMediaFloat)
            if(isShow && ivClose.visibility == View.VISIBLE) {
                return
            }
            if(!isShow && ivClose.visibility == View.GONE) {
                return
            }
            val set = AnimatorSet()
            set.duration = 300
            // Measured sizes are read before the animation; close is treated as square, so its
            // height is used as its width. Example: bar 400, close 60: expanding goes 400→460 and
            // 0→60, collapsing goes 400→340 and 60→0.
            val mediaFloatWidth = llMediaFloat.measuredWidth
            val closeHeight = ivClose.measuredHeight
            var closeAni: ObjectAnimator
            var mediaAni: ObjectAnimator
            if(isShow) {
                closeAni = ObjectAnimator.ofInt(closeContainer, "width", 0, closeHeight)
                mediaAni = ObjectAnimator.ofInt(mediaContainer, "width", mediaFloatWidth, mediaFloatWidth + closeHeight)
                set.addListener(ExpandAnimatorListener(closeLayoutParams, mediaFloatWidth, mediaLayoutParams, isShow))
            } else {
                closeAni = ObjectAnimator.ofInt(closeContainer, "width",  closeHeight, 0)
                mediaAni = ObjectAnimator.ofInt(mediaContainer, "width", mediaFloatWidth, mediaFloatWidth - closeHeight)
                set.addListener(CollapseAnimatorListener(closeLayoutParams, mediaLayoutParams))
            }
            set.play(closeAni).with(mediaAni)
            set.start()
        }

        /**
         * At the start it hides close and pins the widths (close 0, bar at its measured width). At
         * the end it returns both to WRAP_CONTENT and shows close, so the final size comes from
         * normal layout.
         */
        private inner class ExpandAnimatorListener(mCloseLayoutParams: ViewGroup.LayoutParams, mediaFloatWidth: Int, mMediaLayoutParams: ViewGroup.LayoutParams, isShow: Boolean): Animator.AnimatorListener {
            var closeLayoutParams: ViewGroup.LayoutParams = mCloseLayoutParams
            var mediaFloatWidth: Int = mediaFloatWidth
            var mediaLayoutParams: ViewGroup.LayoutParams = mMediaLayoutParams
            var isShow: Boolean = isShow
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                closeLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
                mediaLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
                ivClose.layoutParams = closeLayoutParams
                llMediaFloat.layoutParams = mediaLayoutParams
                ivClose.setVisibility(View.VISIBLE)
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                ivClose.setVisibility(View.GONE)
                closeLayoutParams.width = 0
                mediaLayoutParams.width = mediaFloatWidth
                ivClose.layoutParams = closeLayoutParams
                llMediaFloat.layoutParams = mediaLayoutParams
            }

        }

        /**
         * Only the end matters here: close is hidden with width 0, and the bar goes back to
         * WRAP_CONTENT.
         */
        private inner class CollapseAnimatorListener(mCloseLayoutParams: ViewGroup.LayoutParams, mMediaLayoutParams: ViewGroup.LayoutParams): Animator.AnimatorListener {
            var closeLayoutParams: ViewGroup.LayoutParams = mCloseLayoutParams
            var mediaLayoutParams: ViewGroup.LayoutParams = mMediaLayoutParams
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                ivClose.setVisibility(View.GONE)
                closeLayoutParams.width = 0
                mediaLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                ivClose.layoutParams = closeLayoutParams
                llMediaFloat.layoutParams = mediaLayoutParams
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        }

        fun updateMetadata(metadata: MediaMetadataCompat?) {
            if(!isLayoutReady()) {
                return
            }
            if(metadata == null) {
                return
            }
            // Metadata equal to what is already shown is skipped, so the title and cover are not
            // reloaded.
            if(nowMetadata != null && nowMetadata == metadata) {
                return
            }
            nowMetadata = metadata
            smooth = false
            tvTitle.setContent(metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)?: "")
            if(isLocked(nowMetadata)) {
                // For a locked item, BroadcastRunnable(this) is posted to run on this view after
                // 1000 ms, and a lock overlay is drawn over the cover; unlocked items get a
                // transparent overlay.
                postDelayed(BroadcastRunnable(this), 1000)
                (ivCover.hierarchy as GenericDraweeHierarchy).setOverlayImage(
                        resources.getDrawable(R.mipmap.ic_mini_player_lock))
            } else {
                (ivCover.hierarchy as GenericDraweeHierarchy).setOverlayImage(
                        resources.getDrawable(R.color.transparent))
            }
            ivCover.setImage(metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI))
            // requestLayout leads to onLayout, which places the bar again and refreshes from App.
            requestLayout()
            invalidate()
        }

        fun isLayoutReady(): Boolean {
            return ::llMediaFloat.isInitialized
        }

        /**
         * Metadata is applied before the state because updatePlaybackState does nothing without
         * nowMetadata.
         */
        fun refreshFromApp() {
            val app = ((context as android.app.Activity).getApplication()) as App
            updateMetadata(app.getMetadata())
            updatePlaybackState(app.getPlaybackState())
        }


        /**
         * Uses App's saved position; (-1, -1) means none is saved and gives x 0 and y equal to the
         * screen height minus 200dp. Example: height 1920 at density 3 gives top 1920 - 600 =
         * 1320. Only both coordinates at -1 trigger the default.
         */
        fun layoutFloating() {
            val app = ((context as android.app.Activity).getApplication()) as App
            var floatingX = app.getFloatX()
            var floatingY = app.getFloatY()
            var left = floatingX.toInt()
            var top = floatingY.toInt()
            if (floatingX == -1f && floatingY == -1f) {
                floatingX = 0f
                left = floatingX.toInt()
                val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val outMetrics = DisplayMetrics()
                wm.defaultDisplay.getMetrics(outMetrics)
                floatingY = (outMetrics.heightPixels - dpToPx(context, 200f)).toFloat()
                top = floatingY.toInt()
            }
            // Right and bottom come from the measured size, so this must run after measuring,
            // which is why onLayout calls it.
            var right = left + llMediaFloat.measuredWidth
            var bottom = top + llMediaFloat.measuredHeight
            llMediaFloat.layout(left, top, right, bottom)
        }

        protected override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            llMediaFloat = findViewById(R.id.ll_media_float)
            ivPlayOrPause = findViewById(R.id.iv_float_play)
            tvTitle = findViewById(R.id.tv_float_title)
            ivClose = findViewById(R.id.iv_float_close)
            ivCover = findViewById(R.id.iv_float_cover)
            // Debounced to 1000 ms. Locked items ignore the tap. Otherwise each tap reconnects to
            // App's session token, then pauses or plays depending on isPlay.
            ViewClickHelper.bindDebouncedClick(ivPlayOrPause, 1000) {
                if (isLocked(nowMetadata)) {
                    return@bindDebouncedClick
                }
                var app = ((context as android.app.Activity).getApplication()) as App
                connectSession(app.getSessionToken())
                if(isPlay) {
                    mediaController?.transportControls?.pause()
                } else {
                    mediaController?.transportControls?.play()
                }
            }
            ViewClickHelper.bindClick(ivCover) {
                // The cover and the title both open the main player page with the current media
                // id, which is null when no metadata is shown.
                PlayMainActivity.start(context as android.app.Activity, "", nowMetadata?.description?.mediaId)
            }
            ViewClickHelper.bindClick(tvTitle) {
                PlayMainActivity.start(context as android.app.Activity, "", nowMetadata?.description?.mediaId)
            }
            ViewClickHelper.bindClick(ivClose) {
                // hideClose hides the whole floating bar, not only the close icon. The player is
                // then closed on App and the controller is dropped, so later transport calls do
                // nothing until a reconnect.
                hideClose()
                var app = ((context as android.app.Activity).getApplication()) as App
                app.closePlayer()
                mediaController?.unregisterCallback(callback)
                mediaController = null
            }

        }

        protected override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            // Saves the position first, so the next layoutFloating restores it, then takes this
            // dragger off the shared observable.
            savePosition()
            positionObservable.deleteObserver(this@FloatingDragger)
        }

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            // ViewDragHelper alone decides whether a gesture is taken away from the children.
            return dragHelper.shouldInterceptTouchEvent(ev)
        }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            // Children are laid out normally first, then layoutFloating moves the bar, and
            // refreshFromApp repaints it from App's state.
            super.onLayout(changed, left, top, right, bottom)
            layoutFloating()
            refreshFromApp()
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            dragHelper.processTouchEvent(event)
            // Returning true claims every touch stream that reaches this view, so the helper sees
            // whole gestures.
            return true
        }

        fun savePosition() {
            // x and y include translation, matching the left and top values that layoutFloating
            // reads back.
            val floatingX = llMediaFloat.x
            val floatingY = llMediaFloat.y
            val app = ((context as android.app.Activity).getApplication()) as App
            app.setFloatX(floatingX)
            app.setFloatY(floatingY)
        }

    }

    /**
     * Child 1 is the whole floating bar layout, so this hides the entire mini player.
     */
    fun hideClose() {
        val closeView = floatingView?.getChildAt(1)
        if(closeView != null && View.GONE == closeView.visibility) {
            return
        }
        closeView?.setVisibility(View.GONE)
    }

    fun isCloseShown(): Boolean {
        val closeView = floatingView?.getChildAt(1)
        // INVISIBLE counts as not shown; only VISIBLE returns true.
        return closeView != null && closeView.visibility == View.VISIBLE
    }

    fun showClose() {
        val closeView = floatingView?.getChildAt(1)
        if(closeView != null && View.VISIBLE == closeView.visibility) {
            return
        }
        closeView?.setVisibility(View.VISIBLE)
        // Resetting lastState lets the stored state repaint even when it equals the last one
        // applied.
        floatingView?.lastState = 0
        floatingView?.refreshFromApp()
    }

    /**
     * Only the callback is removed; the controller reference is kept.
     */
    fun unregisterCallback() {
        if (mediaController == null) {
            return
        }
        mediaController?.unregisterCallback(callback)
    }

    fun connectSession(sessionToke: MediaSessionCompat.Token?) {
        // a session token is required
        sessionToke!!
        // Any old callback is removed and the old controller dropped. A new controller is built
        // from the view's context, set as the Activity's media controller, given the callback, and
        // its current metadata is pushed to the bar. If RemoteException is thrown, it is printed
        // and mediaController stays null.
        try {
            if (mediaController != null) {
                mediaController?.unregisterCallback(callback)
            }
            mediaController = null
            mediaController = MediaControllerCompat(getView()?.context, sessionToke)
            MediaControllerCompat.setMediaController((getView()?.context as Activity), mediaController)
            mediaController?.registerCallback(callback)
            floatingView?.updateMetadata(mediaController?.getMetadata())
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    private class ViewWrapper(mTarget: View)

    /**
     * markChanged only raises the changed flag; notifyChanged raises it and calls update on every
     * registered dragger.
     */
    class PositionObservable: Observable() {
        fun markChanged() {
            setChanged()
        }

        /** flags a change and tells every dragger at once */
        fun notifyChanged() {
            setChanged()
            notifyObservers()
        }

        companion object {

            var instance: PositionObservable? = null

            /**
             * Created on the first call; later calls return the same instance.
             */
            fun getOrCreate(): PositionObservable {
                if (instance == null) {
                    instance = PositionObservable()
                }
                return instance as PositionObservable
            }
        }

    }

    /**
     * The argument is ignored: the bar is laid out again at App's saved position and repainted
     * from App's stored metadata and state.
     */
    override fun update(o: Observable, arg: Any?) {
        floatingView?.layoutFloating()
        floatingView?.refreshFromApp()
    }

}
