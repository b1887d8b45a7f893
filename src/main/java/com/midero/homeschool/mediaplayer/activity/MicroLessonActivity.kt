/*
 * Plays a lesson video in an Aliyun player view next to a web page about the same lesson, with a
 * buy dialog shown when the video is locked. Lesson info comes either as a serialized VideoInfo
 * extra or as a product id. A product id is resolved by loading the info, or else by taking the
 * first entry of the product's video list. Each path stores the info in videoInfo, sets up the
 * player and loads the page. videoInfo is the shared state: the page can replace it, a purchase
 * event can unlock it, and onDestroy saves its last position.
 */
package com.midero.homeschool.mediaplayer.activity

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.aliyun.vodplayer.media.AliyunLocalSource
import com.aliyun.vodplayer.media.IAliyunVodPlayer
import com.google.gson.JsonObject
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.discovery.biz.DiscoveryBiz
import com.midero.homeschool.discovery.biz.VideoPlayBiz
import com.midero.homeschool.feedbackcenter.activity.FAQFeedbackActivity
import com.midero.homeschool.feedbackcenter.bean.FAQPreBean
import com.midero.homeschool.main.holder.PreProductWrapper
import com.midero.homeschool.main.ui.view.CustomDialog2
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.main.webengine.WebViewHelper
import com.midero.homeschool.mediaplayer.bean.VideoInfo
import com.midero.homeschool.mediaplayer.biz.MediaBiz
import com.midero.homeschool.mediaplayer.utils.NetWatchdog
import com.midero.homeschool.mediaplayer.utils.ScreenUtil
import com.midero.homeschool.paycenter.ui.activity.SettlementBoardActivity
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.system.H5Const
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.DeviceInfoHelper
import com.midero.homeschool.util.showToastText
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.JsonConverter
import kotlinx.android.synthetic.main.activity_micro_lesson.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * 微课
 */

class MicroLessonActivity : BaseActivity() {

    /**
     * Current lesson, null until an extra or a load supplies it; the player callbacks, the page
     * URL, purchase handling and history saving all read it and do nothing, or fall back to
     * defaults, while it is null.
     */
    private var videoInfo: VideoInfo? = null

    /**
     * Assigned in setupWebView during onCreate, before any path that calls callbackToJs.
     */
    private lateinit var webViewHelper: WebViewHelper

    /**
     * Lets repeated setPlayerSource calls for a locked video raise only one buy dialog; either
     * dialog button clears it again.
     */
    private var buyDialogShown = false

    companion object {

        /**
         * With a null videoInfo the bundle is empty, so parseIntentExtras finds neither key and no
         * video is set.
         */
        fun launch(activity: BaseActivity, videoInfo: VideoInfo?) {
            val bundle = Bundle()
            if (videoInfo != null) {
                bundle.putSerializable("video_info", videoInfo)
            }
            ActivityStack.startActivity(activity, MicroLessonActivity::class.java, bundle, -1)
        }

        /**
         * Loads the info only to decide whether to open: with no network and no info a toast
         * appears and nothing starts; otherwise only the ids are passed and the activity loads the
         * info again itself.
         */
        fun launch(activity: BaseActivity, productId: String, salePackType: String) {
            VideoPlayBiz.loadVideoInfo(activity, productId, fun(videoInfo: VideoInfo?) {
                if (!NetWatchdog.isNetworkAvailable(activity) && videoInfo == null) {
                    showToastText(activity, activity.getString(R.string.net_client_no_network))
                } else {
                    // 打开视频播放
                    val bundle = Bundle()
                    if (!android.text.TextUtils.isEmpty(productId)) {
                        bundle.putString("product_id", productId)
                    }
                    if (!android.text.TextUtils.isEmpty(productId)) {
                        bundle.putString("salepack_type", salePackType)
                    }
                    ActivityStack.startActivity(activity, MicroLessonActivity::class.java, bundle, -1)
                }
            })
        }
    }

