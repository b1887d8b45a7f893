/*
 * Plays one reading item's media through AliVodPlayerHelper while a WebView shows the sample-read
 * page, with a play/pause button, a seek bar and a retry panel. The current item comes from the
 * shared state in ReadingViewModel.share. onCreate builds the views, the player and the web
 * helper, then loads the page. Playback starts from one of two places: onPrepared2 starts it only
 * if the loading dialog is no longer showing, and setTitleInfo, which calls hideLoading, starts it
 * only if the player is already prepared. On completion the read status is saved and reloaded, and
 * the user is offered the next unstudied item or a retry panel.
 */
package com.midero.homeschool.reading.ui.activity

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.ViewModelProviders
import com.google.gson.JsonObject
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.view.CustomDialog2
import com.midero.homeschool.main.ui.view.CustomWebView
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.main.webengine.WebViewHelper
import com.midero.homeschool.reading.ui.fragment.ReadCompleteDialogFragment
import com.midero.homeschool.reading.viewmodel.ReadingViewModel
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.EmptyUtil
import com.midero.homeschool.util.setStatusBarColor
import com.midero.homeschool.util.showToastText
import com.midero.mediaplayer.AliVodPlayerHelper
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.view.RectangleShadowDrawable
import kotlinx.android.synthetic.main.activity_sample_read.*
import kotlin.LazyThreadSafetyMode

class SampleReadActivity : BaseActivity() {

    companion object{
        fun start(activity: BaseActivity){
            ActivityStack.startActivity(activity, SampleReadActivity::class.java)
        }
    }

    /**
     * True while the user drags the seek bar and for 3 seconds after release; during that time
     * updateProgress leaves the bar alone.
     */
    var isSeeking = false
    /**
     * Set to true by onPrepared2, so setTitleInfo knows whether the source is ready to start.
     */
    var isPrepared = false
    /**
     * Whether playback should start automatically; it is set to false after the last item
     * finishes, so the re-prepared source waits for Retry.
     */
    var isPlaying = true

    private lateinit var webViewHelper: WebViewHelper
    lateinit var aliVodPlayerHelper: AliVodPlayerHelper

