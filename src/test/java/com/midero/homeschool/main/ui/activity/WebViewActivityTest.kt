/*
 * Drives WebViewActivity under Robolectric with a logged-in user, loading one product page and
 * then acting as that page by calling the JavaScript bridge object registered on its WebView.
 * setUp starts the server, logs in, builds the activity from an OpenNewWebPage passed as the
 * "_DATA" extra, and waits for the first load. Each test then sends bridge messages through send
 * and checks what was started, shown or evaluated back into the page. Started activities are taken
 * from the application shadow one at a time, so each nextStarted call reads the next intent in the
 * order the messages started them.
 */
package com.midero.homeschool.main.ui.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.midero.homeschool.R
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.main.webengine.WebViewHelper
import com.midero.homeschool.mediaplayer.activity.PlayMainActivity
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.system.H5Const
import com.midero.homeschool.user.UserTestSupport.loginAs
import com.midero.homeschool.user.UserTestSupport.newPhone
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.waitFor
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.ui.activity.LoginActivity
import org.robolectric.android.controller.ActivityController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** An H5 page of the stand-in in WebViewActivity: what the page's bridge messages ask, its mini player, and sharing it. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    /**
     * The product page template filled with one product id; setUp loads it, and the tests compare
     * the WebView's loaded URLs and the slide board's URL against it.
     */
    private val url = AppConfig.productPageUrl().format("p1001")
    /**
     * Kept so a test can drive the activity's lifecycle, as the login test does with pause then
     * resume.
     */
    private lateinit var controller: ActivityController<WebViewActivity>
    private lateinit var activity: WebViewActivity
    private lateinit var web: WebView

    @Before
    fun setUp() {
        // The login happens before the activity is built, so the first page request can already
        // carry the session id that the first test checks in its headers.
        startServer()
        loginAs(newPhone())
        // The qualified this@WebViewActivityTest is needed because inside apply a bare url would
        // name the OpenNewWebPage's own property.
        val page = WebViewContract.OpenNewWebPage().apply { url = this@WebViewActivityTest.url }
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).putExtra("_DATA", page)
        controller = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup()
        activity = controller.get()
        web = activity.findViewById(R.id.webContentView)
        // Loading is asynchronous, so setUp returns only once the shadow has recorded a loaded
        // URL.
        waitFor { shadowOf(web).lastLoadedUrl }
    }

    /** the page calls the app's bridge object */
    private fun send(type: Int, json: String) {
        (shadowOf(web).getJavascriptInterface(WebViewHelper.BRIDGE_NAME) as WebViewContract.BridgeOfH5AndApp).passDataToApp(type, json)
        // Bridge handlers may post their work to the main looper; idling it runs that work, so the
        // checks after send see its effects.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Each call takes the next intent the application was asked to start, or null once none is
     * left.
     */
    private fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun loadsThePageWithTheSessionAndDoesWhatItsMessagesAsk() {
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // The page must be requested with the logged-in user's session id in the
        // YQJ-APP-USER-SESSION-ID header.
        assertEquals(UserBiz.instance.sessionId, shadowOf(web).lastAdditionalHttpHeaders["YQJ-APP-USER-SESSION-ID"])

        send(H5Const.H5_TYPE_UPDATE_TITLE, """{"title":"商品详情"}""")
        assertEquals("商品详情", activity.findViewById<TextView>(R.id.defineTitleView).text.toString())
        send(H5Const.H5_TYPE_PLAY_AUDIO, """{"productId":"p1001","audioId":"a2"}""")
        // Playing an audio opens PlayMainActivity with the message's audioId under "audio_id".
        nextStarted().let {
            assertEquals(PlayMainActivity::class.java.name, it.component!!.className)
            assertEquals("a2", it.getStringExtra("audio_id"))
        }
        // A load-url message does not navigate in place: it opens a new WebViewActivity that
        // carries the new URL in its own "_DATA" extra.
        send(H5Const.H5_TYPE_LOAD_URL, """{"url":"${AppConfig.productPageUrl().format("p1003")}"}""")
        nextStarted().let {
            assertEquals(WebViewActivity::class.java.name, it.component!!.className)
            assertEquals(AppConfig.productPageUrl().format("p1003"), it.getParcelableExtra<WebViewContract.OpenNewWebPage>("_DATA")!!.url)
        }
        send(H5Const.H5_TYPE_H5_SLIDE_BOARD, """{"url":"$url"}""")
        // The slide board's activity is built from the intent the message started, so its own
        // WebView can be seen to load the sent URL.
        val board = Robolectric.buildActivity(WebViewSlideActivity::class.java, nextStarted()).setup().get()
        val boardWeb = board.findViewById<WebView>(R.id.define_sliding_desc_layout)
        waitFor { shadowOf(boardWeb).lastLoadedUrl == url }
        send(H5Const.H5_TYPE_CLOSE, "{}")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theMiniPlayerOpensItsCloseButtonWhenPaused() {
        // A local file of 160000 bytes in the cache directory gives the player a path to play.
        val audio = File(RuntimeEnvironment.getApplication().cacheDir, "lesson.mp3").apply { writeBytes(ByteArray(160000)) }
        send(46, """{"url":["${audio.path}"],"miniBar":true,"title":"第一课"}""")
        // Waits until the app has evaluated a script in the page that mentions "playing", so the
        // bar is up before it is measured.
        waitFor { shadowOf(web).lastEvaluatedJavascript?.contains("playing") }
        val bar = activity.findViewById<View>(R.id.dragPlay)
        // The playing width is read only once a measure pass gives the bar a positive width, as
        // the baseline for the widening.
        val width = waitFor { bar.measuredWidth.takeIf { it > 0 } }
        activity.findViewById<View>(R.id.ivPlay).performClick()
        // The tap pauses playback; 400 ms of looper time lets the delayed width change finish
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // the bar widened by the close button, which shows square
        val close = activity.findViewById<View>(R.id.ivFloatClose)
        // Paused width is the playing width plus one side of the close button, e.g. a 200 px bar
        // with a 40 px high button becomes 240 px.
        assertEquals(width + close.measuredHeight, bar.layoutParams.width)
        assertEquals(close.measuredHeight, close.layoutParams.width)
    }

    @Test
    fun sharesThePageThroughShareSdkAndTellsThePage() {
        send(H5Const.H5_TYPE_OPEN_SHARE_BOARD, """{"title":"同步听力","content":"一起来听","url":"$url"}""")
        // The share board is a DialogFragment; the wait ends once the first such fragment has
        // created its dialog.
        val board = waitFor { activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull()?.dialog }
        // the board shows its buttons with their words, each with a size
        MainActivityTest.layOut(board.window!!.decorView)
        val wechat = board.findViewById<android.view.View>(R.id.share_to_wechat)
        assertEquals("微信", SettingActivityTest.words(wechat))
        assertTrue(wechat.height > 0)
        // The tap shares through the share SDK, and the result must come back as a script whose
        // first argument is APP_TYPE_SHARE_RESULT and which names success and Wechat.
        wechat.performClick()
        val js = waitFor { shadowOf(web).lastEvaluatedJavascript }
        assertTrue(js, js.contains("(${H5Const.APP_TYPE_SHARE_RESULT},") && js.contains("success") && js.contains("Wechat"))
    }

    @Test
    fun tellsThePageOfTheLoginWhenTheLoginScreenCloses() {
        // A login screen that opens and closes, then a pause and resume of the page, must lead the
        // page to be handed the new session.
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().finish()
        controller.pause().resume()
        // Other scripts may be evaluated as well, so the wait keeps polling until the last one is
        // the JS_CALLBACK call with 0 as its first argument.
        val js = waitFor { shadowOf(web).lastEvaluatedJavascript?.takeIf { it.contains("${WebViewHelper.JS_CALLBACK}(0,") } }
        assertTrue(js, js.contains(UserBiz.instance.sessionId!!))
    }

    @Test
    fun aPhoneLinkOnThePageOpensTheDialerWithItsNumber() {
        // The WebViewClient must claim tel: links by returning true and start ACTION_DIAL with the
        // same URI instead of loading it.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "tel:4008001234"))
        nextStarted().let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals("tel:4008001234", it.dataString)
        }
    }

    /** started with no page, after the login screen closed: it says so and closes */
    @Test
    fun withoutAPageItTellsTheUserAndCloses() {
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().finish()
        // Built with an intent that has no "_DATA" extra.
        val bare = Robolectric.buildActivity(WebViewActivity::class.java, Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)).setup().get()
        // A full second of looper time lets the delayed toast and finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(bare.getString(R.string.net_client_exception), ShadowToast.getTextOfLatestToast())
        assertTrue(bare.isFinishing)
    }
}
