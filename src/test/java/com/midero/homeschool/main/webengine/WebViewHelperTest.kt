/*
 * Opens a product page in WebViewActivity and checks that the page's buy message leads to the
 * settlement screen. After the stub server starts and a new phone logs in, the page goes in as an
 * OpenNewWebPage extra, and the test waits for the WebView's first load. It then calls the page's
 * JavaScript bridge directly with the buy-goods type and a JSON body naming the product and sales
 * pack. Once the main looper is drained, the list of started screens must hold only the settlement
 * board.
 */
package com.midero.homeschool.main.webengine

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.activity.SettingActivityTest
import com.midero.homeschool.main.ui.activity.WebViewActivity
import com.midero.homeschool.paycenter.ui.activity.SettlementBoardActivity
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.system.H5Const
import com.midero.homeschool.user.UserTestSupport.loginAs
import com.midero.homeschool.user.UserTestSupport.newPhone
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A page's buy message opens the settlement through the router (its own JVM: the router keeps the first App). */
@RunWith(RobolectricTestRunner::class)
class WebViewHelperTest {
    @Test
    fun aBuyMessageOpensTheSettlement() {
        startServer()
        loginAs(newPhone())
        // productPageUrl() is a format string, and format fills its placeholder with the product
        // id p1001.
        val page = WebViewContract.OpenNewWebPage().apply { url = AppConfig.productPageUrl().format("p1001") }
        // WebViewActivity receives the page under the "_DATA" extra key.
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).putExtra("_DATA", page)
        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get().findViewById<WebView>(R.id.webContentView)
        // Polls until the WebView has loaded some URL, so the page is in place before its bridge
        // is looked up.
        waitFor { shadowOf(web).lastLoadedUrl }
        (shadowOf(web).getJavascriptInterface(WebViewHelper.BRIDGE_NAME) as WebViewContract.BridgeOfH5AndApp)
                .passDataToApp(H5Const.H5_TYPE_BUY_GOODS, """{"productId":"p1001","salesPackType":"1"}""")
        // Runs the work the bridge call posted to the main looper before the started screens are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // The equality is on the whole list, so any other screen started along the way fails the
        // test as well.
        assertEquals(listOf(SettlementBoardActivity::class.java.name), SettingActivityTest.started(2000))
    }
}
