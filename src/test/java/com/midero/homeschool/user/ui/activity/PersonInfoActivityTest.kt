package com.midero.homeschool.user.ui.activity

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.activity.MainActivity
import com.midero.homeschool.main.ui.activity.MainActivityTest
import com.midero.homeschool.main.ui.activity.SettingActivityTest
import com.midero.homeschool.recite.ui.activity.PartSelectActivityTest
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.system.SystemConst
import com.midero.homeschool.user.GradeEnum
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.UserTestSupport.createUser
import com.midero.homeschool.user.UserTestSupport.loginAs
import com.midero.homeschool.user.UserTestSupport.newPhone
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.user
import com.midero.homeschool.user.UserTestSupport.waitFor
import com.midero.homeschool.view.AdmireImageView
import com.midero.homeschool.view.BottomSheetDialog
import com.midero.homeschool.view.SelectDialogView
import java.io.File
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The portrait in personal info: picked or taken with the camera, cropped, uploaded to the OSS stand-in and its address saved; a grade that adds or drops the VIP tab, as 我的 shows it; 确定 on the grade dialog keeps the checked grade; the grade dialog or the portrait sheet open when the phone turns goes away and opens again; a name sent without a network leaves the screen free. */
@RunWith(RobolectricTestRunner::class)
class PersonInfoActivityTest {
    private val phone = newPhone()

    @Test
    fun uploadsThePickedPortraitAndSavesItsAddress() {
        val a = choosePortrait(1)
        val pick = waitFor { shadowOf(a).nextStartedActivityForResult }.intent
        val picture = File.createTempFile("portrait", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // the crop screen writes its picture where the app asks
        val crop = waitFor { shadowOf(a).nextStartedActivityForResult }.intent
        writeThrough(a, crop, byteArrayOf(5, 6, 7, 8))
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null)
        val url = waitFor { user(phone)!!.get("portrait").asString.takeIf { it.isNotEmpty() } }
        assertTrue(url, url.startsWith(AppConfig.ossEndpoint + "/header/android_"))
        assertArrayEquals(byteArrayOf(5, 6, 7, 8), URL(url).readBytes())
        waitFor { UserBiz.instance.getCurrentUserInfo()?.portrait == url }
    }

