/*
 * Robolectric tests of ActivityCenterActivity that sign a fresh user in and read which URL and
 * headers each tab's WebView was given. They then fetch those pages straight from the server with
 * the same headers, so the server sees the user's session. Joining is done by following the page's
 * own link the same way.
 */
package com.midero.homeschool.activities.activity

import android.webkit.WebView
import com.google.android.material.tabs.TabLayout
import com.midero.homeschool.R
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.user.UserTestSupport.loginAs
import com.midero.homeschool.user.UserTestSupport.newPhone
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** The activity centre: its two pages (all, joined) load with the user's session; joining one from the page. */
@RunWith(RobolectricTestRunner::class)
class ActivityCenterActivityTest {

    /** what the web view gets for a url with the headers the app gave it */
    private fun fetch(url: String, headers: Map<String, String>): String {
        // The headers the WebView was given are copied onto the request, and the body is read
        // whole as UTF-8.
        val c = URL(url).openConnection() as HttpURLConnection
        headers.forEach { (k, v) -> c.setRequestProperty(k, v) }
        return c.inputStream.readBytes().toString(Charsets.UTF_8)
    }

    /**
     * Yields null until the fragment at index exists and has a view holding the web content;
     * getOrNull avoids an out-of-range error before that fragment is added.
     */
    private fun page(a: ActivityCenterActivity, index: Int): WebView = waitFor {
        a.supportFragmentManager.fragments.getOrNull(index)?.view?.findViewById<WebView>(R.id.webContent)
    }

    @Test
    fun showsAllAndJoinedActivitiesAndJoinsOne() {
        startServer()
        loginAs(newPhone())
        val a = Robolectric.buildActivity(ActivityCenterActivity::class.java).setup().get()
        val all = shadowOf(page(a, 0))
        assertEquals(AppConfig.getAllActivityUrl(), all.lastLoadedUrl)
        // Takes the first href in the page; !! fails the test when the page has no link.
        val join = Regex("href=\"([^\"]+)\"").find(fetch(all.lastLoadedUrl, all.lastAdditionalHttpHeaders))!!.groupValues[1]
        // the user taps the page's join link
        fetch(URL(URL(all.lastLoadedUrl), join).toString(), all.lastAdditionalHttpHeaders)

        a.findViewById<TabLayout>(R.id.tabTitle).getTabAt(1)!!.select()
        val joined = shadowOf(page(a, 1))
        assertEquals(AppConfig.getJoinedActivityUrl(), joined.lastLoadedUrl)
        val html = fetch(joined.lastLoadedUrl, joined.lastAdditionalHttpHeaders)
        assertTrue(html, html.contains("已参加"))
        // No link is left once the activity has been joined.
        assertFalse(html.contains("href="))
    }

    @Test
    fun aTurnedScreenKeepsOnePageOfEachTab() {
        startServer()
        loginAs(newPhone())
        val c = Robolectric.buildActivity(ActivityCenterActivity::class.java).setup()
        c.get().findViewById<TabLayout>(R.id.tabTitle).getTabAt(1)!!.select()
        page(c.get(), 1)
        // Recreating stands for a turned screen; exactly two fragments means the restored pages
        // were not added a second time.
        val a = c.recreate().get()
        assertEquals(AppConfig.getAllActivityUrl(), shadowOf(page(a, 0)).lastLoadedUrl)
        assertEquals(2, a.supportFragmentManager.fragments.size)
    }
}
