package com.midero.homeschool.qrcode.ui.activity

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.midero.homeschool.mediaplayer.activity.PlayMainActivity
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

@RunWith(RobolectricTestRunner::class)
class ScannerActivityTest {
    @Test
    fun aBookCodeOpensItsAudioAndABarcodeItsSearch() {
        startServer()
        loginAs(newPhone())
        val a = Robolectric.buildActivity(ScannerActivity::class.java).setup().get()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        a.handleResult(Result("https://www.app.example/qr/p1001", null, null, BarcodeFormat.QR_CODE))
        val player = waitFor { app.nextStartedActivity }
        assertEquals(PlayMainActivity::class.java.name, player.component!!.className)
        assertEquals("p1001", player.getStringExtra("product_id"))
        a.handleResult(Result("9787107012345", null, null, BarcodeFormat.EAN_13))
        assertEquals(EanBarScanResultActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }
}
