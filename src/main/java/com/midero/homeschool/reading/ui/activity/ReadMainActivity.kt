/*
 * Runs a read-aloud session: a web page shows the lesson, and an oral-evaluation SDK records the
 * child reading the lesson text and scores it. The start/end button toggles between starting a
 * session and stopping it, and the SDK reports back through the callback methods below. The
 * nullable `oralEvalSdk` and the `isRecording` flag are the shared state that tells every path
 * whether a session is live. A finished session is packed into a `ReadResultBean`, stored on
 * `ReadingViewModel.share`, and then `ReadResultActivity` opens.
 */
package com.midero.homeschool.reading.ui.activity

import android.Manifest
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.PermissionHelper
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.view.CustomDialog2
import com.midero.homeschool.main.ui.view.CustomWebView
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.main.webengine.WebViewHelper
import com.midero.homeschool.prestudy.ui.voiceanimation.VoiceAnimator
import com.midero.homeschool.reading.model.ReadResultBean
import com.midero.homeschool.reading.viewmodel.ReadingViewModel
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.CommonUtils
import com.midero.homeschool.util.setStatusBarColor
import com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK
import com.unisound.edu.oraleval.sdk.sep15.OralEvalSDKFactory
import com.unisound.edu.oraleval.sdk.sep15.SDKError
import com.unisound.edu.oraleval.sdk.sep15.utils.OralEvalEnum

