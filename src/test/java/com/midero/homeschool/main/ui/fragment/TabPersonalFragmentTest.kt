/*
 * Hosts TabPersonalFragment for a logged-in user, waits until its campaign list holds two items
 * and is shown, then taps every entry at once and gathers the names of the screens started. The
 * test passes once each expected screen has been started, whatever other screens open too.
 */
package com.midero.homeschool.main.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.activities.activity.ActivityCenterActivity
import com.midero.homeschool.coupon.activity.MyCouponActivity
import com.midero.homeschool.helpcenter.HelpActivity
import com.midero.homeschool.main.ui.activity.MessageActivity
import com.midero.homeschool.main.ui.activity.SettingActivity
import com.midero.homeschool.main.ui.activity.SettingActivityTest
import com.midero.homeschool.main.ui.activity.WebViewActivity
import com.midero.homeschool.user.UserTestSupport
import com.midero.homeschool.user.UserTestSupport.waitFor
import com.midero.homeschool.user.ui.activity.MyAccountActivity
import com.midero.homeschool.user.ui.activity.PersonInfoActivity
import com.midero.homeschool.user.ui.activity.UseVipCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The Me tab: its campaigns, and each entry opens its screen. */
@RunWith(RobolectricTestRunner::class)
class TabPersonalFragmentTest {
    /**
     * Empty host activity for the fragment.
     */
    class Host : BaseActivity()

    @Test
    fun entriesOpenTheirScreens() {
        UserTestSupport.startServer()
        SettingActivityTest.routeFromThisApp()
        UserTestSupport.loginAs(UserTestSupport.newPhone())
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val tab = TabPersonalFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val me = tab.requireView()
        // the entries are bound once the page is laid out
        val campaigns = waitFor { me.findViewById<RecyclerView>(R.id.itemActivityListView).adapter }
        // the tab shown: its list of campaigns (the stand-in's two activities)
        tab.onReady(null)
        waitFor { campaigns.itemCount == 2 && me.findViewById<android.view.View>(R.id.itemActivityListLayout).isShown }
        SettingActivityTest.started(100)
        /**
         * Each entry's view id mapped to the screen its tap must start; the VIP centre opens as a
         * WebViewActivity.
         */
        val entries = mapOf(R.id.btnBell to MessageActivity::class.java, R.id.btnSetting to SettingActivity::class.java,
                R.id.btnUseVipCode to UseVipCodeActivity::class.java, R.id.itemHelper to HelpActivity::class.java,
                R.id.moreActivityListBtn to ActivityCenterActivity::class.java, R.id.vipCenterView to WebViewActivity::class.java,
                R.id.myAccountView to MyAccountActivity::class.java, R.id.myCouponView to MyCouponActivity::class.java,
                R.id.personInfoView to PersonInfoActivity::class.java)
        // each entry takes a tap after a quiet spell
        entries.keys.forEach { me.findViewById<android.view.View>(it).performClick() }
        val started = mutableSetOf<String>()
        val expected = entries.values.map { it.name }.toSet()
        /**
         * Up to 50 rounds of started(200) gather started screen names, stopping early once every
         * expected name is in.
         */
        for (i in 0 until 50) {
            started.addAll(SettingActivityTest.started(200))
            if (started.containsAll(expected)) break
        }
        /**
         * Comparing the intersection means extra started screens do not fail the test, while a
         * missing one shows as a difference in the assertion.
         */
        assertEquals(expected, started.intersect(expected))
    }
}
