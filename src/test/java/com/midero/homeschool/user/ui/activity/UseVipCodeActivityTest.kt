/*
 * Redeems VIP codes on UseVipCodeActivity's pager, where page 1 takes learning cards and page 0
 * takes gift packs. Valid codes come from K5UserHandler.current.issueVipCode with a kind and a
 * number, while a made-up code must be refused with a toast. setUp starts the server and logs in a
 * new phone before each test builds the activity. A redeemed card shows VipGetCardDialogFragment
 * and updates the VIP status live data. A gift pack is checked through the events the server
 * records.
 */
package com.midero.homeschool.user.ui.activity

import android.view.View
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.midero.homeschool.R
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.UserTestSupport.loginAs
import com.midero.homeschool.user.UserTestSupport.newPhone
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.type
import com.midero.homeschool.user.UserTestSupport.waitFor
import com.midero.homeschool.user.ui.fragment.VipCodeCardFragment
import com.midero.homeschool.user.ui.fragment.VipCodeSpreeFragment
import com.midero.homeschool.user.ui.fragment.VipGetCardDialogFragment
import com.midero.homeschool.view.AdmireImageView
import com.midero.stubserver.K5Handler
import com.midero.stubserver.K5UserHandler
import com.midero.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UseVipCodeActivityTest {
    @Before
    fun setUp() {
        startServer()
        loginAs(newPhone())
    }

    @Test
    fun redeemsALearningCardAndTheVipStatusFollows() {
        val a = Robolectric.buildActivity(UseVipCodeActivity::class.java).setup().get()
        // The pager has no pages until its adapter is set, so the test waits before choosing one.
        waitFor { a.findViewById<ViewPager>(R.id.vpView).adapter }
        a.findViewById<ViewPager>(R.id.vpView).currentItem = 1
        val card = waitFor { a.supportFragmentManager.fragments.filterIsInstance<VipCodeCardFragment>().firstOrNull()?.view }
        val input = card.findViewById<EditText>(R.id.input_field)

        type(input, "ABCDEFGHJKLMNPQR")
        card.findViewById<View>(R.id.submit_button).performClick()
        // A made-up code is refused with a toast.
        waitFor { ShadowToast.getTextOfLatestToast() }

        // A code issued by the server's handler is accepted on the same input.
        type(input, K5UserHandler.current.issueVipCode("card", 30))
        card.findViewById<View>(R.id.submit_button).performClick()
        val won = waitFor { a.supportFragmentManager.fragments.filterIsInstance<VipGetCardDialogFragment>().firstOrNull()?.view }
        // the dialog's picture of the card won: one the stand-in serves
        val picture = System.getProperty(StubServer.PROPERTY) + "/k5/res/vip_card/card.png"
        // The image controller's string form includes the picture address it loads.
        assertTrue(won.findViewById<AdmireImageView>(R.id.ivContent).controller.toString().contains(picture))
        val status = waitFor { UserBiz.instance.getVipStatusLiveData().value }
        // After a card, every learning VIP entry and the mistake VIP entry report isVip.
        assertTrue(status.learningVips!!.all { it.isVip })
        assertEquals(true, status.mistakeVip?.isVip)

        // a gift pack (first page): its redemption is reported as an event
        a.findViewById<ViewPager>(R.id.vpView).currentItem = 0
        val spree = waitFor { a.supportFragmentManager.fragments.filterIsInstance<VipCodeSpreeFragment>().firstOrNull()?.view }
        type(spree.findViewById(R.id.input_field), K5UserHandler.current.issueVipCode("spree", 7))
        spree.findViewById<View>(R.id.submit_button).performClick()
        // The server's event list records the gift-pack redemption action.
        waitFor { K5Handler.State.INSTANCE.events.any { it.get("action").asString == "礼包兑换" } }
    }

    @Test
    fun theWonCardOpenWhenThePhoneTurnsGoesAway() {
        val c = Robolectric.buildActivity(UseVipCodeActivity::class.java).setup()
        waitFor { c.get().findViewById<ViewPager>(R.id.vpView).adapter }
        c.get().findViewById<ViewPager>(R.id.vpView).currentItem = 1
        val card = waitFor { c.get().supportFragmentManager.fragments.filterIsInstance<VipCodeCardFragment>().firstOrNull()?.view }
        type(card.findViewById(R.id.input_field), K5UserHandler.current.issueVipCode("card", 30))
        card.findViewById<View>(R.id.submit_button).performClick()
        waitFor { c.get().supportFragmentManager.fragments.filterIsInstance<VipGetCardDialogFragment>().firstOrNull()?.view }
        // the phone turns: Android makes the screen and its dialog anew, the dialog without its card
        val a = c.recreate().get()
        // After recreation, the won-card dialog is not restored.
        waitFor { a.supportFragmentManager.fragments.none { it is VipGetCardDialogFragment } }
    }
}