    @Test
    fun aPhotoTakenWithTheCameraIsCroppedAndUploaded() {
        val a = choosePortrait(0)
        val camera = waitFor { shadowOf(a).nextStartedActivityForResult }.intent
        writeThrough(a, camera, byteArrayOf(1, 2, 3, 4))
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null)
        // the crop screen reads the photo and writes its picture where the app asks
        val crop = waitFor { shadowOf(a).nextStartedActivityForResult }.intent
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), a.contentResolver.openInputStream(crop.data!!)!!.use { it.readBytes() })
        writeThrough(a, crop, byteArrayOf(5, 6, 7, 8))
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null)
        val url = waitFor { user(phone)!!.get("portrait").asString.takeIf { it.isNotEmpty() } }
        assertArrayEquals(byteArrayOf(5, 6, 7, 8), URL(url).readBytes())
        waitFor { UserBiz.instance.getCurrentUserInfo()?.portrait == url }
    }

    /** Personal info of a signed-in user, on this test's storage, with the portrait sheet's item [item] tapped (0 拍照, 1 选择图片). */
    private fun choosePortrait(item: Int): PersonInfoActivity {
        startServer()
        loginAs(phone)
        val a = Robolectric.buildActivity(PersonInfoActivity::class.java).setup().get()
        shadowOf(a.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        freshStorage(a)
        waitFor { UserBiz.instance.getCurrentUserInfo() }
        a.findViewById<View>(R.id.rl_photo).performClick()
        val sheet = waitFor { a.supportFragmentManager.fragments.filterIsInstance<BottomSheetDialog>().firstOrNull()?.dialog }
        sheet.findViewById<ViewGroup>(R.id.menu_list_view).getChildAt(item).performClick()
        return a
    }

    /** The app's folders and its FileProvider's roots on this test's storage, as one run of the app has them (both are kept from the first test of the class). */
    private fun freshStorage(a: Activity) {
        SystemConst.initPaths(a)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** As the camera or crop app: Android 7 and later let another app write only to a content address it is granted. */
    private fun writeThrough(a: Activity, intent: Intent, bytes: ByteArray) {
        val output = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals(ContentResolver.SCHEME_CONTENT, output.scheme)
        assertTrue(intent.flags and Intent.FLAG_GRANT_WRITE_URI_PERMISSION != 0)
        a.contentResolver.openOutputStream(output)!!.use { it.write(bytes) }
    }

    @Test
    fun aGradeThatDropsOrAddsTheVipTabLeavesTheAccountOnMe() {
        startServer()
        SettingActivityTest.routeFromThisApp()
        val portrait = AppConfig.ossEndpoint + "/header/android_1.jpg"
        createUser(phone, "secret1").apply { addProperty("grade", 3); addProperty("portrait", portrait) }
        loginAs(phone)
        val name = UserBiz.instance.getCurrentUserInfo()!!.name
        // from the launcher: 我的 -> 个人信息 -> 年级, 七年级 (no VIP tab), then 三年级 (the VIP tab again)
        val task = MainActivityTest.Task()
        task.launch()
        val main = task.follow(MainActivity::class.java)
        val tabs = main.findViewById<TabLayout>(R.id.bootomTabLayout)
        for ((grade, tabCount) in listOf(7 to 4, 3 to 5)) {
            pickGrade(task, main, phone, grade)
            // back on the rebuilt tabs, 我的 shows the account: its name, the new grade, its portrait
            waitFor { tabs.tabCount == tabCount }
            tabs.getTabAt(tabCount - 1)!!.select()
            waitFor { main.findViewById<TextView>(R.id.nameView).text.toString() == name
                    && main.findViewById<TextView>(R.id.gradeView).text.toString() == GradeEnum.findByGrade(grade)!!.gradeInfo
                    && main.findViewById<AdmireImageView>(R.id.headImageView).controller.toString().contains(portrait) }
        }
    }

    @Test
    fun okOnTheGradeDialogKeepsTheGradeItOpenedWith() {
        startServer()
        createUser(phone, "secret1").addProperty("grade", 3)
        loginAs(phone)
        val a = Robolectric.buildActivity(PersonInfoActivity::class.java).setup().get()
        val third = GradeEnum.findByGrade(3)!!.gradeInfo
        val row = a.findViewById<TextView>(R.id.tvFollowClass)
        waitFor { row.text.toString() == third }
        a.findViewById<View>(R.id.rl_follow_class).performClick()
        val dialog = waitFor { a.supportFragmentManager.fragments.filterIsInstance<SelectDialogView>().firstOrNull()?.view }
        MainActivityTest.layOut(dialog.rootView)
        // 确定 at once, the account's grade checked: that grade is the answer
        val ok = dialog.findViewById<View>(R.id.btnOk)
        PartSelectActivityTest.tap(ok, ok.width / 2f, ok.height / 2f)
        waitFor { a.supportFragmentManager.fragments.none { it is SelectDialogView } }
        assertEquals(third, row.text.toString())
        assertEquals(3, user(phone)!!.get("grade").asInt)
    }

    @Test
    fun theGradeDialogOpenWhenThePhoneTurnsGoesAwayAndOpensAgain() {
        startServer()
        createUser(phone, "secret1").addProperty("grade", 3)
        loginAs(phone)
        val c = Robolectric.buildActivity(PersonInfoActivity::class.java).setup()
        waitFor { c.get().findViewById<TextView>(R.id.tvFollowClass).text.isNotEmpty() }
        c.get().findViewById<View>(R.id.rl_follow_class).performClick()
        waitFor { c.get().supportFragmentManager.fragments.filterIsInstance<SelectDialogView>().firstOrNull()?.view }
        // the phone turns: Android makes the screen and its dialog anew, the dialog without its options
        val a = c.recreate().get()
        waitFor { a.supportFragmentManager.fragments.none { it is SelectDialogView } }
        a.findViewById<View>(R.id.rl_follow_class).performClick()
        val dialog = waitFor { a.supportFragmentManager.fragments.filterIsInstance<SelectDialogView>().firstOrNull()?.view }
        MainActivityTest.layOut(dialog.rootView)
        val row = waitFor { dialog.findViewById<RecyclerView>(R.id.lvOptions).findViewHolderForAdapterPosition(6) }.itemView
        PartSelectActivityTest.tap(row, row.width / 2f, row.height / 2f)
        waitFor { user(phone)!!.get("grade").asInt == 7 }
    }

    @Test
    fun thePortraitSheetOpenWhenThePhoneTurnsGoesAwayAndOpensAgain() {
        startServer()
        loginAs(phone)
        val c = Robolectric.buildActivity(PersonInfoActivity::class.java).setup()
        waitFor { UserBiz.instance.getCurrentUserInfo() }
        c.get().findViewById<View>(R.id.rl_photo).performClick()
        waitFor { c.get().supportFragmentManager.fragments.filterIsInstance<BottomSheetDialog>().firstOrNull()?.dialog }
        // the phone turns: Android makes the screen and its sheet anew, the sheet without its items
        val a = c.recreate().get()
        waitFor { a.supportFragmentManager.fragments.none { it is BottomSheetDialog } }
        a.findViewById<View>(R.id.rl_photo).performClick()
        val sheet = waitFor { a.supportFragmentManager.fragments.filterIsInstance<BottomSheetDialog>().firstOrNull()?.dialog }
        assertEquals(2, sheet.findViewById<ViewGroup>(R.id.menu_list_view).childCount)
    }

    @Test
    fun aNameThatCannotBeSentLeavesTheScreenFree() {
        startServer()
        loginAs(phone)
        val a = Robolectric.buildActivity(PersonInfoActivity::class.java).setup().get()
        waitFor { UserBiz.instance.getCurrentUserInfo() }
        a.findViewById<View>(R.id.rl_name).performClick()
        waitFor { a.findViewById<EditText>(R.id.etName) }.setText("新名字")
        // the phone has lost its network: the app says so, and the loading cover goes
        shadowOf(a.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        a.findViewById<View>(R.id.tvOk).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == a.getString(R.string.net_fail_connect) && !a.loadingDialog.isShowing }
    }

    companion object {
        /** On the main screen: 我的 -> 个人信息 -> 年级, that grade; back on the main screen once the account holds it. */
        fun pickGrade(task: MainActivityTest.Task, main: MainActivity, phone: String, grade: Int) {
            val tabs = main.findViewById<TabLayout>(R.id.bootomTabLayout)
            tabs.getTabAt(tabs.tabCount - 1)!!.select()
            waitFor { main.findViewById<View>(R.id.personInfoView) }.performClick()
            val info = task.follow(PersonInfoActivity::class.java)
            info.findViewById<View>(R.id.rl_follow_class).performClick()
            val dialog = waitFor { info.supportFragmentManager.fragments.filterIsInstance<SelectDialogView>().firstOrNull()?.view }
            MainActivityTest.layOut(dialog.rootView)
            val row = waitFor { dialog.findViewById<RecyclerView>(R.id.lvOptions).findViewHolderForAdapterPosition(grade - 1) }.itemView
            PartSelectActivityTest.tap(row, row.width / 2f, row.height / 2f)
            waitFor { user(phone)!!.get("grade").asInt == grade }
            info.finish()
            task.names()
        }
    }
}
