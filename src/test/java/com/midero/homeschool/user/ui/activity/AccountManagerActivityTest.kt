/*
 * Drives the account manager and personal info screens as a user whom setUp logs in with a fresh
 * phone. The tests bind and unbind WeChat, change the phone with a code sent to the new number
 * (once across a pause and resume), and bind a phone to an account that has none. They also change
 * the password, pick a grade, edit the name and log out. Each result is checked against the
 * account record the stub server holds. Account pages open as fragments in flFragment, which
 * page() waits for, and askForACodeToANewPhone covers the first steps shared by both phone
 * changes.
 */
package com.midero.homeschool.user.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.midero.homeschool.R
import com.midero.homeschool.main.AppPreferenceStore
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.UserTestSupport.bindNewPhone
import com.midero.homeschool.user.UserTestSupport.loginAs
import com.midero.homeschool.user.UserTestSupport.newPhone
import com.midero.homeschool.user.UserTestSupport.smsCode
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.type
import com.midero.homeschool.user.UserTestSupport.user
import com.midero.homeschool.user.UserTestSupport.waitFor
import com.midero.homeschool.user.ui.fragment.BindPhoneFragment
import com.midero.homeschool.user.ui.fragment.ModifyNameFragment
import com.midero.homeschool.user.ui.fragment.ModifyPasswordFragment
import com.midero.homeschool.user.ui.fragment.ModifyPhoneFragment
import com.midero.homeschool.view.SelectDialogView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.midero.homeschool.main.ui.activity.MainActivityTest
import com.midero.homeschool.main.ui.activity.SettingActivityTest
import com.midero.homeschool.recite.ui.activity.PartSelectActivityTest
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountManagerActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own number and its own
     * server account.
     */
    private val phone = newPhone()

    @Before
    fun setUp() {
        startServer()
        // loginAs creates the account with password "secret1" if the server lacks it, then waits
        // until UserBiz reports this phone as logged in.
        loginAs(phone)
    }

    @Test
    fun bindsAndUnbindsWeChat() {
        val a = Robolectric.buildActivity(AccountManagerActivity::class.java).setup().get()
        // The bind button's visibility is waited for before the click, because the screen shows it
        // only after loading.
        waitFor { a.findViewById<TextView>(R.id.tvBindWeChat).visibility == View.VISIBLE }
        a.findViewById<View>(R.id.tvBindWeChat).performClick()
        waitFor { user(phone)!!.has("wx_unionid") }
        waitFor { a.findViewById<TextView>(R.id.tvUnBindWeChat).visibility == View.VISIBLE }
        a.findViewById<View>(R.id.tvUnBindWeChat).performClick()
        // Unbinding asks for confirmation; waitFor returns the dialog's positive button as soon as
        // the dialog holds one, and that click sends the unbind.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_positive) }.performClick()
        waitFor { !user(phone)!!.has("wx_unionid") }
    }

    /** the page shown over the account screen, once its view is there */
    private inline fun <reified F : Fragment> AccountManagerActivity.page(): View =
            waitFor { (supportFragmentManager.findFragmentById(R.id.flFragment) as? F)?.view }

    /** On the account screen: the phone change page, a new phone typed and a code asked for it. */
    private fun askForACodeToANewPhone(
        a: AccountManagerActivity = Robolectric.buildActivity(AccountManagerActivity::class.java).setup().get()
    ): Pair<View, String> {
        a.findViewById<View>(R.id.tvModifyPhone).performClick()
        // page() returns only when flFragment holds a ModifyPhoneFragment whose view exists, so
        // the fields looked up below are present.
        val page = a.page<ModifyPhoneFragment>()
        val newPhone = newPhone()
        type(page.findViewById(R.id.phoneNumberView), newPhone)
        page.findViewById<View>(R.id.btnVerify).performClick()
        // The number is returned with the page so callers can read smsCode for the same phone the
        // code was sent to.
        return Pair(page, newPhone)
    }

    @Test
    fun changesThePhoneWithACodeSentToTheNewOne() {
        val (page, newPhone) = askForACodeToANewPhone()
        val account = user(phone)!!
        // smsCode waits until the server has recorded a code for the new phone, which happens only
        // after the verify click's request.
        type(page.findViewById(R.id.codeView), smsCode(newPhone))
        page.findViewById<View>(R.id.btnContinueLayout).performClick()
        // account is the live record object from the server, so its phone changing is read
        // straight from it.
        waitFor { account.get("phone").asString == newPhone }
    }

    @Test
    fun keepsTheNewPhoneWhileTheCodeIsReadInAnotherApp() {
        val screen = Robolectric.buildActivity(AccountManagerActivity::class.java).setup()
        val (page, newPhone) = askForACodeToANewPhone(screen.get())
        val account = user(phone)!!
        val code = smsCode(newPhone)
        // the user opens the SMS app to read the code, then comes back
        screen.pause().stop().restart().start().resume()
        assertEquals(newPhone, page.findViewById<EditText>(R.id.phoneNumberView).text.toString())
        type(page.findViewById(R.id.codeView), code)
        page.findViewById<View>(R.id.btnContinueLayout).performClick()
        waitFor { account.get("phone").asString == newPhone }
    }

    @Test
    fun bindsAPhoneToAnAccountWithoutOne() {
        // an account of a QQ or WeChat sign-in alone: the server keeps no phone for it
        val account = user(phone)!!.apply { addProperty("phone", "") }
        val a = Robolectric.buildActivity(AccountManagerActivity::class.java).setup().get()
        waitFor { a.findViewById<View>(R.id.tvBindPhone).visibility == View.VISIBLE }
        a.findViewById<View>(R.id.tvBindPhone).performClick()
        val page = a.page<BindPhoneFragment>()
        bindNewPhone(page, account)
        // bindNewPhone types "bound66" as the password, and the server keeps it under _password.
        assertEquals("bound66", account.get("_password").asString)
    }

    @Test
    fun changesThePasswordWithACode() {
        val a = Robolectric.buildActivity(AccountManagerActivity::class.java).setup().get()
        waitFor { a.findViewById<View>(R.id.tvModifyPass).visibility == View.VISIBLE }
        a.findViewById<View>(R.id.tvModifyPass).performClick()
        val page = a.page<ModifyPasswordFragment>()
        // No phone is typed on this page: the code goes to the account's own phone and is read
        // back with smsCode(phone).
        page.findViewById<View>(R.id.btnVerify).performClick()
        type(page.findViewById(R.id.codeView), smsCode(phone))
        type(page.findViewById(R.id.passwordView), "newpass9")
        page.findViewById<View>(R.id.btnContinueLayout).performClick()
        waitFor { user(phone)!!.get("_password").asString == "newpass9" }
    }

    @Test
    fun picksTheGradeInPersonalInfo() {
        val a = Robolectric.buildActivity(PersonInfoActivity::class.java).setup().get()
        a.findViewById<View>(R.id.rl_follow_class).performClick()
        val dialog = waitFor { a.supportFragmentManager.fragments.filterIsInstance<SelectDialogView>().firstOrNull()?.view }
        val options = dialog.findViewById<RecyclerView>(R.id.lvOptions)
        // The holder at position 2 exists only after the list has bound it, hence the wait; its
        // itemView is the third row.
        val third = waitFor { options.findViewHolderForAdapterPosition(2) }.itemView
        // a layout pass: each option is a row of its own, not the list's height; a tap on its box chooses it
        MainActivityTest.layOut(dialog.rootView)
        // A row under a third of the list's height shows the options are separate rows and not one
        // item stretched over the list.
        assertTrue(third.height in 1 until options.height / 3)
        assertEquals("三年级", SettingActivityTest.words(third))
        // The tap lands at the row's centre, computed from the size the layout pass gave it.
        PartSelectActivityTest.tap(third, third.width / 2f, third.height / 2f)
        waitFor { user(phone)!!.get("grade").asInt == 3 }
        assertEquals("三年级", a.findViewById<TextView>(R.id.tvFollowClass).text.toString())
    }

    @Test
    fun editsTheNameInPersonalInfo() {
        val a = Robolectric.buildActivity(PersonInfoActivity::class.java).setup().get()
        a.findViewById<View>(R.id.rl_name).performClick()
        // The name editor is looked up in fl_fragment, whereas the class dialog above is found
        // among all the fragments.
        val editor = waitFor { a.supportFragmentManager.findFragmentById(R.id.fl_fragment) as? ModifyNameFragment }
        // editor.view stays null until the fragment has created it, so the name field is waited
        // for too.
        type(waitFor { editor.view?.findViewById<EditText>(R.id.etName) }, "小明")
        editor.requireView().findViewById<View>(R.id.tvOk).performClick()
        waitFor { user(phone)!!.get("fullname").asString == "小明" }
        waitFor { a.findViewById<TextView>(R.id.tvName).text.toString() == "小明" }
    }

    @Test
    fun logoutClearsTheSession() {
        val a = Robolectric.buildActivity(AccountManagerActivity::class.java).setup().get()
        UserBiz.instance.logout(a)
        waitFor { !UserBiz.instance.isLoggedIn }
        // The session id preference is read on another thread through CompletableFuture, and the
        // wait goes on until that read returns an empty string.
        waitFor { java.util.concurrent.CompletableFuture.supplyAsync { AppPreferenceStore.getString(a, "KEY_SESSION_ID") }.get().isEmpty() }
        assertFalse(UserBiz.instance.isLoggedIn)
        // Besides the logged-in flag, the current user info must also be gone.
        assertEquals(null, UserBiz.instance.getCurrentUserInfo())
    }
}
