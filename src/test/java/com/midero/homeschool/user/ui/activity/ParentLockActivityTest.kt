/*
 * Exercises the parent lock in ParentLockActivity. The tests set a four-digit code with two typed
 * entries and check it where the app asks for it. They clear it with an SMS code, reopen the set
 * dialog after a recreate, and make an account with no phone bind one first. setUp starts the
 * server and logs in this test's phone before any activity is built. dialogView looks views up in
 * the dialog of the newest DialogFragment, so it always targets the dialog opened most recently.
 */
package com.midero.homeschool.user.ui.activity

import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import com.midero.homeschool.R
import com.midero.homeschool.user.UserTestSupport.bindNewPhone
import com.midero.homeschool.user.UserTestSupport.loginAs
import com.midero.homeschool.user.UserTestSupport.newPhone
import com.midero.homeschool.user.UserTestSupport.smsCode
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.type
import com.midero.homeschool.user.UserTestSupport.user
import com.midero.homeschool.user.UserTestSupport.waitFor
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.ui.fragment.BindPhoneFragment
import com.midero.homeschool.user.ui.fragment.ParentLockBindPhoneFragment
import com.midero.homeschool.user.viewmodel.ParentLockViewModel
import com.midero.homeschool.main.ui.activity.MainActivityTest
import com.midero.homeschool.main.ui.activity.SettingActivityTest
import com.midero.homeschool.main.ui.activity.SettingActivityTest.words
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParentLockActivityTest {
    /**
     * JUnit creates a new instance for each test, so each test logs in with a phone of its own.
     */
    private val phone = newPhone()

    @Before
    fun setUp() {
        startServer()
        loginAs(phone)
    }

    /**
     * The block yields null until a DialogFragment exists and its dialog contains the view.
     */
    private fun dialogView(a: ParentLockActivity, id: Int): View =
            waitFor { a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()?.dialog?.findViewById<View>(id) }

    @Test
    fun setsTheLockChecksItAndClearsItWithAnSmsCode() {
        val a = Robolectric.buildActivity(ParentLockActivity::class.java).setup().get()
        // The lock state is refreshed before the button text is read.
        ParentLockViewModel.refreshLock(a)
        assertEquals("家长锁", words(a.findViewById(R.id.btnLockView)))
        a.findViewById<View>(R.id.btnLockView).performClick()
        assertEquals("设置家长锁 请输入4位数字密码 请再次输入密码", words(dialogView(a, R.id.boardParentView)))
        type(dialogView(a, R.id.codeInputView) as EditText, "2580")
        type(dialogView(a, R.id.codeInputConfirmView) as EditText, "2580")
        // Typing the same code twice is enough to set the lock, with no confirm click. The switch
        // turning on shows it took effect.
        waitFor { a.findViewById<SwitchCompat>(R.id.parentLockSwitchView).isChecked }
        // The server's account record stores the code under _lock_number.
        assertEquals("2580", user(phone)!!.get("_lock_number").asString)

        // where the app checks the lock, a wrong code is refused and the right one passes
        var passed = false
        // The callback runs only when the right code is typed, which flips passed.
        ParentLockViewModel.showCheckDialog(a) { passed = true }
        val check = dialogView(a, R.id.codeInputView) as EditText
        val error = dialogView(a, R.id.pwdErrorView) as TextView
        assertEquals(View.GONE, error.visibility)
        type(check, "1111")
        // A wrong code makes the error text visible instead of calling the callback.
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("密码错误，请重新输入", error.text.toString())
        type(check, "2580")
        assertEquals(true, passed)

        val clear = Robolectric.buildActivity(ParentLockClearActivity::class.java).setup().get()
        clear.findViewById<View>(R.id.btnVerify).performClick()
        type(clear.findViewById(R.id.etVerifyView), smsCode(phone))
        // Clearing needs a fresh SMS code for this phone, typed into the clear screen.
        clear.findViewById<View>(R.id.btnClearPwd).performClick()
        waitFor { !user(phone)!!.has("_lock_number") }
        waitFor { clear.isFinishing }
        // A null lock value counts as not set.
        assertFalse(ParentLockViewModel.parentLockLiveData.value?.hasSet() ?: false)
    }

    @Test
    fun theLockDialogOpenWhenThePhoneTurnsGoesAwayAndOpensAgain() {
        // The controller is kept so that the same activity can be recreated.
        val c = Robolectric.buildActivity(ParentLockActivity::class.java).setup()
        c.get().findViewById<View>(R.id.btnLockView).performClick()
        dialogView(c.get(), R.id.boardParentView)
        // the phone turns: Android makes the screen and its dialog anew, the dialog without its layout
        val a = c.recreate().get()
        // After recreation no DialogFragment may remain, so the user must open the dialog again.
        waitFor { a.supportFragmentManager.fragments.none { it is DialogFragment } }
        a.findViewById<View>(R.id.btnLockView).performClick()
        assertEquals("设置家长锁 请输入4位数字密码 请再次输入密码", words(dialogView(a, R.id.boardParentView)))
    }

    @Test
    fun anAccountWithoutAPhoneBindsOneBeforeTheLock() {
        // The phone is blanked on the server record, and requestUserInfo reloads it so the app
        // sees an account without a phone.
        val account = user(phone)!!.apply { addProperty("phone", "") }
        UserBiz.instance.requestUserInfo(org.robolectric.RuntimeEnvironment.getApplication())
        waitFor { UserBiz.instance.getCurrentUserInfo()?.phone.isNullOrEmpty() }
        SettingActivityTest.routeFromThisApp()
        val a = Robolectric.buildActivity(ParentLockActivity::class.java).setup().get()
        // Without a phone, the lock screen shows the bind-phone fragment in fragmentTargetView.
        val ask = waitFor { (a.supportFragmentManager.findFragmentById(R.id.fragmentTargetView) as? ParentLockBindPhoneFragment)?.view }
        // The test waits for the click listener to be attached before clicking.
        waitFor { ask.findViewById<View>(R.id.tvBindPhone).hasOnClickListeners() }
        // the bind-phone page covers the whole lock page, with its words
        MainActivityTest.layOut(a)
        // Equal heights show that the bind-phone page fills the content area.
        assertEquals(a.findViewById<View>(android.R.id.content).height, ask.height)
        assertTrue(words(ask).contains("绑定手机"))
        ask.findViewById<View>(R.id.tvBindPhone).performClick()
        SettingActivityTest.waitForStart(ParentLockBindPhoneActivity::class.java)

        // The bind activity is built directly once the test has seen that it was started.
        val bind = Robolectric.buildActivity(ParentLockBindPhoneActivity::class.java).setup().get()
        val page = waitFor { (bind.supportFragmentManager.findFragmentById(R.id.rootView) as? BindPhoneFragment)?.view }
        bindNewPhone(page, account)
        // Binding a phone finishes the bind screen.
        waitFor { bind.isFinishing }
    }
}
