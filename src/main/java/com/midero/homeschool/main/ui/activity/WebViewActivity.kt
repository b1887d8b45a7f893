/*
 * Hosts a web page inside the app and carries out the native requests that page sends back. Page
 * data arrives as a parcelable under "_DATA". onCreate reads it to choose the window mode and
 * wires the WebViewHelper, the pull-to-refresh view and the video player helper. The URL is loaded
 * only after the first global layout. Numeric codes from the page go through passDataToApp to the
 * player, status bar and refresh handling. Results go back to the page through callbackToJs, from
 * playback callbacks, mini-bar taps, onResume sticky events and back presses.
 */
package com.midero.homeschool.main.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.aliyun.vodplayer.media.IAliyunVodPlayer
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.midero.homeschool.App
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.bindActivityView
import com.midero.homeschool.imageprocess.DirIdHolder
import com.midero.homeschool.main.bean.WebBaseData
import com.midero.homeschool.main.holder.LoginEvent
import com.midero.homeschool.main.ui.view.CustomWebView
import com.midero.homeschool.main.ui.view.DragView
import com.midero.homeschool.main.webengine.H5Json
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.main.webengine.WebViewHelper
import com.midero.homeschool.paycenter.event.SettlementResultEvent
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.EmptyUtil
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.setFullScreen
import com.midero.homeschool.util.setStatusBarColor
import com.midero.homeschool.util.setTranslucentStatusBar
import com.midero.homeschool.util.showToastText
import com.midero.homeschool.view.HeadBarView
import com.midero.homeschool.view.PullRefreshView
import com.midero.mediaplayer.AliVodPlayerHelper
import com.midero.toolkit.util.JsonConverter

open class WebViewActivity : BaseActivity() {

    /**
     * Last title info the page reported; goBack reads its interceptBack flag.
     */
    private var webTitleInfo: WebViewContract.WebTitleInfo? = null
    lateinit var aliVodPlayerHelper: AliVodPlayerHelper

    /**
     * Playlist from the latest play request; it is replaced only when a request carries "url",
     * otherwise the previous list is kept.
     */
    private var urlList: JsonArray? = null
    protected var openNewWebPage: WebViewContract.OpenNewWebPage? = null
    protected lateinit var webViewHelper: WebViewHelper
    protected val headBarView2: HeadBarView by bindActivityView(R.id.defineHeadBarView)
    /**
     * Set by the page through setOnResumeRefreshH5 and cleared once onResume has sent callback 7.
     */
    protected var refreshOnResume: Boolean = false
    /**
     * Position in urlList of the item being played; it is reported to the page with every status
     * update.
     */
    private var pageIndex: Int = 0

    companion object {

        /**
         * The request-code argument is 1008 when the page asks for refresh and -1 otherwise;
         * clozeLastPage is passed through unchanged.
         */
        fun start(activity: BaseActivity, openNewWebPage: WebViewContract.OpenNewWebPage) {
            val bundle = Bundle()
            bundle.putParcelable("_DATA", openNewWebPage)
            val clozeLastPage = openNewWebPage.clozeLastPage
            if (openNewWebPage.refresh) {
                ActivityStack.startActivity(activity, WebViewActivity::class.java, bundle, 1008, 0, 0, 0, clozeLastPage)
            } else {
                ActivityStack.startActivity(activity, WebViewActivity::class.java, bundle, -1, 0, 0, 0, clozeLastPage)
            }
        }

        /**
         * closeLoadAnimByH5 is false here, so there is no 10 second fallback: the loading overlay
         * stays until progress reaches 100 or the page reports a title.
         */
        fun startWithUrl(activity: BaseActivity, url: String) {
            val dataObj = WebViewContract.OpenNewWebPage().apply {
                this.url = url
                this.closeLoadAnimByH5 = false
            }
            start(activity, dataObj)
        }
    }

    private val pageLoadListener = object : WebViewContract.PageLoadListener() {
        override fun onProgressChanged(progress: Int) {
            // Progress at 100 or above removes the loading overlay that onGlobalLayoutComplete set
            // up.
            if (progress >= 100) {
                findViewById<View>(R.id.loadingAnimLayout).visibility = View.GONE
            }
        }

        override fun onReceivedTitle(title: String) {
        }
    }

    /**
     * Stops the progress timer, stops playback and releases the player, hides the mini-bar and
     * rewinds pageIndex to 0. The page then gets a status report built from that stopped state.
     */
    private fun resetPlayer() {
        handler.post {
            findViewById<View>(R.id.dragPlay).visibility = View.GONE
        }
        this.pageIndex = 0
        aliVodPlayerHelper.stopProgressTimer()
        aliVodPlayerHelper.stopPlayback()
        aliVodPlayerHelper.releasePlayer()
        reportPlayStatus()
    }

