package com.midero.homeschool.main.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.discovery.ui.activity.OftenUseBookListActivity
import com.midero.homeschool.imageprocess.ui.activity.CameraActivity
import com.midero.homeschool.main.ui.activity.MainActivity
import com.midero.homeschool.main.ui.activity.MainActivityTest
import com.midero.homeschool.main.ui.activity.SearchBookAct
import com.midero.homeschool.main.ui.activity.SettingActivityTest
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.main.webengine.WebViewHelper
import com.midero.homeschool.qrcode.ui.activity.ScannerActivity
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.UserTestSupport
import com.midero.homeschool.user.UserTestSupport.waitFor
import com.midero.homeschool.user.ui.activity.LoginActivity
import com.midero.homeschool.user.ui.activity.PersonInfoActivityTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Wrong-question book tab: its page, and the page's ways to add a question (search, scan, photo) and its often-used books open their screens, also on the views of a rebuilt tab bar. */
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

    @Test
    fun pageStillWorksAfterAGradeChangeAndALogoutAndLoginRebuildTheTabs() {
        UserTestSupport.startServer()
        SettingActivityTest.routeFromThisApp()
        val phone = UserTestSupport.newPhone()
        UserTestSupport.createUser(phone, "secret1").addProperty("grade", 3)
        UserTestSupport.loginAs(phone)
        val name = UserBiz.instance.getCurrentUserInfo()!!.name
        // from the launcher: 个人信息 -> 年级 -> 七年级 drops the VIP tab, 退出登录 and a login (asked for by 错题本) build the tabs again
        val task = MainActivityTest.Task()
        task.launch()
        val main = task.follow(MainActivity::class.java)
        PersonInfoActivityTest.pickGrade(task, main, phone, 7)
        assertPageWorks(task, main)
        SettingActivityTest.logOut(task, main)
        MainActivityTest.assertGuestsMainScreen(main, name)
        showPage(main)
        SettingActivityTest.logIn(task.follow(LoginActivity::class.java), phone, "secret1")
        task.names()
        assertPageWorks(task, main)
    }

    /** Selects 错题本, the third tab from the end with or without the VIP tab; its page. */
    private fun showPage(main: MainActivity): TabWrongBookFragment {
        val tabs = main.findViewById<TabLayout>(R.id.bootomTabLayout)
        tabs.getTabAt(tabs.tabCount - 3)!!.select()
        return main.supportFragmentManager.fragments.filterIsInstance<TabWrongBookFragment>().single()
    }

    /** 错题本's page, shown, loads and gets the base data (60); its events 110, 111, 112 open search, scan and camera. */
    private fun assertPageWorks(task: MainActivityTest.Task, main: MainActivity) {
        val web = shadowOf(showPage(main).webView)
        waitFor { web.lastLoadedUrl == AppConfig.wrongBookUrl() && web.lastEvaluatedJavascript?.contains("(60, ") == true }
        val bridge = web.getJavascriptInterface(WebViewHelper.BRIDGE_NAME) as WebViewContract.BridgeOfH5AndApp
        for ((code, screen) in listOf(110 to SearchBookAct::class.java, 111 to ScannerActivity::class.java, 112 to CameraActivity::class.java)) {
            bridge.passDataToApp(code, "{}")
            assertEquals(screen.name, waitFor { task.idle(100).firstOrNull() }.component!!.className)
        }
    }
}