    private val readingViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this)[ReadingViewModel::class.java]
    }

    /**
     * Chains three async steps: save the read status, reload the read data, then try to advance.
     * moveToNextUnstudied returning true means a next item exists and the dialog is shown.
     * Otherwise isPlaying is cleared before setupPlayer, so the re-prepared source does not start
     * by itself, and the retry panel replaces the controls.
     */
    private fun handlePlayComplete() {
        ivPlayOrPause.setImageResource(R.mipmap.icon_pause)
        readingViewModel.changeReadStatus(this, ReadingViewModel.share.learningListId, ReadingViewModel.share.contentId, ReadingViewModel.share.readBean?.id) {
            readingViewModel.loadReadDataInfo(this, ReadingViewModel.share.learningListId, ReadingViewModel.share.contentId) {
                if (readingViewModel.moveToNextUnstudied()) {
                    ReadCompleteDialogFragment.show(this, getString(R.string.play_done), getString(R.string.play_done_tips),
                        getString(R.string.next_chapter), getString(R.string.complete),
                        DialogInterface.OnClickListener { _, _ ->
                            aliVodPlayerHelper.prepareSource(ReadingViewModel.share.readBean?.media?.url ?: "")
                            // Reloading the page runs setTitleInfo again, which restarts playback
                            // when isPrepared and isPlaying are both true.
                            webViewHelper.loadUrl(AppConfig.sampleReadPageUrl())
                        }, DialogInterface.OnClickListener { _, _ ->
                            goBack()
                        })
                } else {
                    isPlaying = false
                    setupPlayer()
                    ivPlayOrPause.setImageResource(R.mipmap.icon_pause)
                    llControl.visibility = View.GONE
                    llRetry.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun sendPinyinToWeb() {
        val pinyin = ReadingViewModel.share.readBean?.pinyin
        // When readBean or its pinyin is null, toString() sends the text "null" to the page.
        webViewHelper.callbackToJs(10, pinyin.toString())
    }

    private fun initViews() {
        aliVodPlayerHelper = AliVodPlayerHelper(this)

        webViewHelper = WebViewHelper(this@SampleReadActivity, webContent)
        webViewHelper.setEventUIHandler(object : WebViewContract.IEventUIHandler() {
            override fun setTitleInfo(info: WebViewContract.WebTitleInfo?) {
                super.setTitleInfo(info)
                hideLoading()

                // 视频准备好之后再开始播放
                if (isPrepared && isPlaying) {
                    aliVodPlayerHelper.startPlayback()

                    ivPlayOrPause.setImageResource(R.mipmap.icon_playing)
                    aliVodPlayerHelper.startProgressTimer()
                }
            }

            override fun passDataToApp(type: Int, data: JsonObject?): String {
                // The page asks for data by type; only type 44 gets a reply, sent through
                // callbackToJs, and the return value is always an empty string.
                if (type == 44) {
                    sendPinyinToWeb()
                }
                return ""
            }

        })
        // The loading dialog is shown before setupPlayer, so an early onPrepared2 does not start
        // playback and leaves that to setTitleInfo.
        showLoading()

        setupPlayer()
        ivPlayOrPause.setOnClickListener {
            // The button checks the player's real state, not the isPlaying field, to decide
            // between pause and play.
            if (aliVodPlayerHelper.isPlaying()) {
                aliVodPlayerHelper.pausePlayback()
                ivPlayOrPause.setImageResource(R.mipmap.icon_pause)
            } else {
                aliVodPlayerHelper.startPlayback()
                ivPlayOrPause.setImageResource(R.mipmap.icon_playing)
            }
        }

        progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeeking = true
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Seek bar values are in milliseconds. For example, 65000 becomes 65 seconds,
                // shown as "01:05".
                tv_current.text = DateUtils.formatElapsedTime((progress / 1000).toLong())
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Seeks to the bar's value in milliseconds. isSeeking is cleared only after 3
                // seconds, and until then updateProgress ignores the player's positions.
                aliVodPlayerHelper.seekTo(progress.progress.toLong())
                handler.postDelayed({
                    isSeeking = false
                }, 3000)
            }
        })
        setStatusBarColor(this, Color.parseColor("#FFFCF6"))
        webContent.setBackgroundColor(Color.parseColor("#FFFCF6"))
        CustomWebView.injectBackgroundColor(webContent, "#FFFCF6")
        RectangleShadowDrawable.rectBgColor(llControl, intArrayOf(Color.parseColor("#fffef9")), shadowRadius = dpToPx(this, 16f))
        RectangleShadowDrawable.rectBgColor(llRetryRead, intArrayOf(Color.parseColor("#fffef9")), shapeRadius = dpToPx(this, 40f))
        RectangleShadowDrawable.rectBgColor(llRead, intArrayOf(Color.parseColor("#fffef9")), shapeRadius = dpToPx(this, 40f))

        // Restarts the source that setupPlayer prepared in handlePlayComplete, without preparing
        // it again.
        llRetryRead.setOnClickListener {
            llControl.visibility = View.VISIBLE
            llRetry.visibility = View.GONE

            aliVodPlayerHelper.startPlayback()
            ivPlayOrPause.setImageResource(R.mipmap.icon_playing)
        }

        llRead.setOnClickListener {
            ReadMainActivity.start(this)
            finish()
        }
        // The "read" entry is shown only when readBean is present and its isReading is true.
        llRead.visibility = if (ReadingViewModel.share.readBean?.isReading == true) View.VISIBLE else View.GONE
    }

    /**
     * Prepares the current item's media URL, or an empty string when there is none, and installs a
     * new listener that replaces any earlier one.
     */
    private fun setupPlayer() {
        aliVodPlayerHelper.prepareSource(ReadingViewModel.share.readBean?.media?.url ?: "")
        aliVodPlayerHelper.listener = (object : AliVodPlayerHelper.PlaybackListener() {
            override fun onPaused() {
                super.onPaused()
                ivPlayOrPause.setImageResource(R.mipmap.icon_pause)
            }

            override fun onCompletion2() {
                handlePlayComplete()
            }

            override fun onError2(error: String) {
                showToastText(this@SampleReadActivity, error)
            }

            override fun onBufferingUpdate2() {
                updateProgress()
            }

            // The progress timer and duration are set up on every prepare, whether or not playback
            // starts here.
            override fun onPrepared2() {
                isPrepared = true
                // 视频准备好之后再开始播放, 如果正在展示loading, 则不能直接opened
                if (!loadingDialog.isShowing && isPlaying) {
                    aliVodPlayerHelper.startPlayback()
                    ivPlayOrPause.setImageResource(R.mipmap.icon_playing)
                }

                aliVodPlayerHelper.startProgressTimer()
                updateDuration()
            }
        })
    }

    private fun releasePlayer() {
        aliVodPlayerHelper.stopProgressTimer()
        aliVodPlayerHelper.stopPlayback()
        aliVodPlayerHelper.releasePlayer()
    }

    private fun updateDuration() {
        // The player's duration is in milliseconds, and a null player counts as 0. For example,
        // 185000 sets the bar's max to 185000 and the end label to "03:05".
        val totalDuration = ((aliVodPlayerHelper.player?.duration) ?: 0).toLong()
        progress.max = totalDuration.toInt()
        tv_end.text = DateUtils.formatElapsedTime(totalDuration / 1000)
    }

    override fun goBack() {

        // Leaves at once when nothing is playing; during playback it asks first, and only Quit
        // finishes the activity.
        if (!aliVodPlayerHelper.isPlaying()) {
            super.goBack()
        } else {
            CustomDialog2.showResDialog(this, R.string.quit_read, R.string.quit_read_tips,
                R.string.read_continue, R.string.quit, NoOpClickListener,
                DialogInterface.OnClickListener { _, _ ->
                    finish()
                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sample_read)
        initViews()
        webViewHelper.loadUrl(AppConfig.sampleReadPageUrl())
    }

    override fun onDestroy() {
        super.onDestroy()

        // The timer is stopped first, then playback, then the player is released.
        releasePlayer()
    }

    /**
     * Called on each buffering update. It reads the current and buffered positions at once, then
     * posts the bar and label changes through handler.
     */
    fun updateProgress() {
        if (isSeeking) {
            return
        }
        var current = aliVodPlayerHelper.getCurrentPosition()
        val percent = aliVodPlayerHelper.getBufferedPosition()
        handler.post {
            EmptyUtil.debug("progress:" + current / 1000)
            progress.progress = current.toInt()
            progress.secondaryProgress = percent.toInt()
            tv_current.text = DateUtils.formatElapsedTime(current / 1000)
        }
    }

    /**
     * Listener for "continue reading"; it does nothing itself.
     */
    private object NoOpClickListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }
}