    /**
     * Handles code 46. Keys read: optional "miniBar" (default false), "url" (array of strings) and
     * "title". Playback always restarts at index 0, even when the list is reused.
     */
    private fun handlePlayData(playData: JsonObject?) {
        if (playData == null) {
            return
        }
        // 先移除可移动定位播放控件
        handler.post {
            hideFloatingDragger(true)
            (application as App).releaseFloatingPlayer()
        }
        // miniBar decides whether the draggable mini-bar is shown, starting expanded in the
        // paused-icon state.
        val showMiniBar = if (playData.has("miniBar")) {
            playData["miniBar"].asBoolean
        } else {
            false
        }
        if (playData.has("url")) {
            urlList = playData["url"].asJsonArray
        }
        if (playData.has("title")) {
            handler.post {
                val textView = findViewById<TextView>(R.id.tvTitle)
                textView.text = playData["title"].asString
            }
        }

        // urlList?.get(0) expects the list to be non-empty whenever it is set.
        this.pageIndex = 0
        urlList?.get(0)?.asString?.let {
            playUrl(it)
        }
        if (showMiniBar) {
            handler.post {
                findViewById<View>(R.id.dragPlay).visibility = View.VISIBLE
                val ivPlay = findViewById<ImageView>(R.id.ivPlay)
                ivPlay.setImageResource(R.mipmap.icon_minibar_pause)
                setMiniBarState(false)
            }
        } else {
            handler.post {
                findViewById<View>(R.id.dragPlay).visibility = View.GONE
            }
        }
    }

    /**
     * Called on completion. With three URLs, finishing index 2 raises pageIndex to 3, which is not
     * below 3, so the page gets a final status and the mini-bar is hidden.
     */
    private fun playNext() {
        this.pageIndex++
        var listSize = urlList?.size() ?: 0
        if (this.pageIndex < listSize) {
            urlList?.get(this.pageIndex)?.asString?.let {
                playUrl(it)
            }
        } else {
            reportPlayStatus()
            handler.post {
                findViewById<View>(R.id.dragPlay).visibility = View.GONE
            }
        }
    }

    /**
     * The player is released here as well as in resetPlayer, so leaving the page stops any running
     * audio or video.
     */
    override fun onDestroy() {
        super.onDestroy()
        aliVodPlayerHelper.stopProgressTimer()
        aliVodPlayerHelper.stopPlayback()
        aliVodPlayerHelper.releasePlayer()
    }

