/*
 * Exercises two video screens. MicroLessonActivity opens for product p1002, sales pack type 2, and
 * starts playing. The page's video-change message then names v2 with canPlay false, which must
 * raise a dialog and stop the player. After the screen is destroyed, VideoPlayBiz must report v2
 * as the last video for the product. VideoPlayerActivity opens on a video URL on the resource
 * host, and once the looper clock has passed the video's length, the activity must be finishing.
 */
package com.midero.homeschool.mediaplayer.activity

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.midero.homeschool.R
import com.midero.homeschool.discovery.biz.VideoPlayBiz
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.main.webengine.WebViewHelper
import com.midero.homeschool.mediaplayer.bean.VideoInfo
import com.midero.homeschool.mediaplayer.view.AliyunPlayerView
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.system.H5Const
import com.midero.homeschool.user.UserTestSupport.loginAs
import com.midero.homeschool.user.UserTestSupport.newPhone
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.waitFor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Videos: a micro-lesson's trial plays, the page's next lesson (not bought) asks to buy, the last one is remembered; the plain video player. */
@RunWith(RobolectricTestRunner::class)
class MicroLessonActivityTest {
    @Test
    fun playsTheTrialLessonThenAsksToBuyAndRemembersIt() {
        startServer()
        loginAs(newPhone())
        val intent = Intent(RuntimeEnvironment.getApplication(), MicroLessonActivity::class.java)
                .putExtra("product_id", "p1002").putExtra("salepack_type", "2")
        val controller = Robolectric.buildActivity(MicroLessonActivity::class.java, intent).setup()
        val player = controller.get().findViewById<AliyunPlayerView>(R.id.aliyunPlayerView)
        // The trial has to be playing before the page's message arrives; the later check that
        // playback stopped relies on it.
        waitFor { player.isPlaying }

        val web = controller.get().findViewById<WebView>(R.id.webView)
        (shadowOf(web).getJavascriptInterface(WebViewHelper.BRIDGE_NAME) as WebViewContract.BridgeOfH5AndApp)
                .passDataToApp(H5Const.H5_TYPE_VIDEO_CHANGE, """{"productId":"p1002","salesPackType":2,"videoId":"v2","canPlay":false}""")
        // Runs the main-thread work posted by the bridge call, so the prompt can appear.
        shadowOf(Looper.getMainLooper()).idle()
        // getLatestDialog is null until any dialog exists, so the wait ends only once it is
        // showing.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing }
        assertFalse(player.isPlaying)

        // Runs the full lifecycle through destroy before the stored history is read.
        controller.pause().stop().destroy()
        // the history is written in the background: ask until it is there
        var last: VideoInfo? = null
        waitFor {
            // Each pass starts a new load whose callback sets last. A callback that arrives after
            // the check is seen on a later pass.
            VideoPlayBiz.loadVideoInfo(controller.get(), "p1002") { last = it }
            last?.videoId == "v2"
        }
    }

    @Test
    fun theVideoPlayerPlaysAVideoToItsEndAndCloses() {
        startServer()
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity::class.java)
                .putExtra("key_url", AppConfig.getResHost() + "video/p1002/v1.mp4")
        val a = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get()
        waitFor { a.findViewById<AliyunPlayerView>(R.id.aliyunPlayerView).isPlaying }
        // the lesson runs 6 seconds
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7))
        // Finishing shows that the screen closed itself when the video ended.
        assertTrue(a.isFinishing)
    }
}
