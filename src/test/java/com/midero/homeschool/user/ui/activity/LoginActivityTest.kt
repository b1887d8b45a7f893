/*
 * Drives LoginActivity in Robolectric through its pages, against a server started anew before each
 * test, by typing phones, SMS codes and passwords into the views as a user would. page() finds the
 * fragment currently in R.id.rootView, and the other helpers act on what it returns. continueWith
 * always begins on the start page. enterCode requests a code and reads it back with smsCode.
 * assertLoggedInAs waits for the activity to finish, then checks the current user and the sticky
 * LoginComplete and LoginEvent events. Each test makes its own account from newPhone, with or
 * without a password, which decides the page the start page leads to.
 */
package com.midero.homeschool.user.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.midero.homeschool.R
import com.midero.homeschool.main.holder.LoginEvent
import com.midero.homeschool.main.ui.activity.MainActivityTest.layOut
import com.midero.homeschool.main.ui.activity.SettingActivityTest.words
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.UserTestSupport.clickSpan
import com.midero.homeschool.user.UserTestSupport.createUser
import com.midero.homeschool.user.UserTestSupport.newPhone
import com.midero.homeschool.user.UserTestSupport.smsCode
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.type
import com.midero.homeschool.user.UserTestSupport.user
import com.midero.homeschool.user.UserTestSupport.waitFor
import com.midero.homeschool.user.event.LoginComplete
import com.midero.homeschool.user.ui.fragment.AccountLoginCodeFragment
import com.midero.homeschool.user.ui.fragment.AccountLoginPwdFragment
import com.midero.homeschool.user.ui.fragment.AccountRegistFragment
import com.midero.homeschool.user.ui.fragment.AccountSetPwdFragment
import com.midero.homeschool.user.ui.fragment.AccountForgetPwdFragment
import com.midero.homeschool.user.ui.fragment.StartFragment
import com.midero.homeschool.user.ui.fragment.ThirdPlatformAddPhoneFragment
import com.midero.homeschool.util.EventBusHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * Reassigned in the QQ test, so every helper acts on whichever activity was built last.
     */
    private lateinit var activity: LoginActivity

    @Before
    fun setUp() {
        startServer()
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    /**
     * The reified F lets the cast test the real fragment class. A fragment whose view is not
     * created yet is turned into null by takeIf, so callers can use view() on the result without
     * requireView throwing.
     */
    private inline fun <reified F : Fragment> page(): F =
            waitFor { (activity.supportFragmentManager.findFragmentById(R.id.rootView) as? F)?.takeIf { it.view != null } }

    private fun Fragment.view(id: Int): View = requireView().findViewById(id)

    /**
     * isShown only checks visibility up the parent chain. The size checks also need a layout pass,
     * which is why layOut runs before each shown() assertion.
     */
    private fun shown(v: View) = v.isShown && v.width > 0 && v.height > 0

    /** enters the phone on the start page and continues */
    private fun continueWith(phone: String) {
        val start = page<StartFragment>()
        type(start.view(R.id.phoneNumberView) as EditText, phone)
        // After the click, the next page depends on the account behind the phone, so callers
        // follow this with page<...>() of the page they expect.
        start.view(R.id.btnContinueLayout).performClick()
    }

    /** on a code page: asks for the SMS code and types it (or [wrong]) */
    private fun enterCode(page: Fragment, phone: String, wrong: Boolean = false) {
        page.view(R.id.btn_verify).performClick()
        val code = smsCode(phone)
        // A wrong code is one that must differ from the real one: "0000", or "1111" when the real
        // code happens to be "0000".
        type(page.view(R.id.et_verify_view) as EditText, if (wrong) (if (code == "0000") "1111" else "0000") else code)
    }

    private fun assertLoggedInAs(phone: String) {
        // Waiting for finish first means the user and the sticky events are read only after the
        // login flow has ended.
        waitFor { activity.isFinishing }
        assertEquals(phone, UserBiz.instance.getCurrentUserInfo()?.phone)
        // The sticky LoginComplete must carry code 1.
        assertEquals(1, EventBusHelper.hasStickyEvent(LoginComplete::class.java)?.code)
        assertNotNull(EventBusHelper.hasStickyEvent(LoginEvent::class.java))
    }

    @Test
    fun phoneNumberDecidesBetweenLoginAndRegistration() {
        // This number is refused on the start page itself. The test only checks that the
        // phone_error toast appears.
        continueWith("12345678901")
        waitFor { ShadowToast.getTextOfLatestToast() }
        assertEquals(activity.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast())

        val registered = newPhone()
        createUser(registered, "secret1")
        continueWith(registered)
        page<AccountLoginPwdFragment>()
        // goBack returns to the start page, so the next continueWith finds a StartFragment again.
        activity.goBack()

        continueWith(newPhone())
        // A number with no account leads to registration instead of the password page.
        page<AccountRegistFragment>()
    }

    @Test
    fun codeLoginRefusesAWrongCode() {
        val phone = newPhone()
        createUser(phone, "secret1")
        continueWith(phone)
        // a layout pass on each page: the password page shows the password field, no code field; the code page the reverse
        val pwdPage = page<AccountLoginPwdFragment>()
        // The views are checked only once this layout is visible, so the checks see each page's
        // final state rather than its state while loading.
        waitFor { pwdPage.view(R.id.subFunLayoutView).visibility == View.VISIBLE }
        layOut(activity)
        assertTrue(shown(pwdPage.view(R.id.etPwdView)) && shown(pwdPage.view(R.id.btnOkLayout)))
        assertEquals("确定", words(pwdPage.view(R.id.btnOkLayout)))
        assertFalse(pwdPage.view(R.id.et_verify_view).isShown || pwdPage.view(R.id.btn_verify).isShown)
        // The left link on the password page switches to code login.
        clickSpan(pwdPage.view(R.id.subFunTvLeftView) as TextView)
        val codePage = page<AccountLoginCodeFragment>()
        waitFor { codePage.view(R.id.subFunLayoutView).visibility == View.VISIBLE }
        layOut(activity)
        assertTrue(shown(codePage.view(R.id.et_verify_view)) && shown(codePage.view(R.id.btn_verify)))
        assertEquals("获取验证码", words(codePage.view(R.id.btn_verify)))
        assertFalse(codePage.view(R.id.etPwdView).isShown || codePage.view(R.id.btnPwdEye).isShown)
        enterCode(codePage, phone, wrong = true)
        codePage.view(R.id.btnOkLayout).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() }
        // A wrong code shows a toast but keeps the activity open.
        assertFalse(activity.isFinishing)

        // The real code is typed over the wrong one on the same page, with no second code request.
        type(codePage.view(R.id.et_verify_view) as EditText, smsCode(phone))
        codePage.view(R.id.btnOkLayout).performClick()
        assertLoggedInAs(phone)
    }

    @Test
    fun passwordLoginRefusesAWrongPassword() {
        val phone = newPhone()
        createUser(phone, "secret1")
        continueWith(phone)
        val pwdPage = page<AccountLoginPwdFragment>()
        // The account was created with "secret1", so "secret2" must be refused.
        type(pwdPage.view(R.id.etPwdView) as EditText, "secret2")
        pwdPage.view(R.id.btnOkLayout).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() }
        assertFalse(activity.isFinishing)

        type(pwdPage.view(R.id.etPwdView) as EditText, "secret1")
        pwdPage.view(R.id.btnOkLayout).performClick()
        assertLoggedInAs(phone)
    }

    @Test
    fun registersANewPhoneWithCodeAndPassword() {
        val phone = newPhone()
        continueWith(phone)
        val registPage = page<AccountRegistFragment>()
        enterCode(registPage, phone)
        type(registPage.view(R.id.etPwdView) as EditText, "newpass1")
        registPage.view(R.id.btnOkLayout).performClick()
        assertLoggedInAs(phone)
        // The account record on the server now holds the password typed at registration.
        assertEquals("newpass1", user(phone)!!.get("_password").asString)
    }

    @Test
    fun resetsAForgottenPassword() {
        val phone = newPhone()
        createUser(phone, "oldpass1")
        continueWith(phone)
        // The right link on the password page leads to the forgotten-password page.
        clickSpan(page<AccountLoginPwdFragment>().view(R.id.subFunTvRightView) as TextView)
        val forgetPage = page<AccountForgetPwdFragment>()
        enterCode(forgetPage, phone)
        type(forgetPage.view(R.id.etPwdView) as EditText, "newpass2")
        forgetPage.view(R.id.btnOkLayout).performClick()
        assertLoggedInAs(phone)
        assertEquals("newpass2", user(phone)!!.get("_password").asString)
    }

    @Test
    fun setsAPasswordForAnAccountWithoutOne() {
        val phone = newPhone()
        // With no password, the start page leads to the set-password page rather than to password
        // login.
        createUser(phone)
        continueWith(phone)
        val setPage = page<AccountSetPwdFragment>()
        enterCode(setPage, phone)
        type(setPage.view(R.id.etPwdView) as EditText, "firstpw1")
        setPage.view(R.id.btnOkLayout).performClick()
        assertLoggedInAs(phone)
        // Setting the password turns pwd_status on in the account record.
        assertTrue(user(phone)!!.get("pwd_status").asBoolean)
    }

    @Test
    fun qqLoginBindsAPhoneThenLogsInDirectly() {
        // On the first QQ login no account holds the QQ union id, so the app asks for a phone to
        // bind.
        page<StartFragment>().view(R.id.llQQLogin).performClick()
        val addPhone = page<ThirdPlatformAddPhoneFragment>()
        val phone = newPhone()
        type(addPhone.view(R.id.phoneNumberView) as EditText, phone)
        enterCode(addPhone, phone)
        addPhone.view(R.id.btnOkLayout).performClick()
        assertLoggedInAs(phone)
        // Binding stores the union id on the phone's account.
        assertEquals("qq-test-unionid", user(phone)!!.get("qq_unionid").asString)

        // A new activity replaces the field, so page() and assertLoggedInAs look at it. Because
        // the union id is now bound, QQ login finishes without asking for a phone.
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        page<StartFragment>().view(R.id.llQQLogin).performClick()
        assertLoggedInAs(phone)
    }
}