    /**
     * setupWebView runs first so the player listeners exist before parseIntentExtras may hand a
     * source to the player.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_micro_lesson)
        setupWebView()
        parseIntentExtras()
    }

    private fun parseIntentExtras() {
        val extras = intent
        // When both keys are present, video_info wins over product_id.
        if (extras.hasExtra("video_info")) {
            videoInfo = extras.getSerializableExtra("video_info") as VideoInfo
            if (videoInfo != null) {
                setPlayerSource(videoInfo!!)
                // A null productId is sent as "", and a null salesPackType turns into the text
                // "null" through toString.
                DiscoveryBiz.getInstance().submitSalesPack( this,
                    videoInfo?.productId ?: "", videoInfo?.salesPackType.toString())
            }
        } else if (extras.hasExtra("product_id")) {
            val productId = extras.getStringExtra("product_id")
            val salePackType = extras.getStringExtra("salepack_type")
            // A null result falls back to requestAllVideos; a loaded video has canPlay forced to
            // true, so this path never shows the buy dialog.
            VideoPlayBiz.loadVideoInfo(this, productId, fun(videoInfo: VideoInfo?) {
                if (videoInfo == null) {
                    requestAllVideos(productId, salePackType)
                } else {
                    this@MicroLessonActivity.videoInfo = videoInfo
                    videoInfo.canPlay = true
                    setPlayerSource(videoInfo)
                    loadWebPage()
                    DiscoveryBiz.getInstance().submitSalesPack( this,
                        this@MicroLessonActivity.videoInfo?.productId ?: "", this@MicroLessonActivity.videoInfo?.salesPackType.toString())
                }
            })
        }
    }

    /**
     * When videoInfo is still null here, loadWebPage does nothing, which is why the asynchronous
     * load paths call it again once info arrives.
     */
    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)
        loadWebPage()
    }

    /**
     * A locked video stops playback and shows the buy dialog instead of getting a source; a
     * playable one gets a local source, and the prepared listener then starts playback.
     */
    private fun setPlayerSource(videoInfo: VideoInfo) {
        if (!videoInfo.canPlay) {
            showBuyDialog()
            // Posted, so it runs on a later main-loop pass, after the stopPlayback call below has
            // already run.
            handler.post {
                aliyunPlayerView.pauseForPurchase()
            }
            aliyunPlayerView.stopPlayback()
            return
        }
        // 构建本地播放源
        val localSourceBuilder = AliyunLocalSource.AliyunLocalSourceBuilder()
        localSourceBuilder.setSource(videoInfo.videoUrl)
        localSourceBuilder.setTitle(videoInfo.videoName)
        if (!android.text.TextUtils.isEmpty(videoInfo.referer)) {
            // Referer
            aliyunPlayerView.setReferer(videoInfo.referer!!)
        }
        val localSource = localSourceBuilder.build()
        // The source is assigned in a posted task, so it takes effect after this method returns,
        // in the same order as other posted player calls.
        handler.post {
            aliyunPlayerView.localSource = localSource
        }
    }

    private fun loadWebPage() {
        videoInfo?.let {
            val urlBuilder = StringBuilder()
            val template = AppConfig.videoUrlFormat
            // The template is filled in order with productId, salesPackType, videoId and
            // catalogId; the template decides how each value appears in the URL.
            val url = String.format(template, it.productId, it.salesPackType, it.videoId, it.catalogId)
            urlBuilder.append(url)
            webView.loadUrl(urlBuilder.toString())
        }
    }

    /**
     * Used when the single-video load fails; only the first list entry is used, and a null or
     * empty list leaves the screen with no video. Its canPlay comes from the list, so a locked
     * first entry ends in the buy dialog.
     */
    private fun requestAllVideos(productId: String, salePackType: String) {
        showLoading()
        MediaBiz.INSTANCE.loadVideos(this, productId, salePackType, fun(list: List<VideoInfo>?) {
            hideLoading()
            if (list != null && list.isNotEmpty()) {
                videoInfo = list[0]
                DiscoveryBiz.getInstance().submitSalesPack( this,
                    videoInfo?.productId ?: "", videoInfo?.salesPackType.toString())
                videoInfo?.let { setPlayerSource(it) }
                loadWebPage()
            }

        })
    }

    private fun setupWebView() {
        webViewHelper = WebViewHelper(this, webView)
        webViewHelper.setEventUIHandler(object : WebViewContract.IEventUIHandler() {

            // Only type 53 is handled, carrying VideoInfo JSON from the page; every type gets an
            // empty string back.
            override fun passDataToApp(type: Int, dataJson: JsonObject?): String {
                when (type) {
                    53 -> {
                        handleVideoInfoJson(JsonConverter.getJsonString(dataJson))
                    }
                }
                return ""
            }

        })
        // keep screen on
        aliyunPlayerView.keepScreenOn = true
        // prepared listener
        aliyunPlayerView.setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener {
            // Playback starts only for a playable video, then resumes from the saved lastPosition
            // when it is above zero.
            if (videoInfo != null && videoInfo?.canPlay == true) {
                aliyunPlayerView.startPlayback()
                if (videoInfo?.lastPosition!! > 0) {
                    aliyunPlayerView.seekTo(videoInfo!!.lastPosition)
                }
            }
        })
        // complete listener
        aliyunPlayerView.setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener {

            // Completion is reported to the page so it can react to the end of playback.
            notifyWebPlaybackEnded()
        })
        // buy event
        aliyunPlayerView.setOnBuyEvent {
            openSettlementBoard()
        }
        // faq feedback
        aliyunPlayerView.faqFeedbackBtnClickListener = View.OnClickListener {
            if (videoInfo == null) {
                return@OnClickListener
            }
            val bean = FAQPreBean()
            bean.inputType = 3
            bean.productId = videoInfo!!.productId
            bean.salesPackType = videoInfo!!.salesPackType.toString()
            bean.showType = if (videoInfo!!.canPlay) 1 else 0
            bean.cellName = videoInfo!!.videoName
            FAQFeedbackActivity.start(this, bean)
        }
    }

    /**
     * Lets the page switch videos. A message with the same videoId, compared ignoring case, and
     * the same canPlay is dropped, so resending the current video does not reset the player. A
     * canPlay change alone, such as locked to unlocked, runs setPlayerSource again.
     */
    private fun handleVideoInfoJson(json: String?) {
        if (json == null) return
        // A null parse result ends the call without touching the player.
        val videoInfo = GsonHelper.fromJson2(VideoInfo::class.java, json) ?: return
        this.videoInfo?.let {
            if (it.videoId!!.equals(videoInfo.videoId!!, true) && it.canPlay == videoInfo.canPlay ) {
                return
            }
        }
        this.videoInfo = videoInfo
        setPlayerSource(videoInfo)
    }

    private fun notifyWebPlaybackEnded() {
        val json = JSONObject()
        // If put throws, the page still gets a callback, with an empty object "{}".
        try {
            json.put("status", "end")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Tells the page playback ended, with the payload {"status":"end"}.
        webViewHelper.callbackToJs(H5Const.APP_TYPE_VIDEO_PLAY_COMPLETE, json.toString())
    }

    override fun onStart() {
        super.onStart()
        updateFloatingDragger()
    }

    /**
     * Only the close control is hidden; the dragger itself stays, and immediately is not used.
     */
    override fun hideFloatingDragger(immediately: Boolean) {
        if (floatingDragger == null) return
        floatingDragger?.hideClose()
    }

    override fun onResume() {
        super.onResume()
        // The layout is recomputed on every resume, as well as on configuration and focus changes,
        // so the player size follows the current orientation.
        updatePlayerLayout()
        if (aliyunPlayerView != null) {
            aliyunPlayerView.resumePlayback()
        }
    }

    override fun onStop() {
        super.onStop()
        if (aliyunPlayerView != null) {
            // Pausing in onStop rather than onPause keeps playback running while the activity is
            // only partly covered.
            aliyunPlayerView.pausePlayback()
        }
    }

    override fun onDestroy() {
        if (aliyunPlayerView != null) {
            // Saved before release, while the player can still report currentPosition.
            saveLastPlayInfo()
            aliyunPlayerView.release()
        }
        super.onDestroy()
    }

    private fun saveLastPlayInfo() {
        // Only logged-in users get history; the position is written into videoInfo and then sent,
        // with an empty completion callback.
        if (UserBiz.getInstance().isLoggedIn && videoInfo != null) {
            videoInfo!!.lastPosition = aliyunPlayerView.currentPosition
            VideoPlayBiz.recordVideoHistory( this, videoInfo!!, fun() { })
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updatePlayerLayout()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (aliyunPlayerView != null) {
            // When the player view returns false, the activity returns false too and skips default
            // key handling; otherwise the default handling runs.
            if (!aliyunPlayerView.onKeyDown(keyCode, event)) {
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        updatePlayerLayout()
    }

    /**
     * In portrait the player is a full-width 16:9 box; for example, a 1080 px screen width gives
     * 1080 * 9 / 16 = 607.5, truncated to 607 px high. In landscape it fills its parent, with
     * immersive full screen on phones only, so tablets keep their system bars.
     */
    private fun updatePlayerLayout() {
        if (aliyunPlayerView != null) {
            val orientation = resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                // View.VISIBLE is 0, so this clears the immersive flags set in landscape.
                aliyunPlayerView.systemUiVisibility = View.VISIBLE
                val playerParams = aliyunPlayerView.layoutParams as LinearLayout.LayoutParams
                playerParams.height = (ScreenUtil.getScreenWidth(this) * 9.0f / 16).toInt()
                playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!DeviceInfoHelper.isTablet()) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    aliyunPlayerView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or       // hide nav bar
                            View.SYSTEM_UI_FLAG_FULLSCREEN or            // hide status bar
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                }
                val playerParams = aliyunPlayerView.layoutParams as LinearLayout.LayoutParams
                playerParams.height = LinearLayout.LayoutParams.MATCH_PARENT
                playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            }
        }
    }

    /**
     * Delivered on the main thread through EventBus after a purchase. Any bought product sends
     * type 7 to the page, but the video is unlocked only when the product id matches, ignoring
     * case. submitSalesPack runs for every event, even a null wrapper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProductBuySucceedMessage(preProductWrapper: PreProductWrapper?) {
        if (preProductWrapper != null && preProductWrapper.productBean != null) {
            if (webView != null) {
                webViewHelper.callbackToJs(7, "")
            }
        }
        if (preProductWrapper?.productBean != null) {
            if (videoInfo != null && preProductWrapper?.productBean?.productId.equals(videoInfo!!.productId, true)) {
                videoInfo!!.canPlay = true
                setPlayerSource(videoInfo!!)
                loadWebPage()
            }
        }
        DiscoveryBiz.getInstance().submitSalesPack( this,
            videoInfo?.productId ?: "", videoInfo?.salesPackType.toString())
    }

    /**
     * "Go buy" opens the settlement board, "not now" only clears the flag; either way the flag
     * allows the dialog to be shown again later.
     */
    private fun showBuyDialog() {
        if (buyDialogShown) {
            return
        }
        // 显示购买对话框
        CustomDialog2.showResDialog(this, R.string.buy_video_title, R.string.buy_video_content, R.string.go_buy,
                R.string.not_now2, DialogInterface.OnClickListener { dialog, which ->
            buyDialogShown = false
            openSettlementBoard()
        }, DialogInterface.OnClickListener { dialog, which ->
            buyDialogShown = false
        })
        buyDialogShown = true
    }

    private fun openSettlementBoard() {
        // Without a current video nothing opens; otherwise a null product id becomes "" and a null
        // sales pack type becomes 0.
        if (videoInfo == null) {
            return
        }
        SettlementBoardActivity.startWithProduct(
                videoInfo?.productId ?: "", videoInfo?.salesPackType ?: 0, false, 4)
    }


}
