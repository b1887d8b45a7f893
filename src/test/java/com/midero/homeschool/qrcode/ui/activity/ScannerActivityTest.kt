/*
 * Feeds decoded scan results straight into the scanner screen's result handler, leaving out the
 * camera, and follows the activities each result starts. A QR result opens the audio player with
 * the product id taken from the code. An EAN-13 result opens the barcode result screen, which
 * lists the server's products for a known book and shows an empty view for an unknown one. Started
 * activities are read from the application shadow, so each nextStartedActivity call takes the next
 * intent in order. The test ends with a layout pass of the scanner itself.
 */
package com.midero.homeschool.qrcode.ui.activity

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.activity.MainActivityTest
import com.midero.homeschool.main.ui.activity.SettingActivityTest.words
import com.midero.homeschool.mediaplayer.activity.PlayMainActivity
import com.midero.homeschool.user.UserTestSupport.loginAs
import com.midero.homeschool.user.UserTestSupport.newPhone
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScannerActivityTest {
    @Test
    fun aBookCodeOpensItsAudioAndABarcodeItsBooks() {
        startServer()
        loginAs(newPhone())
        val a = Robolectric.buildActivity(ScannerActivity::class.java).setup().get()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        a.handleResult(Result("https://www.app.example/qr/p1001", null, null, BarcodeFormat.QR_CODE))
        // The player intent is polled for, but the barcode scans below read nextStartedActivity at
        // once, so a null there fails at the component access.
        val player = waitFor { app.nextStartedActivity }
        assertEquals(PlayMainActivity::class.java.name, player.component!!.className)
        assertEquals("p1001", player.getStringExtra("product_id"))
        a.handleResult(Result("9787107012345", null, null, BarcodeFormat.EAN_13))
        val search = app.nextStartedActivity
        assertEquals(EanBarScanResultActivity::class.java.name, search.component!!.className)
        // the book's products: this edition's and a past one
        val result = Robolectric.buildActivity(EanBarScanResultActivity::class.java, search).setup().get()
        // The row count is polled until it reaches four, because the rows arrive only after the
        // server replies.
        waitFor { result.findViewById<RecyclerView>(R.id.listView).adapter!!.itemCount == 4 }

        // a barcode of no book the server knows: the result screen says so and offers the way back
        a.handleResult(Result("9780000000002", null, null, BarcodeFormat.EAN_13))
        val none = Robolectric.buildActivity(EanBarScanResultActivity::class.java, app.nextStartedActivity).setup().get()
        val empty = none.findViewById<ViewGroup>(R.id.emptyView)
        // The empty view is filled only after the server reports no match, so its children are
        // awaited before any layout.
        waitFor { empty.childCount > 0 }
        // Views report zero height until a layout pass runs, so the empty screen is laid out
        // before its message and discovery button are checked for height.
        MainActivityTest.layOut(none)
        assertEquals("仅支持授权的教辅与商品通过扫码使用哦 去发现", words(empty))
        assertTrue(empty.findViewById<View>(R.id.tv_empty_msg).height > 0)
        assertTrue(empty.findViewById<View>(R.id.go_to_discovery).height > 0)

        // a layout pass of the scanner: it takes the screen, back and the light row (开灯) can be seen and tapped
        MainActivityTest.layOut(a)
        // After the layout pass the scanner view spans the full 1920-pixel height.
        assertEquals(1920, a.findViewById<View>(R.id.scannerView).height)
        assertTrue(a.findViewById<View>(R.id.ivback).height > 0)
        assertEquals("开灯", words(a.findViewById(R.id.llLight)))
        // The light row must have height while its toggle reports itself not clickable.
        assertTrue(a.findViewById<View>(R.id.llLight).height > 0 && !a.findViewById<View>(R.id.tb_light).isClickable)
    }
}
