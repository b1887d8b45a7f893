/*
 * Checks that OutsideOpenAppHelper.tryOpen takes a link posted as a sticky UriWrapper event and
 * starts the screen picked by the link's type. Type 1 opens the web page, type 2 opens the audio
 * player with the product and audio ids, and type 3 opens the video player with the url. appLink
 * builds the link body as base64 of a JSON object holding the type and its data, and a body that
 * is not such JSON starts nothing.
 */
package com.midero.homeschool.main

import android.net.Uri
import android.util.Base64
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.main.holder.UriWrapper
import com.midero.homeschool.main.ui.activity.WebViewActivity
import com.midero.homeschool.mediaplayer.activity.PlayMainActivity
import com.midero.homeschool.mediaplayer.activity.VideoPlayerActivity
import com.midero.homeschool.util.EventBusHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's own deep links (base64 JSON of a type and its data): a page, an audio, a video; a broken one opens nothing. */
@RunWith(RobolectricTestRunner::class)
class OutsideOpenAppHelperTest {
    /**
     * A bare BaseActivity subclass gives tryOpen a host whose started intents the Robolectric
     * shadow records.
     */
    class Host : BaseActivity()

    private fun open(host: BaseActivity, link: String) {
        /**
         * The link is posted sticky before tryOpen runs, so the helper can still pick it up from
         * the event bus once it is called.
         */
        EventBusHelper.postSticky(UriWrapper(Uri.parse(link)))
        OutsideOpenAppHelper.tryOpen(host)
    }

    /**
     * NO_WRAP keeps the base64 on one line with no trailing newline, which would otherwise end up
     * inside the link.
     */
    private fun appLink(json: String) = "yiqijiaoweb://" + Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP)

    @Test
    fun appLinksOpenTheirScreens() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        open(host, appLink("""{"type":1,"data":{"url":"https://www.app.example/a"}}"""))
        assertEquals(WebViewActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        open(host, appLink("""{"type":2,"data":{"productId":"p1001","audioId":"a7"}}"""))
        val audio = shadowOf(host).nextStartedActivity
        assertEquals(PlayMainActivity::class.java.name, audio.component!!.className)
        // Both ids are joined into one string so one assertion checks product_id and audio_id
        // together.
        assertEquals("p1001/a7", audio.getStringExtra("product_id") + "/" + audio.getStringExtra("audio_id"))
        open(host, appLink("""{"type":3,"data":{"url":"https://www.app.example/v.mp4"}}"""))
        val video = shadowOf(host).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, video.component!!.className)
        assertEquals("https://www.app.example/v.mp4", video.getStringExtra("key_url"))

        // This body is passed as is rather than through appLink, so it is not base64 of a JSON
        // object, and nextStartedActivity must stay null.
        open(host, "yiqijiaoweb://notjson")
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
