package com.midero.homeschool.main.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.discovery.ui.activity.OftenUseBookListActivity
import com.midero.homeschool.imageprocess.ui.activity.CameraActivity
import com.midero.homeschool.main.ui.activity.SearchBookAct
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.main.webengine.WebViewHelper
import com.midero.homeschool.qrcode.ui.activity.ScannerActivity
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.user.UserTestSupport
import com.midero.homeschool.user.UserTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Wrong-question book tab: its page, and the page's ways to add a question (search, scan, photo) and its often-used books open their screens. */
@RunWith(RobolectricTestRunner::class)
class TabWrongBookFragmentTest {
    class Host : BaseActivity()

    @Test
    fun pageOpensSearchScanAndCamera() {
        UserTestSupport.startServer()
        val phone = UserTestSupport.newPhone()
        UserTestSupport.loginAs(phone)
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val tab = TabWrongBookFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val web = shadowOf(tab.webView)
        waitFor { web.lastLoadedUrl == AppConfig.wrongBookUrl() }
        // what the page's script calls
        val bridge = web.getJavascriptInterface(WebViewHelper.BRIDGE_NAME) as WebViewContract.BridgeOfH5AndApp
        for ((code, screen) in listOf(110 to SearchBookAct::class.java, 111 to ScannerActivity::class.java, 112 to CameraActivity::class.java)) {
            bridge.passDataToApp(code, "{}")
            assertEquals(screen.name, waitFor { shadowOf(host).nextStartedActivity }.component!!.className)
        }
        // the often-used books: one the user has opened
        UserTestSupport.materials("USED", phone).add("p1001")
        bridge.passDataToApp(114, "{}")
        val often = waitFor { shadowOf(host).nextStartedActivity }
        assertEquals(OftenUseBookListActivity::class.java.name, often.component!!.className)
        val books = Robolectric.buildActivity(OftenUseBookListActivity::class.java, often).setup().get()
        waitFor { books.findViewById<RecyclerView>(R.id.listView).adapter!!.itemCount == 1 }
    }
}