    /**
     * Only hides the close control of floatingDragger; the hide argument is not used.
     */
    override fun hideFloatingDragger(hide: Boolean) {
        floatingDragger?.hideClose()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // The helper keeps the result; onResume asks hasResult() before sending the refresh
        // callback.
        webViewHelper.saveResultCode(requestCode, resultCode, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        aliVodPlayerHelper = AliVodPlayerHelper(this)
        // Without "_DATA" the activity still calls super.onCreate, as Android requires, then shows
        // a toast and finishes after 1000 ms.
        if (intent.hasExtra("_DATA")) {
            this.openNewWebPage = intent.getParcelableExtra("_DATA")
        }
        val openSpage = this.openNewWebPage
        if (openSpage == null) {
            super.onCreate(savedInstanceState)
            showToastText(this, getString(R.string.net_client_exception))
            handler.postDelayed({
                finish()
            }, 1000)
            return
        }
        // Status bar, fullscreen and orientation are all decided before super.onCreate, and the
        // layout is set only after it.
        val fullscreen = openSpage.fullScreen
        if (fullscreen) {
            setStatusBarEnabled(false)
            setFullScreen(this)
            // screenOrientation 0 gives landscape; any other value gives portrait. Pages that are
            // not fullscreen are always portrait.
            requestedOrientation = if (openSpage.screenOrientation == 0) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } else {
            // A transparent head bar forces titleBarVisible to false, so hideTitleBarMargin runs
            // below and the content moves to the top edge.
            if (openSpage.headBarTransparent) {
                setStatusBarEnabled(false)
                setTranslucentStatusBar(this)
                openSpage.titleBarVisible = false
            }
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_web_view)
        setTitle("")
        label = openSpage.name
        if (openSpage.titleBarVisible) {
            headBarView2.visibility = View.VISIBLE
        } else {
            hideTitleBarMargin()
        }
        val customWebView = findViewById<CustomWebView>(R.id.webContentView)
        webViewHelper = WebViewHelper(this, customWebView)
        webViewHelper.setPageLoadListener(pageLoadListener)
        webViewHelper.setEventUIHandler(object : WebViewContract.IEventUIHandler() {

            override fun setTitleInfo(info: WebViewContract.WebTitleInfo?) {
                storeTitleInfo(info)
                updateTitle(info)
            }

            override fun onPageStartedLoad(url: String) {
                onPageStarted(findViewById<CustomWebView>(R.id.webContentView), url)
            }

            override fun onPageFinishedLoad(url: String) {
                onPageFinished(findViewById<CustomWebView>(R.id.webContentView), url)
            }

            // Dispatches native requests from the page by numeric code; unknown codes do nothing.
            // An empty string is always returned to the page.
            override fun passDataToApp(code: Int, responseData: JsonObject?): String {
                when (code) {
                    46 -> handlePlayData(responseData)
                    48 -> resetPlayer()
                    // A zero delay still defers resetPosition to a later pass of the handler's
                    // message queue.
                    64 -> handler.postDelayed({
                        findViewById<PullRefreshView>(R.id.pullRefreshView)?.resetPosition()
                    }, 0)
                    74 -> {
                        if (responseData != null) {
                            handler.post {
                                try {
                                    // A missing "color" falls back to opaque white. A value
                                    // Color.parseColor rejects lands in the catch, which makes
                                    // only the status bar white and leaves the head bar colour
                                    // unchanged.
                                    val color = JsonConverter.getJsonValue(responseData, "color", "#FFFFFFFF")
                                    val colorValue = Color.parseColor(color)
                                    setStatusBarColor(
                                        this@WebViewActivity,
                                        colorValue
                                    )
                                    headBarView?.setBackgroundColor(colorValue)
                                } catch (e: Exception) {
                                    setStatusBarColor(
                                        this@WebViewActivity,
                                        Color.WHITE
                                    )
                                }
                            }
                        }
                    }
                }
                return ""
            }

            override fun setOnResumeRefreshH5(refresh: Boolean) {
                refreshOnResume = refresh
            }
        })
        // Dragging is turned off, so onRefresh is reached only through whatever else
        // PullRefreshView uses to trigger it.
        findViewById<PullRefreshView>(R.id.pullRefreshView).setCanDrag(false)
        findViewById<PullRefreshView>(R.id.pullRefreshView).setScrollListener(object : PullRefreshView.ScrollListener {
            override fun onDragPositionChanged(position: Int) {
            }

            override fun onScrolled(dy: Int) {
            }

            override fun onRefresh() {
                // Sends the WebBaseData snapshot to the page as callback 20.
                webViewHelper.callbackToJs(20, JsonConverter.toJsonString(WebBaseData.generate(this@WebViewActivity), true))
            }
        })

        aliVodPlayerHelper.listener = (object : AliVodPlayerHelper.PlaybackListener() {
            // Playback starts only once the source is prepared; playUrl just calls prepareSource.
            override fun onPrepared2() {
                aliVodPlayerHelper.startProgressTimer()
                aliVodPlayerHelper.startPlayback()
                reportPlayStatus()
            }

            override fun onCompletion2() {
                playNext()
            }

            override fun onError2(error: String) {
                showToastText(this@WebViewActivity, error)
            }
        })
        // Toggles play/pause. The play icon with an expanded close button means paused; the pause
        // icon with a collapsed one means playing. Either way the new state is reported.
        findViewById<ImageView>(R.id.ivPlay).setOnClickListener {
            if (aliVodPlayerHelper.isPlaying()) {
                aliVodPlayerHelper.pausePlayback()
                findViewById<ImageView>(R.id.ivPlay).setImageResource(R.mipmap.icon_minibar_play)
                setMiniBarState(true)
            } else {
                aliVodPlayerHelper.startPlayback()
                findViewById<ImageView>(R.id.ivPlay).setImageResource(R.mipmap.icon_minibar_pause)
                setMiniBarState(false)
            }
            reportPlayStatus()
        }
        findViewById<ImageView>(R.id.ivFloatClose).setOnClickListener {
            resetPlayer()
        }
    }

    override fun onResume() {
        // 使播放悬浮球 保持在最外层
        updateFloatingDragger()
        super.onResume()
        // Without page data onCreate set nothing up and the activity is finishing.
        if (openNewWebPage == null) return
        // The sticky DirIdHolder's dirId goes to the page as "activeCatalogId" in callback 21.
        EventBusHelper.withStickyEvent(DirIdHolder::class.java) {
            val obj = H5Json()
            obj.putString("activeCatalogId", it.dirId)
            webViewHelper.callbackToJs(21, obj.toString())
        }
        // Callback 7 fires only when the helper holds an activity result. Clearing refreshOnResume
        // does not stop later refreshes when the page data's refresh flag is true, because
        // shouldRefreshOnResume also reads that flag.
        if (shouldRefreshOnResume()) {
            if (webViewHelper.hasResult()) {
                webViewHelper.callbackToJs(7, "")
                refreshOnResume = false
            }
        }
        // 登陆事件
        EventBusHelper.withStickyEvent(LoginEvent::class.java) {
            // Callback 0 is sent only when the user is logged in at resume time.
            if (UserBiz.getInstance().isLoggedIn()) {
                webViewHelper.callbackToJs(0, JsonConverter.toJsonString(WebBaseData.generate(this), true))
            }
        }
        EventBusHelper.withStickyEvent(SettlementResultEvent::class.java) {
            // The settlement result also travels as callback 7, with a JSON payload instead of an
            // empty string.
            webViewHelper.callbackToJs(7, JsonConverter.toJsonString(it.result))
        }
    }

    override fun onStart() {
        super.onStart()
        updateFloatingDragger()
    }

    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)
        // While the overlay is visible it swallows every touch, so the web view under it cannot be
        // used.
        findViewById<View>(R.id.loadingAnimLayout).setOnTouchListener(ConsumeTouchListener)
        val loadAnimView = findViewById<LottieAnimationView>(R.id.loadAnimView)
        loadAnimView.repeatCount = LottieDrawable.INFINITE
        // The loading animation is loaded asynchronously from assets and loops without end once it
        // has loaded.
        LottieCompositionFactory.fromAsset(this, "AeAnimation/LoadingHula.json")
            .addListener(object : LottieListener<LottieComposition> {
                override fun onResult(composition: LottieComposition) {
                    findViewById<LottieAnimationView>(R.id.loadAnimView).setComposition(composition)
                    findViewById<LottieAnimationView>(R.id.loadAnimView).playAnimation()
                }

            })
        // The URL is loaded only now, after the first layout pass. The `!!` relies on onCreate
        // having found page data.
        this.openNewWebPage!!.run {
            webViewHelper.loadUrl(url, getHeadersMap())
            if (closeLoadAnimByH5) {
                // When the page itself is meant to dismiss the overlay, this 10 second timer hides
                // it anyway.
                handler.postDelayed({
                    findViewById<View>(R.id.loadingAnimLayout).visibility = View.GONE
                }, 10000)
            }
        }

    }

    private object ConsumeTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return true
        }
    }

    private fun shouldRefreshOnResume(): Boolean {
        // A refresh flag set on the page data, or later by updateTitle through backRefresh, makes
        // every resume a candidate for refresh.
        return refreshOnResume || openNewWebPage?.refresh == true
    }

    /**
     * Blank URLs are skipped without advancing, so the player stays idle and onCompletion does not
     * arrive for that item.
     */
    private fun playUrl(url: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        aliVodPlayerHelper.prepareSource(url)
    }

    /**
     * Gives "playing" while playing, "pause" when the player state is Paused, and "end" otherwise.
     * The page receives it as callback 30, for example {"status":"pause","index":1}.
     */
    private fun reportPlayStatus() {
        val status = if (aliVodPlayerHelper.isPlaying()) {
            "playing"
        } else {
            if (aliVodPlayerHelper.getPlayerState() == IAliyunVodPlayer.PlayerState.Paused) {
                "pause"
            } else {
                "end"
            }
        }
        val jsonObject = JsonObject().apply {
            addProperty("status", status)
            addProperty("index", this@WebViewActivity.pageIndex)
        }
        webViewHelper.callbackToJs(30, JsonConverter.toJsonString(jsonObject))
    }

    /**
     * isShow true expands the close button and false collapses it. The two width animations run
     * together for 300 ms.
     */
    private fun setMiniBarState(isShow: Boolean) {
        val closeParams = findViewById<ImageView>(R.id.ivFloatClose).layoutParams
        val dragParams = findViewById<DragView>(R.id.dragPlay).layoutParams
        val closeWrapper = WidthWrapper(findViewById<ImageView>(R.id.ivFloatClose))
        val dragWrapper = WidthWrapper(findViewById<DragView>(R.id.dragPlay))
        // 关闭按钮已处于目标状态时不执行动画
        if (isShow && closeParams.width > 0) {
            return
        }
        if (!isShow && closeParams.width == 0) {
            return
        }
        val duration = 300L
        val animationListener = AnimatorSet()
        animationListener.duration = duration
        // The close button's measured height doubles as its target width, so the button ends up
        // square.
        val mediaFloatWidth = findViewById<DragView>(R.id.dragPlay).measuredWidth
        val closeHeight = findViewById<ImageView>(R.id.ivFloatClose).measuredHeight
        val tag = ""
        val closeAnimator: ObjectAnimator
        val dragAnimator: ObjectAnimator
        if (isShow) {
            EmptyUtil.e(tag, "mediaFloatWidth=$mediaFloatWidth--closeHeight=$closeHeight")
            // Example: dragPlay 200 px wide and close 40 px high gives close 0 to 40 and dragPlay
            // 200 to 240.
            closeAnimator = ObjectAnimator.ofInt(closeWrapper, "width", 0, closeHeight)
            dragAnimator = ObjectAnimator.ofInt(dragWrapper, "width", mediaFloatWidth, mediaFloatWidth + closeHeight)
            animationListener.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    closeParams.width = closeParams.height
                    findViewById<ImageView>(R.id.ivFloatClose).layoutParams = closeParams
                    findViewById<ImageView>(R.id.ivFloatClose).requestLayout()
                    EmptyUtil.e(tag, "isShow=$isShow" + "-closeParams.width=" + closeParams.width + "--" + "dragParams.width=" + dragParams.width)
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                }
            })
        } else {
            EmptyUtil.e(tag, "mediaFloatWidth=$mediaFloatWidth")
            closeAnimator = ObjectAnimator.ofInt(closeWrapper, "width", closeHeight, 0)
            // Collapsing with the same numbers takes dragPlay 200 to 160. At the end its width
            // goes back to WRAP_CONTENT, so the layout measures it again.
            dragAnimator = ObjectAnimator.ofInt(dragWrapper, "width", mediaFloatWidth, mediaFloatWidth - closeHeight)
            animationListener.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    closeParams.width = 0
                    findViewById<ImageView>(R.id.ivFloatClose).layoutParams = closeParams
                    findViewById<ImageView>(R.id.ivFloatClose).requestLayout()
                    dragParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    findViewById<DragView>(R.id.dragPlay).layoutParams = dragParams
                    findViewById<DragView>(R.id.dragPlay).requestLayout()
                }
            })
        }
        animationListener.play(closeAnimator).with(dragAnimator)
        animationListener.start()
    }

    /** The animators' "width" property of a view: its layout width. */
    private class WidthWrapper(private val mTarget: View) {
        /**
         * The animators find this setter by reflection from the "width" property name; renaming it
         * breaks both animations.
         */
        fun setWidth(width: Int) {
            mTarget.layoutParams.width = width
            mTarget.requestLayout()
        }
    }

    override fun goBack() {
        // When the page intercepts back, it gets callback 12 and the activity stays open.
        if (webTitleInfo?.interceptBack == true) {
            webViewHelper.callbackToJs(12, "")
        } else {
            super.goBack()
        }
    }

    private fun storeTitleInfo(webTitleInfo: WebViewContract.WebTitleInfo?) {
        this.webTitleInfo = webTitleInfo
    }

    /**
     * Open so subclasses can react to title changes. It also hides the loading overlay, because a
     * title means the page has rendered.
     */
    open fun updateTitle(it: WebViewContract.WebTitleInfo?) {
        findViewById<View>(R.id.loadingAnimLayout).visibility = View.GONE
        if (it != null) {
            setTitle(it.title ?: "")
            if (!TextUtils.isEmpty(it.labelName)) {
                label = it.labelName
            }
            // backRefresh can only turn the page data's refresh flag on, never off.
            if (it.backRefresh) {
                this@WebViewActivity.openNewWebPage!!.refresh = it.backRefresh
            }
            if (it.forceInvisibleTitleBar) {
                hideTitleBarMargin()
            }
            it.feedbackData

            if ((1 != it.titleShowMode)) {
                it.titleShowMode
            }
        }
    }

    /**
     * Also clears the top margin of the pull-refresh view; the cast requires its parent to be a
     * ConstraintLayout.
     */
    private fun hideTitleBarMargin() {
        headBarView2.visibility = View.GONE
        val params = findViewById<PullRefreshView>(R.id.pullRefreshView).layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = 0
        findViewById<PullRefreshView>(R.id.pullRefreshView).layoutParams = params
    }

    /**
     * Empty hooks that subclasses can override; the event handler calls them when a page starts
     * and finishes loading.
     */
    open fun onPageFinished(view: CustomWebView, url: String) {}

    open fun onPageStarted(view: CustomWebView, url: String) {}
}
