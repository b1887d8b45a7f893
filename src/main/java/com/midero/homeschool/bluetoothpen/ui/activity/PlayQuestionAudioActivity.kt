/*
 * Full-screen playback screen for pen audio. It shows a mode title, the media name, the cover and
 * a looping voice animation. It plays nothing itself: back, a confirmed quit, and completion or
 * close events all post PenPlayStopMessage and close the screen. startWithMedia posts the prepare
 * and open messages before launching. App.isPenPlaying is set true on every resume and false in
 * finish. Extras are read in onCreate and read again in onNewIntent, so a reused instance shows
 * the new media.
 */
package com.midero.homeschool.bluetoothpen.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.midero.homeschool.App
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.bluetoothpen.model.PenMediaBean
import com.midero.homeschool.bluetoothpen.params.ClosePenPlayMessage
import com.midero.homeschool.bluetoothpen.params.PenMediaPlayCompleteMessage
import com.midero.homeschool.bluetoothpen.params.PenPlayOpenMessage
import com.midero.homeschool.bluetoothpen.params.PenPlayPrepareMessage
import com.midero.homeschool.bluetoothpen.params.PenPlayStopMessage
import com.midero.homeschool.main.ui.view.CustomDialog2
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.setTranslucentStatusBar
import com.midero.homeschool.view.AdmireImageView
import com.midero.toolkit.thirdparty.fresco.FrescoImageView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlayQuestionAudioActivity : BaseActivity() {

    /**
     * -1 means no mode was supplied. Only 0 and 2 produce a title.
     */
    private var penMode: Int = -1

    private var penMedia: PenMediaBean? = null

    /**
     * Holds the latest intent. onNewIntent replaces it before the extras are reloaded.
     */
    lateinit var extra: Intent

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is always consumed here, so super never handles it, and the screen closes
        // without a confirmation dialog.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            stopPlayAndClose()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The playing flag is cleared on every finish. The exit slides down, mirroring the slide-up
     * entry set in onCreate.
     */
    override fun finish() {
        super.finish()
        (application as App).isPenPlaying = false
        overridePendingTransition(R.anim.none, R.anim.push_bottom_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These calls are placed ahead of super.onCreate.
        setTransitionEnabled(false)
        setStatusBarEnabled(false)
        overridePendingTransition(R.anim.push_bottom_in, R.anim.none)
        setTranslucentStatusBar(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_question)
        this.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // "Continue" runs a handler that does nothing. "Quit" clears the playing flag and then
            // takes the same stop-and-close path as back.
            CustomDialog2.showResDialog(this@PlayQuestionAudioActivity,
                R.string.quit, R.string.quit_play_warring,
                R.string.continue_play, R.string.quit,
                ContinuePlayListener,
                DialogInterface.OnClickListener { _, _ ->
                    (application as App).isPenPlaying = false
                    stopPlayAndClose()
                })
        }
        extra = intent
        loadIntentExtras()
    }

    private fun loadIntentExtras() {
        // A missing extra leaves the previous value in place. A new intent without pen_media keeps
        // the old media on screen.
        if (extra.hasExtra("pen_mode")) {
            penMode = extra.getIntExtra("pen_mode", -1)
        }
        if (extra.hasExtra("pen_media")) {
            penMedia = extra.getParcelableExtra(
                "pen_media"
            )
        }
        // Example: mode 2 shows the explain title, while mode 1 or -1 leaves the title blank.
        this.findViewById<TextView>(R.id.tvTitle).text = when (penMode) {
            0 -> "导学笔·读题"
            2 -> "导学笔·讲题"
            else -> ""
        }
        this.findViewById<TextView>(R.id.tvBookTitle).text = penMedia?.name
        // A missing media or cover becomes an empty string.
        this.findViewById<AdmireImageView>(R.id.ivCover).setImage(penMedia?.cover ?: "")
    }


    /**
     * Set again on every resume, so the flag stays true while the screen is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        (application as App).isPenPlaying = true
    }


    /**
     * The animation is loaded once layout has completed. The asset loads asynchronously, and the
     * listener attaches the composition and starts it. The infinite repeat is set beforehand.
     */
    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)
        val animView = findViewById<LottieAnimationView>(R.id.animView)
        animView.repeatCount = LottieDrawable.INFINITE
        LottieCompositionFactory.fromAsset(this@PlayQuestionAudioActivity, "AeAnimation/AniVoiceLoop.json")
            .addListener(object : LottieListener<LottieComposition> {
                override fun onResult(composition: LottieComposition) {
                    findViewById<LottieAnimationView>(R.id.animView).setComposition(composition)
                    findViewById<LottieAnimationView>(R.id.animView).playAnimation()
                }
            })
    }


    /**
     * Completion and close events both end in the same stop-and-close path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPenMediaPlayCompleteMsg(flag: PenMediaPlayCompleteMessage?) {
        stopPlayAndClose()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onColsePenPlayMsg(flag: ClosePenPlayMessage?) {
        stopPlayAndClose()
    }

    private object ContinuePlayListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {

        }
    }


    /**
     * Every exit goes through here. The stop message is posted before the screen is closed.
     */
    private fun stopPlayAndClose() {
        EventBusHelper.post(PenPlayStopMessage())
        closeActivity()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent throws instead of keeping the old extras.
        this.extra = intent ?: throw NullPointerException()
        loadIntentExtras()
    }

    companion object {
        fun start(activity: BaseActivity) {
            ActivityStack.startActivity(activity, PlayQuestionAudioActivity::class.java)
        }

        /**
         * Posts the prepare message and then the open message, in that order, before the activity
         * starts. Mode and media travel as extras, and a null media is stored as null.
         */
        fun startWithMedia(activity: BaseActivity, mode: Int, penMedia: PenMediaBean?) {
            val extra = Bundle()
            extra.putInt("pen_mode", mode)
            extra.putParcelable("pen_media", penMedia)
            EventBusHelper.post(PenPlayPrepareMessage())
            EventBusHelper.post(PenPlayOpenMessage())
            ActivityStack.startActivity(activity, PlayQuestionAudioActivity::class.java, extra)
        }
    }
}
