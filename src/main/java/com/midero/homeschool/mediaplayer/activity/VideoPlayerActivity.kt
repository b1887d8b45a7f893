/*
 * Full-screen activity that plays the video URL passed under the key_url extra, using the Aliyun
 * player view from the layout. onCreate sets up the window before super.onCreate and the content
 * view, builds the player, and then loads the URL; onNewIntent repeats the load when an existing
 * instance receives a new intent. Playback starts as soon as the source is prepared, and on
 * completion the URL is posted as a sticky MediaSource event before goBack() is called. Lifecycle
 * callbacks and key events are forwarded to the player view, and a ClosePenVideoPlayMsg event also
 * calls goBack().
 */
package com.midero.homeschool.mediaplayer.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager

import com.aliyun.vodplayer.media.AliyunLocalSource
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.bluetoothpen.params.ClosePenVideoPlayMsg
import com.midero.homeschool.mediaplayer.source.MediaSource
import com.midero.homeschool.mediaplayer.view.AliyunScreenMode
import com.midero.homeschool.mediaplayer.view.control.ControlView
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.showToastText

import kotlinx.android.synthetic.main.activity_video_player.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class VideoPlayerActivity : BaseActivity() {

    /**
     * Holds the URL being played; it stays empty until an intent supplies key_url and is set only
     * inside this class.
     */
    var videoUrl: String = ""
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature has to be called before content is added, which is why the window
        // setup comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        initPlayer()
        handleIntentUrl()

    }

    private fun initPlayer() {
        aliyunPlayerView.keepScreenOn = true;
        aliyunPlayerView.setOnPreparedListener {
            aliyunPlayerView.start()
        }
        aliyunPlayerView.initPlayerViews()
        aliyunPlayerView.initPlayerControls()
        aliyunPlayerView.changeScreenMode(AliyunScreenMode.Full);
        aliyunPlayerView.setOnCompletionListener {
            // Posting it sticky lets a subscriber that registers later still receive the finished
            // URL.
            EventBusHelper.postSticky(MediaSource(videoUrl))
            goBack()
        }
        aliyunPlayerView.mControlView?.setOnBackClickListener(object : ControlView.OnBackClickListener {
            override fun onClick() {
                goBack()
            }
        })
    }

    private fun handleIntentUrl() {
        val intent = getIntent()
        if (intent.hasExtra("key_url")) {
            // The !! throws if the extra is present but holds null.
            videoUrl = intent.getStringExtra("key_url")!!
            loadLocalSource()
        }
    }

    private fun loadLocalSource() {
        var localSourceBuilder: AliyunLocalSource.AliyunLocalSourceBuilder =
            AliyunLocalSource.AliyunLocalSourceBuilder()
        localSourceBuilder.setSource(videoUrl)
        localSourceBuilder.setTitle("")
        val localSource = localSourceBuilder.build()
        handler.post {
            aliyunPlayerView.setLocalSource(localSource)
        }
    }

    override fun onResume() {
        super.onResume()
        aliyunPlayerView?.let {
            it.onResume()
            it.mOrientationWatchDog?.startWatch()
        }
    }

    /**
     * Calls hideClose on the floating dragger when one exists; onStart calls this each time the
     * player comes to the front.
     */
    override fun hideFloatingDragger(delay: Boolean) {
        if (floatingDragger == null) {
            return
        }
        floatingDragger?.hideClose()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onColsePenVideoPlayMsg(msg: ClosePenVideoPlayMsg) {
        goBack()
    }

    override fun onStop() {
        super.onStop()
        aliyunPlayerView?.onStop()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            if (it.hasExtra("key_url")) {
                videoUrl = intent.getStringExtra("key_url")!!
                loadLocalSource()
            }
        }
    }

    override fun onDestroy() {
        aliyunPlayerView?.onDestroy()
        super.onDestroy()
    }

    /**
     * If the player view returns false, this returns false without calling super, so the
     * activity's default key handling does not run.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        aliyunPlayerView?.let {
            if (!it.onKeyDown(keyCode, event)) {
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onStart() {
        super.onStart()
        hideFloatingDragger(true)
    }

    companion object {
        /**
         * A null or empty URL only shows a toast; otherwise the URL goes in as key_url, which
         * handleIntentUrl and onNewIntent read.
         */
        fun startVideoPlayer(activity: BaseActivity, url: String?) {
            if (url.isNullOrEmpty()) {
                showToastText(activity, "Url is empty!")
                return
            }
            val params = Bundle()
            params.putString("key_url", url)
            ActivityStack.startActivity(
                activity,
                VideoPlayerActivity::class.java,
                params,
                -1
            )
        }
    }

}
