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

    private fun firstLabel(v: View): View? = when {
        v.tag is FAQLabelBean.LabelBean -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { firstLabel(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun sendsFeedbackWithTextUnderAChosenLabel() {
        val pre = FAQPreBean().apply { inputType = 1; showType = 1 }
        val intent = Intent(RuntimeEnvironment.getApplication(), FAQFeedbackActivity::class.java).putExtra("__DATA", pre)
        val a = Robolectric.buildActivity(FAQFeedbackActivity::class.java, intent).setup().get()
        val label = waitFor { firstLabel(a.findViewById<LinearLayout>(R.id.feedback_content_root_view)) }
        label.performClick()
        val edit = Robolectric.buildActivity(FAQFeedbackEditActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val before = K5UserHandler.current.feedbacks().size
        type(edit.findViewById<EditText>(R.id.faq_des_txt_input_view), "题目答案显示不全")
        waitFor { edit.findViewById<View>(R.id.btn_commit_view).isEnabled }
        edit.findViewById<View>(R.id.btn_commit_view).performClick()
        waitFor { K5UserHandler.current.feedbacks().size > before }
        assertEquals("题目答案显示不全", K5UserHandler.current.feedbacks().last().get("input_text").asString)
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
