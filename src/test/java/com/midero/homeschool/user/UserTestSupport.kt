package com.midero.homeschool.user

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.midero.homeschool.R
import com.midero.stubserver.K5Handler
import com.midero.stubserver.K5UserHandler
import com.midero.stubserver.StubServer
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Shared by the user-account tests: the stand-in server, accounts in it, and waiting for the app. */
object UserTestSupport {
    private var server: StubServer? = null
    private var nextPhone = 13900000000L + (System.nanoTime() % 1000000) * 100

    fun startServer() {
        if (server == null) server = StubServer.start(0)
    }

    /** a phone number no test has used */
    fun newPhone(): String = (nextPhone++).toString()

    /** an account in the stand-in server, with a password when one is given */
    fun createUser(phone: String, password: String? = null): JsonObject {
        val u = K5Handler.State.INSTANCE.createUser(phone)
        u.addProperty("pwd_status", password != null)
        if (password != null) u.addProperty("_password", password)
        return u
    }

    fun user(phone: String): JsonObject? = K5Handler.State.INSTANCE.findByPhone(phone)

    /** logs the account of that phone in through the app's UserBiz, creating it in the server first */
    fun loginAs(phone: String, password: String = "secret1") {
        if (user(phone) == null) createUser(phone, password)
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        UserBiz.instance.loginWithPassword(app, phone, password) {}
        waitFor { UserBiz.instance.isLoggedIn && UserBiz.instance.getCurrentUserInfo()?.phone == phone }
    }

    /**
     * A set the materials stand-in keeps for the user of that phone ("BOUGHT", "FAVOURITES", "USED"):
     * the test stands in for the payment provider or a page when it adds to it.
     */
    @Suppress("UNCHECKED_CAST")
    fun materials(set: String, phone: String): MutableSet<String> {
        val f = Class.forName("com.midero.stubserver.K5MaterialsHandler").getDeclaredField(set).apply { isAccessible = true }
        val map = f.get(null) as MutableMap<String, MutableSet<String>>
        return map.getOrPut(user(phone)!!.get("id").asString) { java.util.Collections.synchronizedSet(LinkedHashSet()) }
    }

    /** the SMS code the stand-in server sent to the phone */
    fun smsCode(phone: String): String = waitFor { K5UserHandler.current.smsCode(phone) }

    /** Runs the main looper (its clock too, for posted delays) and waits (up to 30 s) until [get] gives a non-null, non-false value. */
    @JvmStatic
    fun <T> waitFor(get: () -> T?): T {
        val end = System.currentTimeMillis() + 30000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            val v = get()
            if (v != null && v != false) return v
            if (System.currentTimeMillis() > end) fail("timed out waiting")
            Thread.sleep(20)
        }
    }

    /**
     * Stops the stand-in once the app's requests of the test have ended and the main looper has run what they
     * posted (a failed request's toast among them): nothing of one test reaches the next.
     */
    @JvmStatic
    fun stop(server: StubServer) {
        val end = System.currentTimeMillis() + 30000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (!server.quietFor(500) && System.currentTimeMillis() < end)
        server.stop()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** binds a new phone, with its SMS code and a password, on the bind-phone page: the account then holds that phone */
    fun bindNewPhone(page: View, account: JsonObject) {
        val phone = newPhone()
        type(page.findViewById(R.id.phoneNumberView), phone)
        page.findViewById<View>(R.id.btnVerify).performClick()
        type(page.findViewById(R.id.codeView), smsCode(phone))
        type(page.findViewById(R.id.passwordView), "bound66")
        page.findViewById<View>(R.id.btnContinueLayout).performClick()
        waitFor { account.get("phone").asString == phone }
    }

    fun type(view: EditText, text: String) {
        view.setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** taps the first link in a TextView's text */
    fun clickSpan(view: TextView) {
        val text = view.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java)[0].onClick(view)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
