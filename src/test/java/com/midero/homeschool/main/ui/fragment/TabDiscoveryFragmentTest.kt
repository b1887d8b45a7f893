/*
 * Hosts TabDiscoveryFragment in an empty BaseActivity, waits until its WebView has loaded
 * AppConfig.discoveryUrl, then acts as the page by passing a load-url message through the bridge.
 * The tab must answer by starting a new WebViewActivity that carries the link in its "_DATA"
 * extra.
 */
package com.midero.homeschool.main.ui.fragment

import android.webkit.WebView
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.activity.WebViewActivity
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.main.webengine.WebViewHelper
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.system.H5Const
import com.midero.homeschool.user.UserTestSupport
import com.midero.homeschool.user.UserTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Discovery tab: the stand-in's discovery page, whose links open in a new page. */
@RunWith(RobolectricTestRunner::class)
class TabDiscoveryFragmentTest {
    /**
     * A subclass with no content of its own, only there to host the fragment.
     */
    class Host : BaseActivity()

    @Test
    fun showsTheDiscoveryPageWhoseLinksOpenAPage() {
        UserTestSupport.startServer()
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val tab = TabDiscoveryFragment()
        /**
         * commitNow adds the fragment at once, but its view and page load come later, hence the
         * waits below.
         */
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val web = shadowOf(waitFor { tab.view?.findViewById<WebView>(R.id.webContent) })
        waitFor { web.lastLoadedUrl == AppConfig.discoveryUrl }
        val link = AppConfig.discoveryUrl + "?book=1"
        (web.getJavascriptInterface(WebViewHelper.BRIDGE_NAME) as WebViewContract.BridgeOfH5AndApp)
                .passDataToApp(H5Const.H5_TYPE_LOAD_URL, """{"url":"$link"}""")
        /**
         * The link does not navigate the tab's WebView: it starts a separate WebViewActivity.
         */
        val opened = waitFor { shadowOf(host).nextStartedActivity }
        assertEquals(WebViewActivity::class.java.name, opened.component!!.className)
        assertEquals(link, (opened.getParcelableExtra<WebViewContract.OpenNewWebPage>("_DATA")!!).url)
    }
}
