/*
 * Runs a recitation session: a web page shows the text and guide, while the oral-evaluation SDK
 * records the child and scores the speech against the expected reading. A tap on rlStarOrEnd goes
 * through toggleRecite, which either builds the expected text from ReciteViewModel.SHARE and
 * starts the SDK plus a one-second timer, or stops the SDK. The SDK answers through the ICallback
 * methods: onStop hands the result and elapsed time to ReciteResultActivity, and onError restores
 * the controls. Click handlers, dialogs, lifecycle methods and the timer thread all read the flags
 * reciting, timeoutShown and canResume to decide what to cancel and which dialog to show. The page
 * calls in through passDataToApp with codes 44 and 80, and the activity calls the page with codes
 * 10 and 40.
 */
package com.midero.homeschool.recite.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.google.gson.JsonObject
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.PermissionHelper
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.view.CustomDialog2
import com.midero.homeschool.main.ui.view.CustomWebView
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.main.webengine.WebViewHelper
import com.midero.homeschool.prestudy.ui.voiceanimation.VoiceAnimator
import com.midero.homeschool.recite.model.ReciteResultBean
import com.midero.homeschool.recite.viewmodel.ReciteViewModel
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.CommonUtils
import com.midero.homeschool.util.setStatusBarColor
import com.midero.homeschool.util.showToastText
import com.midero.toolkit.util.toJsonTree2
import com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK
import com.unisound.edu.oraleval.sdk.sep15.OralEvalSDKFactory
import com.unisound.edu.oraleval.sdk.sep15.SDKError
import com.unisound.edu.oraleval.sdk.sep15.utils.OralEvalEnum
import kotlinx.android.synthetic.main.activity_recite_main.*
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlin.LazyThreadSafetyMode

class ReciteMainActivity : BaseActivity(), IOralEvalSDK.ICallback {

    /**
     * Non-null only while an evaluation runs. toggleRecite reads null as "start" and non-null as
     * "stop", and onStop, onError and onCancel all clear it.
     */
    private var oralEvalSdk: IOralEvalSDK?=null

    /**
     * Rebuilt by startTimer after stopTimer clears it, because a cancelled TimerTask cannot be
     * scheduled again.
     */
    private var timerTask: TimerTask?=null

    /**
     * Milliseconds since the current recitation started. Each timer tick adds 1000 on the timer
     * thread, and the total reaches the result screen as usedTime.
     */
    private var elapsedTime = 0L
    //是否正在背诵
    private var reciting=false
    //是否正在显示：超过背诵时限的对话框
    private var timeoutShown=false

    private lateinit var webViewHelper: WebViewHelper

    /**
     * Last SDK result and its URL; a null from the SDK is stored as an empty string.
     */
    private var result: String=""
    private var resultUrl: String=""

    /**
     * Created at construction, but stopTimer cancels it and sets it to null, so every start after
     * a stop gets a fresh Timer. A cancelled Timer cannot schedule again.
     */
    private var timer: Timer? = Timer()
    //控制onRestart时是否弹出背诵被中断的对话框
    private var canResume=true

