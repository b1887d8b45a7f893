package com.midero.homeschool.user.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.midero.homeschool.R
import com.midero.homeschool.main.AppPreferenceStore
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.UserTestSupport.loginAs
import com.midero.homeschool.user.UserTestSupport.newPhone
import com.midero.homeschool.user.UserTestSupport.smsCode
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.type
import com.midero.homeschool.user.UserTestSupport.user
import com.midero.homeschool.user.UserTestSupport.waitFor
import com.midero.homeschool.user.ui.fragment.ModifyNameFragment
import com.midero.homeschool.user.ui.fragment.ModifyPasswordFragment
import com.midero.homeschool.user.ui.fragment.ModifyPhoneFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountManagerActivityTest {
    private val phone = newPhone()

    @Before
    fun setUp() {
        startServer()
        loginAs(phone)
    }

    @Test
    fun bindsAndUnbindsWeChat() {
        val a = Robolectric.buildActivity(AccountManagerActivity::class.java).setup().get()
        waitFor { a.findViewById<TextView>(R.id.tvBindWeChat).visibility == View.VISIBLE }
        a.findViewById<View>(R.id.tvBindWeChat).performClick()
        waitFor { user(phone)!!.has("wx_unionid") }
        waitFor { a.findViewById<TextView>(R.id.tvUnBindWeChat).visibility == View.VISIBLE }
    }

    @Test
    fun editsTheNameInPersonalInfo() {
        val a = Robolectric.buildActivity(PersonInfoActivity::class.java).setup().get()
        a.findViewById<View>(R.id.rl_name).performClick()
        val editor = waitFor { a.supportFragmentManager.findFragmentById(R.id.fl_fragment) as? ModifyNameFragment }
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
        waitFor { java.util.concurrent.CompletableFuture.supplyAsync { AppPreferenceStore.getString(a, "KEY_SESSION_ID") }.get().isEmpty() }
        assertFalse(UserBiz.instance.isLoggedIn)
        assertEquals(null, UserBiz.instance.getCurrentUserInfo())
    }
}
