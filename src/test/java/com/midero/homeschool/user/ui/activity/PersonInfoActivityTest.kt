package com.midero.homeschool.user.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import com.midero.homeschool.R
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.UserTestSupport.loginAs
import com.midero.homeschool.user.UserTestSupport.newPhone
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.user
import com.midero.homeschool.user.UserTestSupport.waitFor
import com.midero.homeschool.view.BottomSheetDialog
import java.io.File
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The portrait in personal info: picked, cropped, uploaded to the OSS stand-in and its address saved. */
@RunWith(RobolectricTestRunner::class)
class PersonInfoActivityTest {
    private val phone = newPhone()

    @Test
    fun uploadsThePickedPortraitAndSavesItsAddress() {
        startServer()
        loginAs(phone)
        val a = Robolectric.buildActivity(PersonInfoActivity::class.java).setup().get()
        shadowOf(a.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        waitFor { UserBiz.instance.getCurrentUserInfo() }
        a.findViewById<View>(R.id.rl_photo).performClick()
        val sheet = waitFor { a.supportFragmentManager.fragments.filterIsInstance<BottomSheetDialog>().firstOrNull()?.dialog }
        sheet.findViewById<ViewGroup>(R.id.menu_list_view).getChildAt(1).performClick()
        val pick = waitFor { shadowOf(a).nextStartedActivityForResult }.intent
        val picture = File.createTempFile("portrait", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // the crop screen writes its picture where the app asks
        val crop = waitFor { shadowOf(a).nextStartedActivityForResult }.intent
        val cropped = File(crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!)
        cropped.parentFile!!.mkdirs()
        cropped.writeBytes(byteArrayOf(5, 6, 7, 8))
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null)
        val url = waitFor { user(phone)!!.get("portrait").asString.takeIf { it.isNotEmpty() } }
        assertTrue(url, url.startsWith(AppConfig.ossEndpoint + "/header/android_"))
        assertArrayEquals(byteArrayOf(5, 6, 7, 8), URL(url).readBytes())
    }
}