    private val reciteViewModel: ReciteViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this).get(ReciteViewModel::class.java)
    }

    /**
     * Returns the screen to its not-yet-started state; the retry buttons of the interrupted and
     * timeout dialogs use it. toggleVoiceIcon flips rather than sets, so this expects the icon to
     * still show the stop state. Reloading the page discards the previous attempt.
     */
    private fun resetToStart() {
        //1.设置标记、移除定时器
        reciting = false
        oralEvalSdk?.cancel()
        oralEvalSdk = null
        stopTimer()
        findViewById<VoiceAnimator>(R.id.voiceLeft).visibility = View.GONE
        findViewById<VoiceAnimator>(R.id.voiceRight).visibility = View.GONE
        //2.保证语音图标回退到开始背诵
        toggleVoiceIcon()
        //3.恢复引导提示
        findViewById<TextView>(R.id.tvTip).setText(R.string.recite_guide_start)
        findViewById<FrameLayout>(R.id.flGuide).visibility = View.VISIBLE
        //4.重置页面
        webViewHelper.loadUrl(AppConfig.getReciteUrl())
    }

    private fun initViews() {
    }

    /**
     * Starts the guide animation once layout is done. The composition loads asynchronously from
     * assets, and once loaded it loops with no end.
     */
    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)
        val lottAnim = findViewById<LottieAnimationView>(R.id.animView)
        lottAnim.repeatCount = LottieDrawable.INFINITE
        LottieCompositionFactory.fromAsset(this, "AeAnimation/AniGuidance.json")
            .addListener(object : LottieListener<LottieComposition> {
                override fun onResult(composition: LottieComposition) {
                    findViewById<LottieAnimationView>(R.id.animView).setComposition(composition)
                    findViewById<LottieAnimationView>(R.id.animView).playAnimation()
                }
            })
    }

    companion object {
        /**
         * Constant switch. When true, the SDK may fall back to offline evaluation after a failed
         * server connection, and onDestroy cleans up the offline engine.
         */
        private val useOfflineSdk=false

        /**
         * Opens this screen with an empty bundle through ActivityStack.
         */
        fun start(activity: BaseActivity) {
            val bundle = Bundle()
            ActivityStack.startActivity(
                activity,
                ReciteMainActivity::class.java,
                bundle,
                -1,
                0,
                0,
                0,
                false
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-enables the start/stop button that the stop branch of toggleRecite disables, so the
        // button works again on return from the result screen.
        findViewById<RelativeLayout>(R.id.rlStarOrEnd)?.isEnabled = true
    }

    /*======================================语音评测Callback=========================================*/
    override fun onStartOralEval() {
    }

    /**
     * Called when evaluation fails; runOnUiThread moves the view work to the UI thread. The icon
     * flips only if reciting is still true, because a user-initiated stop has already cleared the
     * flag and flipped the icon in the click handler.
     */
    override fun onError(
        oralEvalSDK: IOralEvalSDK?,
        sdkError: SDKError?,
        offlineSDKError: IOralEvalSDK.OfflineSDKError?
    ) {
        oralEvalSdk = null
        runOnUiThread {
            hideLoading()
            stopTimer()
            if (reciting) {
                reciting = false
                toggleVoiceIcon()
            }
            findViewById<VoiceAnimator>(R.id.voiceLeft).visibility = View.GONE
            findViewById<VoiceAnimator>(R.id.voiceRight).visibility = View.GONE
            // Undoes the disable done by the stop branch of toggleRecite.
            findViewById<RelativeLayout>(R.id.rlStarOrEnd)?.isEnabled = true
        }
    }

    override fun onCancel() {
        /*
         * callback from user cancel
         */
        oralEvalSdk = null
    }

    /**
     * Drives both voice animators from the SDK volume. Readings below 20 are ignored, so the bars
     * keep their last value. Other readings are divided by 20; for example, volume 60 gives 3.0.
     */
    override fun onVolume(oralEvalSDK: IOralEvalSDK?, volume: Int) {
        if (volume < 20) {
            return
        }
        findViewById<VoiceAnimator>(R.id.voiceLeft).value = volume / 20f
        findViewById<VoiceAnimator>(R.id.voiceRight).value = volume / 20f
    }

    //无效
    override fun onStart(oralEvalSDK: IOralEvalSDK?, audioDataLength: Int) {
    }

    //无效
    override fun onAsyncResult(oralEvalSDK: IOralEvalSDK?, result: String?) {
    }


    //无效
    override fun onAudioData(oralEvalSDK: IOralEvalSDK?, data: ByteArray?, offset: Int, length: Int) {
    }

    //无效
    override fun onOpusData(oralEvalSDK: IOralEvalSDK?, data: ByteArray?, offset: Int, length: Int) {
    }

    /**
     * Final SDK callback after a stop. It saves the text and URL, with null turned into an empty
     * string, and packs them with elapsedTime, which stopTimer froze at the moment of stopping. It
     * then opens ReciteResultActivity. Only hideLoading is posted to the UI thread.
     */
    override fun onStop(
        oralEvalSDK: IOralEvalSDK?,
        result: String?,
        isFinal: Boolean,
        resultUrl: String?,
        reason: IOralEvalSDK.EndReason?
    ) {
        runOnUiThread{hideLoading()}
        oralEvalSdk = null
        this.result = result ?: ""
        this.resultUrl = resultUrl ?: ""
        val resultBean = ReciteResultBean()
        resultBean.result = this.result
        resultBean.resultUrl = this.resultUrl
        resultBean.usedTime = elapsedTime
        ReciteResultActivity.start(this, resultBean)
    }

    /*======================================Lifecycle================================================*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A RESULT_OK return clears canResume, which onRestart checks. onStop sets it back to true
        // each time the activity leaves the foreground.
        super.onActivityResult(requestCode, resultCode, data)
        // In that case the interrupted dialog in onRestart is suppressed.
        if (resultCode == RESULT_OK) {
            canResume = false
        }
    }

    /**
     * Leaving the foreground mid-recitation cancels the SDK and the timer but leaves reciting
     * true. That flag is how onRestart detects the interruption.
     */
    override fun onStop() {
        super.onStop()
        canResume = true
        if (reciting) {
            oralEvalSdk?.cancel()
            stopTimer()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Shown only when a recitation was cut off by onStop and canResume is still set. The first
        // button restarts through resetToStart; the second closes the screen.
        if(canResume && reciting){
            CustomDialog2.showTextDialog(
                this,
                "",
                "背诵被中断",
                "重新背诵",
                "退出",
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        resetToStart()
                    }
                },
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        finish()
                    }
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer here as well, so its thread does not keep ticking after the activity is
        // destroyed.
        stopTimer()
        if (useOfflineSdk) {
            OralEvalSDKFactory.cleanupOfflineSDK(this)
        }
    }

    /*======================================主正文===================================================*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_recite_main)
        // Requests the microphone permission up front. The click handler checks again, since the
        // user may have refused it here.
        if (!PermissionHelper.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            PermissionHelper.requestPermission(this, Manifest.permission.RECORD_AUDIO)
        }

        initWebView()
        initViews()
        voiceLeft.setAnimationMode(VoiceAnimator.AnimationMode.ANIMATION)
        voiceRight.setAnimationMode(VoiceAnimator.AnimationMode.ANIMATION)

        // The page load ends in setTitleInfo calling hideLoading, which pairs with the showLoading
        // at the end of onCreate.
        webViewHelper.loadUrl(AppConfig.getReciteUrl())
        webContent.isClickable = true
        ivBack.setOnClickListener {
            goBack()
        }
        rlStarOrEnd.setOnClickListener {
            if (!PermissionHelper.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                PermissionHelper.requestPermission(this, Manifest.permission.RECORD_AUDIO)
            } else {
                // Captures whether this tap is a start before toggleRecite changes oralEvalSdk. If
                // a start was refused because the text was empty, reciting stays false and the
                // return skips the icon flip. On a stop, reciting is also false, but starting is
                // false too, so the icon flips back to the start state.
                val starting = oralEvalSdk == null
                toggleRecite()
                if (starting && !reciting) return@setOnClickListener
                toggleVoiceIcon()

                //响应用户对背诵事件，表示开始背诵，隐藏guide
                findViewById<FrameLayout>(R.id.flGuide).visibility = View.GONE
                // The page receives code 40 on every accepted start and on every stop.
                webViewHelper.callbackToJs(40,"")
            }
        }
        showLoading()
    }

    @SuppressLint("RestrictedApi")
    override fun goBack() {
        // While reciting, back asks for confirmation. The continue button does nothing. The quit
        // button tears the session down like the first two steps of resetToStart, then closes the
        // activity.
        if (!reciting) {
            super.goBack()
        } else {
            CustomDialog2.showResDialog(
                this,
                R.string.quit_recite,
                R.string.quit_recite_tips,
                R.string.recite_continue,
                R.string.quit,
                NoOpClickListener,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {

                        //1.设置标记、移除定时器
                        reciting = false
                        oralEvalSdk?.cancel()
                        oralEvalSdk = null
                        stopTimer()
                        findViewById<VoiceAnimator>(R.id.voiceLeft).visibility = View.GONE
                        findViewById<VoiceAnimator>(R.id.voiceRight).visibility = View.GONE
                        //2.保证语音图标回退到开始背诵
                        toggleVoiceIcon()
                        finish()
                    }
                })
        }
    }


    /**
     * Handles page code 80. A "show" value of true shows the guide with the hide hint. Anything
     * else, including a missing field or null data, hides the guide and restores the start hint.
     * The view changes go through handler.post.
     */
    private fun updateGuide(data: JsonObject?) {
        val showGuide = data?.get("show")?.asBoolean
        handler.post {
            if (showGuide == true) {
                findViewById<TextView>(R.id.tvTip).setText(R.string.recite_guide_hide)
                findViewById<FrameLayout>(R.id.flGuide).visibility = View.VISIBLE
            } else {
                findViewById<FrameLayout>(R.id.flGuide).visibility = View.GONE
                findViewById<TextView>(R.id.tvTip).setText(R.string.recite_guide_start)
            }
        }
    }


    /**
     * setCanceledOnTouchOutside(false) forces a choice between retry and leave. timeoutShown stays
     * true while the dialog is up, which keeps further timer ticks from posting another one.
     */
    private fun showTimeoutDialog() {

        val dialogBuilder = CustomDialog2.Builder(this)
        dialogBuilder.setTitle(R.string.recite_timeout)
        dialogBuilder.setMessage(R.string.recite_timeout_tips)
        dialogBuilder.setPositiveButton(R.string.recite_retry, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {

                timeoutShown = false
                resetToStart()
            }
        })
        dialogBuilder.setNegativeButton(R.string.out, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {

                timeoutShown = false
                oralEvalSdk?.cancel()
                stopTimer()
                finish()
            }
        })
        val dialog = dialogBuilder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        timeoutShown = true
    }

    /**
     * Resets elapsedTime and schedules a tick every 1000 ms with no initial delay, so the first
     * tick already sets 1000. The task runs on the Timer's own thread, which is why the dialog
     * goes through runOnUiThread.
     */
    private fun startTimer() {
        elapsedTime = 0
        if (timer == null) timer = Timer()
        if (timerTask == null) {
            timerTask = object : TimerTask() {
                override fun run() {
                    elapsedTime += 1000
                    // 10 * 60000 is 600000 ms, or ten minutes, so the 600th tick reaches it. The
                    // check repeats on every later tick until timeoutShown becomes true.
                    if (elapsedTime >= 10 * 60000 && !timeoutShown) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                showTimeoutDialog()
                            }
                        })
                    }
                }
            }
        }
        timer!!.schedule(timerTask, 0, 1000)
    }

    /**
     * Skips any field that is already null, so a second call, such as onError after a user stop,
     * does nothing more.
     */
    private fun stopTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        if (timerTask != null) {
            timerTask!!.cancel()
            timerTask = null
        }
    }


    /**
     * Flips between two states based on ivVoice visibility: hidden becomes shown with recite_start
     * text, and shown becomes hidden with recite_stop text. It never reads reciting, so callers
     * must keep the calls paired with the real session state.
     */
    private fun toggleVoiceIcon() {
        val ivVoiceV = findViewById<ImageView>(R.id.ivVoice)
        if (ivVoiceV.visibility == View.GONE) {
            ivVoiceV.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvOption).setText(R.string.recite_start)
        } else {
            ivVoiceV.visibility = View.GONE
            findViewById<TextView>(R.id.tvOption).setText(R.string.recite_stop)
        }
    }


    private fun initWebView() {
        val webView = findViewById<CustomWebView>(R.id.webContent)
        webViewHelper = WebViewHelper(this, webView)
        // passDataToApp answers code 44 by sending pinyin and code 80 by updating the guide. It
        // ignores other codes and always returns an empty string.
        webViewHelper.setEventUIHandler(object : WebViewContract.IEventUIHandler() {
            override fun setTitleInfo(uiInfo: WebViewContract.WebTitleInfo?) {
                super.setTitleInfo(uiInfo)
                //成功走到这里，表示网页初始化完成
                hideLoading()

            }

            override fun passDataToApp(codeId: Int, jsObject: JsonObject?): String {
                when (codeId) {
                    44 -> {
                        sendPinyinToWeb()
                    }
                    80 -> {
                        updateGuide(jsObject)
                    }
                    else -> {
                    }
                }
                return ""
            }
        })
        // The same #FFFCF6 colour is applied to the status bar and the WebView, and injected into
        // the page.
        setStatusBarColor(this, Color.parseColor("#FFFCF6"))
        findViewById<CustomWebView>(R.id.webContent).setBackgroundColor(Color.parseColor("#FFFCF6"))
        CustomWebView.injectBackgroundColor(findViewById(R.id.webContent), "#FFFCF6");
    }

    /**
     * Builds SDK start settings for the expected text, punctuation included. The socket timeout is
     * 5 * 60 * 1000 = 300000 ms. Silence detection is switched off, although both 5000 ms VAD
     * values are still set.
     */
    private fun buildStartConfig(content: String): OralEvalSDKFactory.StartConfig {

        // 背诵的原文 包括标点符号的
        val sConfig = OralEvalSDKFactory.StartConfig(content)
        sConfig.setSocket_timeout(
            5 * 60 * 1000
        )// socket链接超时时间 单位：毫秒
        // 是否打开静音检测
        sConfig.setVadEnable(false)
        // 静音检测时间，xx毫秒没人声则返回
        sConfig.setVadAfterMs(1000 * 5)
        // 静音检测时间，人声前至少xx毫秒必须为静音
        sConfig.setVadBeforeMs(1000 * 5)
        sConfig.setOralEvalMode(OralEvalEnum.OnlineCH)
        if (useOfflineSdk) {
            sConfig.set_useOfflineWhenFailedToConnectToServer(true)
        }
        sConfig.setBufferLog(true)

        //是否发送mp3协议音频流
        sConfig.setMp3Audio(false)
        sConfig.setServiceType("E")
        sConfig.setScoreAdjuest(1.9f)
        return sConfig
    }


    /**
     * Starts or stops depending on oralEvalSdk. On start in part mode, each partList entry picks a
     * line of reciteBean.reading, and a missing line becomes an empty string. Otherwise the whole
     * reading is used. Either way, CommonUtils.joinLines joins the lines. Empty text shows a toast
     * and changes nothing.
     */
    private fun toggleRecite() {
        if (oralEvalSdk == null) {

            //通过分段模式拿到eval文本
            var evalTxt = if(ReciteViewModel.SHARE.partList.size>0){
                val partReadings = ArrayList<String>().apply {
                    ReciteViewModel.SHARE.partList.forEach {
                        add(ReciteViewModel.SHARE.reciteBean?.reading?.get(it)?: "")
                    }
                }
                CommonUtils.joinLines(partReadings)
            }else{
                //通过整诗模式拿到eval文本
                CommonUtils.joinLines(ReciteViewModel.SHARE.reciteBean?.reading)
            }

            if (TextUtils.isEmpty(evalTxt)) {
                showToastText(this, "服务器背诵数据错误！")
                return
            }
            //开始背诵了
            oralEvalSdk =
                OralEvalSDKFactory.start(this, buildStartConfig(evalTxt), this)

            startTimer()
            findViewById<VoiceAnimator>(R.id.voiceLeft).visibility = View.VISIBLE
            findViewById<VoiceAnimator>(R.id.voiceRight).visibility = View.VISIBLE
            reciting = true
        } else {
            // Stop path. Loading stays up until onStop or onError hides it. The button stays
            // disabled until onError or onResume, so another tap cannot call stop before the SDK
            // answers.
            showLoading()
            reciting = false
            //方案一 加锁
            rlStarOrEnd!!.isEnabled=false
            oralEvalSdk!!.stop()

            stopTimer()
            //方案二 延迟300ms
            handler.postDelayed({
                findViewById<VoiceAnimator>(R.id.voiceLeft).visibility = View.GONE
                findViewById<VoiceAnimator>(R.id.voiceRight).visibility = View.GONE
            }, 300)
        }
    }

    /**
     * Handles page code 44 by sending the shared bean's pinyin object to the page with code 10.
     * For part recitation, a "paragraph" entry holding partList is added first. The cast does not
     * copy, so this entry is written into the bean's own JsonObject.
     */
    private fun sendPinyinToWeb() {
        //PINYIN传入 WebUI
        val pinyin: JsonObject = ReciteViewModel.SHARE.reciteBean?.pinyin as JsonObject
        //分段 部分背诵
        if (ReciteViewModel.SHARE.reciteBean?.recite?.contains("part") == true) {
            pinyin.add("paragraph", toJsonTree2(ReciteViewModel.SHARE.partList))
        }
        webViewHelper.callbackToJs(
            10,
            pinyin.toString()
        )
    }
}
