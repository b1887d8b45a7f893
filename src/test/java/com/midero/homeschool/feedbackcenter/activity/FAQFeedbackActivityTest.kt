package com.midero.homeschool.feedbackcenter.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import com.midero.homeschool.R
import com.midero.homeschool.feedbackcenter.bean.FAQLabelBean
import com.midero.homeschool.feedbackcenter.bean.FAQPreBean
import com.midero.homeschool.helpcenter.HelpActivity
import com.midero.homeschool.helpcenter.HelpEnum
import com.midero.homeschool.user.UserTestSupport.loginAs
import com.midero.homeschool.user.UserTestSupport.newPhone
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.type
import com.midero.homeschool.user.UserTestSupport.waitFor
import com.midero.stubserver.K5UserHandler
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FAQFeedbackActivityTest {
    @Before
    fun setUp() {
        startServer()
        loginAs(newPhone())
    }

    @Test
    fun helpCentreOpensThePageOfTheTopic() {
        val a = Robolectric.buildActivity(FAQFeedbackActivity::class.java).setup().get()
        HelpActivity.start(a, HelpEnum.PERSONAL_ACCOUNT_PARENT)
        val help = Robolectric.buildActivity(HelpActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        fun web(v: View): WebView? = if (v is WebView) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { web(g.getChildAt(it)) }.firstOrNull() }
        val webView = waitFor { web(help.window.decorView) }
        assertEquals(HelpEnum.PERSONAL_ACCOUNT_PARENT.helpUrl, waitFor { shadowOf(webView).lastLoadedUrl })
    }
}