class ReadMainActivity : BaseActivity(), IOralEvalSDK.ICallback {
    private lateinit var webViewHelper: WebViewHelper
    private var useOfflineMode = false
    /**
     * A null value means no session is open, so the next tap starts one. It is set back to null by
     * onStop, onError, onCancel and cancelRecording.
     */
    private var oralEvalSdk: IOralEvalSDK? = null
    /**
     * Separate from `oralEvalSdk`: it becomes false as soon as stop is requested. It decides
     * whether goBack and onRestart show their dialogs.
     */
    private var isRecording = false
    @Volatile
    private var startTime = 0L
    private var result: String? = ""
    private var resultUrl: String? = ""
    private var interruptDialogEnabled = true
    companion object {
        fun start(activity: BaseActivity) {
            ActivityStack.startActivity(activity, ReadMainActivity::class.java)
        }
    }
    /**
     * Builds a new config for every session from the joined lesson text. Voice activity detection
     * is off, so only a second tap, an error or a cancel ends the recording.
     */
    private fun buildStartConfig(text: String):OralEvalSDKFactory.StartConfig{
        val config = OralEvalSDKFactory.StartConfig(text)
        config.socket_timeout = 300000
        config.isVadEnable = false
        config.vadAfterMs = 5000
        config.vadBeforeMs = 5000
        config.oralEvalMode = OralEvalEnum.OnlineCH

        // The offline fallback is requested only under `useOfflineMode`. onDestroy frees the
        // offline SDK under the same flag.
        if (useOfflineMode) {
            config.set_useOfflineWhenFailedToConnectToServer(true)
        }
        config.isBufferLog = true
        config.isMp3Audio = false

        config.serviceType = "E"

        config.scoreAdjuest = 1.9F
        return config
    }
    private fun sendPinyinToWebView(){
        // Requires a loaded `readBean` whose `pinyin` is a JsonObject; otherwise the cast throws.
        val pinyinBean = ReadingViewModel.share.readBean?.pinyin as JsonObject
        //把课文拼音传给网页
        webViewHelper.callbackToJs(10,pinyinBean.toString())
    }
    /*
     * 初始化WebView
     */
    private fun initWebView(){
        webViewHelper = WebViewHelper(this,findViewById(R.id.webContent))
        // Routes page requests to the app. Only request id 44 is handled, and it answers by
        // calling the page back with id 10. Every request returns an empty string.
        webViewHelper.setEventUIHandler(object : WebViewContract.IEventUIHandler() {
            override fun passDataToApp(requestId: Int, params: JsonObject?): String {
                when(requestId){
                    44->{
                        //获取课文拼音
                        sendPinyinToWebView()
                    }
                }
                return ""
            }

            // The title arriving is taken as the page having loaded, which ends the spinner
            // started in onCreate.
            override fun setTitleInfo(titleInfo: WebViewContract.WebTitleInfo?) {
                super.setTitleInfo(titleInfo)
                hideLoading()
            }
        })
        // The same colour is set on the status bar, the WebView and the injected page background,
        // so they show no seam.
        setStatusBarColor(this@ReadMainActivity,Color.parseColor("#FFFCF6"))
        findViewById<CustomWebView>(R.id.webContent).setBackgroundColor(Color.parseColor("#FFFCF6"))
        CustomWebView.injectBackgroundColor(findViewById(R.id.webContent),"#FFFCF6")
    }
    /**
     * 开始或结束录音
     */
    private fun toggleRecording(){
        // Start branch: the lesson's `reading` lines are joined into one reference text for
        // scoring.
        if (oralEvalSdk == null) {
            val bean = ReadingViewModel.share.readBean
            val text = CommonUtils.joinLines(bean?.reading)
            oralEvalSdk = OralEvalSDKFactory.start(this, buildStartConfig(text), this)
            findViewById<VoiceAnimator>(R.id.voiceLeft).visibility = View.VISIBLE
            findViewById<VoiceAnimator>(R.id.voiceRight).visibility = View.VISIBLE
            isRecording = true
        } else {
            // Stop branch: the SDK later reports through onStop or onError, and the spinner shown
            // here stays until one of them runs.
            showLoading()
            isRecording = false
            // Blocks another tap while the stopped session finishes. onResume or onError enables
            // the button again.
            findViewById<RelativeLayout>(R.id.rlStarOrEnd).isEnabled = false
            oralEvalSdk?.let {
                it.stop()
            }
            // The voice animators are hidden after a 300 ms delay instead of at once.
            handler.postDelayed(object :Runnable{
                override fun run() {
                    findViewById<VoiceAnimator>(R.id.voiceLeft).visibility = View.GONE
                    findViewById<VoiceAnimator>(R.id.voiceRight).visibility = View.GONE
                }
            },300)
        }
    }
    /**
     * 取消录音
     */
    private fun cancelRecording() {
        // Clears `oralEvalSdk` so that the next tap opens a fresh session. toggleVoiceIcon then
        // flips the button back to its idle label.
        isRecording = false
        oralEvalSdk?.cancel()
        oralEvalSdk = null
        findViewById<VoiceAnimator>(R.id.voiceLeft).visibility = View.GONE
        findViewById<VoiceAnimator>(R.id.voiceRight).visibility = View.GONE
        toggleVoiceIcon()
    }
    /**
     * 切换声音图标状态
     */
    private fun toggleVoiceIcon(){
        // Flips based on the current visibility of `ivVoice` instead of on `isRecording`. It must
        // be called once per recording toggle, or the label and the session go out of step.
        if (findViewById<ImageView>(R.id.ivVoice).getVisibility() == View.GONE) {
            findViewById<ImageView>(R.id.ivVoice).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tvOption).setText(R.string.start_read)
        } else {
            findViewById<ImageView>(R.id.ivVoice).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tvOption).setText(R.string.read_done)
        }
    }
    /**
     * 录音中返回时先弹出确认框
     */
    override fun goBack() {
        // Leaving while a session is live asks first. Only the quit choice cancels the session and
        // closes the screen.
        if (!isRecording) {
            super.goBack()
        } else {
            CustomDialog2.showResDialog(this@ReadMainActivity, R.string.quit_read, R.string.quit_read_tips1,
                R.string.read_continue1, R.string.quit, DialogInterface.OnClickListener { _, _ -> }, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        cancelRecording()
                        finish()
                    }
                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_main)
        // Asked once on create. The button handler checks again, because the user may have refused
        // the first time.
        if (!PermissionHelper.hasPermission(this@ReadMainActivity, Manifest.permission.RECORD_AUDIO)) {
            PermissionHelper.requestPermission(this@ReadMainActivity, Manifest.permission.RECORD_AUDIO)
        }
        initWebView()

        findViewById<VoiceAnimator>(R.id.voiceLeft).setAnimationMode(VoiceAnimator.AnimationMode.ANIMATION)
        findViewById<VoiceAnimator>(R.id.voiceRight).setAnimationMode(VoiceAnimator.AnimationMode.ANIMATION)
        findViewById<RelativeLayout>(R.id.rlStarOrEnd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!PermissionHelper.hasPermission(this@ReadMainActivity, Manifest.permission.RECORD_AUDIO)) {
                    PermissionHelper.requestPermission(this@ReadMainActivity, Manifest.permission.RECORD_AUDIO)
                } else {
                    // The icon flips before the session toggles. If permission is missing, neither
                    // runs.
                    toggleVoiceIcon()
                    toggleRecording()
                }
            }
        })
        // The spinner shown next stays until setTitleInfo hides it.
        webViewHelper.loadUrl(AppConfig.readingPageUrl())
        showLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (useOfflineMode) {
            OralEvalSDKFactory.cleanupOfflineSDK(this)
        }
    }

    override fun onError(sdk: IOralEvalSDK?, sdkError: SDKError?, offlineSdkError: IOralEvalSDK.OfflineSDKError?) {
        // Resets the same state as an idle screen: the button is enabled again, the animators are
        // hidden and the start label is restored. The view changes are posted to the UI thread.
        oralEvalSdk = null
        runOnUiThread {
            isRecording = false
            hideLoading()
            findViewById<RelativeLayout>(R.id.rlStarOrEnd).isEnabled = true
            findViewById<VoiceAnimator>(R.id.voiceLeft).visibility = View.GONE
            findViewById<VoiceAnimator>(R.id.voiceRight).visibility = View.GONE
            findViewById<ImageView>(R.id.ivVoice).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tvOption).setText(R.string.start_read)
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Coming back to the screen during a session offers two choices. Both cancel the session,
        // and "退出" also closes the screen.
        if (interruptDialogEnabled && isRecording) {
            CustomDialog2.showTextDialog(
                this@ReadMainActivity,
                "朗读被中断",
                "",
                "重新朗读",
                "退出",
                DialogInterface.OnClickListener { dialog, which ->
                    cancelRecording()
                },
                DialogInterface.OnClickListener { dialog, which ->
                    cancelRecording()
                    finish()
                })
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-enables the button that toggleRecording disabled when it stopped a session.
        findViewById<RelativeLayout>(R.id.rlStarOrEnd).setEnabled(true)
    }

    override fun onStart(sdk: IOralEvalSDK?, value: Int) {
        startTime = System.currentTimeMillis()
    }

    override fun onStop(sdk: IOralEvalSDK?, resultJson: String?, sIn: Boolean, resUrl: String?, endReason: IOralEvalSDK.EndReason?) {
        // Turns the start timestamp into a duration. For example, a start at 1000 and a stop at
        // 4500 give `usedTime` 3500 ms.
        startTime = System.currentTimeMillis() - startTime
        oralEvalSdk = null
        result = resultJson
        resultUrl = resUrl
        val readResultBean = ReadResultBean()
        // A null or empty result gives a null `result` in the bean instead of a parse error.
        val jsonObject = if (!result.isNullOrEmpty()) {
            JsonParser().parse(result).asJsonObject
        }else{
            null
        }
        readResultBean.result = jsonObject
        readResultBean.resultUrl = resultUrl
        readResultBean.usedTime = startTime
        // The result is handed over through the shared view model, because
        // `ReadResultActivity.start` passes nothing itself. This screen then closes.
        ReadingViewModel.share.userReadResult = readResultBean
        ReadResultActivity.start(this)
        finish()
    }

    override fun onVolume(sdk: IOralEvalSDK?, value: Int) {
        // Values below 20 leave the animators unchanged. Otherwise the scale is value / 20, so a
        // value of 50 gives 2.5.
        if (value < 20) {
            return
        }
        val scale = value / 20.0f
        findViewById<VoiceAnimator>(R.id.voiceLeft).value = scale
        findViewById<VoiceAnimator>(R.id.voiceRight).value = scale
    }

    /**
     * These SDK callbacks are not used here.
     */
    override fun onStartOralEval() {}
    override fun onAsyncResult(sdk: IOralEvalSDK?, resultString: String?) {}
    override fun onAudioData(sdk: IOralEvalSDK?, data: ByteArray?, offset: Int, length: Int) {}
    override fun onOpusData(sdk: IOralEvalSDK?, opusData: ByteArray?, offsetInBytes: Int, lengthInBytes: Int) {}
    /**
     * Clears the session after an SDK cancel, so the next tap starts a new one.
     */
    override fun onCancel() {
        oralEvalSdk = null
    }
}
