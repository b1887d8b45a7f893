/*
 * Each test starts the user stub server and logs in a new phone number, then drives the feedback
 * centre. openEdit builds the list activity from a FAQPreBean, taps the first label and builds the
 * edit activity from the intent it started; describeWithAScreenshot fills that form and attaches
 * an image through the bottom-sheet picker. Submissions are checked against the feedbacks
 * K5UserHandler has recorded, with a separate test for an image copy that is gone before sending
 * and one for the help centre's topic page.
 */
package com.midero.homeschool.feedbackcenter.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import com.midero.homeschool.R
import com.midero.homeschool.feedbackcenter.bean.FAQLabelBean
import com.midero.homeschool.feedbackcenter.bean.FAQPreBean
import com.midero.homeschool.helpcenter.HelpActivity
import com.midero.homeschool.main.ui.activity.MainActivityTest
import com.midero.homeschool.main.ui.activity.SettingActivityTest.words
import com.midero.homeschool.helpcenter.HelpEnum
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.system.SystemConst
import com.midero.homeschool.view.BottomSheetDialog
import com.midero.homeschool.user.UserTestSupport.loginAs
import com.midero.homeschool.user.UserTestSupport.newPhone
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.type
import com.midero.homeschool.user.UserTestSupport.waitFor
import com.midero.stubserver.K5UserHandler
import java.io.File
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FAQFeedbackActivityTest {
    /**
     * JUnit runs this before each test, so every test gets a running server and a freshly
     * logged-in user.
     */
    @Before
    fun setUp() {
        startServer()
        loginAs(newPhone())
    }

    /** Types the text, picks a screenshot from the gallery and waits for 提交 to be enabled; returns 提交. */
    private fun describeWithAScreenshot(edit: FAQFeedbackEditActivity, text: String): View {
        // The storage permission is granted on the shadow application before the upload item is
        // tapped.
        shadowOf(edit.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        type(edit.findViewById<EditText>(R.id.faq_des_txt_input_view), text)
        edit.findViewById<View>(R.id.faq_upload_image_item_view).performClick()
        // The lambda yields null until a BottomSheetDialog fragment with a dialog exists;
        // waitFor's result is that dialog.
        val sheet = waitFor { edit.supportFragmentManager.fragments.filterIsInstance<BottomSheetDialog>().firstOrNull()?.dialog }
        // Child 1 is the second menu row, and it leads to the activity-for-result that is read
        // next.
        sheet.findViewById<ViewGroup>(R.id.menu_list_view).getChildAt(1).performClick()
        // The pick request is taken from the shadow, then answered through receiveResult the way a
        // gallery result arrives.
        val pick = waitFor { shadowOf(edit).nextStartedActivityForResult }.intent
        // The four bytes written here are the ones the OSS test later reads back from the uploaded
        // URL.
        val picture = File.createTempFile("shot", ".png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        val commit = edit.findViewById<View>(R.id.btn_commit_view)
        // Returning only after the button is enabled means the text and image have both been taken
        // in by the screen.
        waitFor { commit.isEnabled }
        return commit
    }

    /** picks the first label of the feedback list and opens its edit screen */
    private fun openEdit(): FAQFeedbackEditActivity {
        // a page names its product by id alone: the feedback centre looks up its name
        val pre = FAQPreBean().apply { inputType = 1; productId = "p1001" }
        // The bean travels under the __DATA extra; only inputType 1 and a productId are set, with
        // no product name.
        val intent = Intent(RuntimeEnvironment.getApplication(), FAQFeedbackActivity::class.java).putExtra("__DATA", pre)
        val a = Robolectric.buildActivity(FAQFeedbackActivity::class.java, intent).setup().get()
        // The label is child 0 of the category layout inside child 0 of the root; the ?. calls
        // give null until the list is built, which keeps waitFor polling.
        val label = waitFor {
            (a.findViewById<LinearLayout>(R.id.feedback_content_root_view).getChildAt(0)
                    ?.findViewById<ViewGroup>(R.id.category_item_layout_view))?.getChildAt(0)
        }
        // The label's tag carries its LabelBean, so its name confirms which label is about to be
        // tapped.
        assertEquals("闪退卡顿", (label.tag as FAQLabelBean.LabelBean).name)
        label.performClick()
        // the edit screen sets its spacer's height on every layout: frames must take time, or one frame asks for the next at once
        ShadowChoreographer.setPaused(true)
        // The edit screen is built from the intent the list activity recorded when the label was
        // tapped.
        return Robolectric.buildActivity(FAQFeedbackEditActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
    }

    @Test
    fun sendsFeedbackWithText() {
        val edit = openEdit()
        val commit = edit.findViewById<View>(R.id.btn_commit_view)
        // With no description typed, the commit button must be disabled.
        waitFor { !commit.isEnabled }
        // a layout pass: the form scrolls in the screen's height, the user reads the label, the fields' names and the button
        MainActivityTest.layOut(edit)
        // A height above 1000 pixels after layOut shows the scroll view fills the screen's height.
        assertTrue(edit.findViewById<View>(R.id.scroll_view).height > 1000)
        assertEquals("闪退卡顿", words(edit.findViewById(R.id.sel_label_name_layout_view)))
        // The counter reads 0 of 100 while the description is empty.
        assertEquals("问题描述 * 0 / 100", words(edit.findViewById(R.id.faq_des_label_layout_view)))
        // The two labels are joined with a space so that one assertion covers both.
        assertEquals("上传截图 联系方式", words(edit.findViewById(R.id.faq_upload_image_label_layout_view)) + " " + words(edit.findViewById(R.id.faq_contact_label_layout_view)))
        assertEquals("提交", words(commit))
        assertTrue(commit.height > 0 && edit.findViewById<View>(R.id.faq_des_txt_input_view).height > 0)
        type(edit.findViewById<EditText>(R.id.faq_des_txt_input_view), "打开课本就闪退")
        assertTrue(commit.isEnabled)
        commit.performClick()
        // The record is found by its input_text rather than by position, so other feedbacks stored
        // on the server cannot match it.
        val sent = waitFor { K5UserHandler.current.feedbacks().firstOrNull { it.get("input_text").asString == "打开课本就闪退" } }
        // label_id 1 belongs to the first label tapped in openEdit.
        assertEquals("1", sent.get("label_id").asString)
        // product_name is filled in even though the bean carried only productId.
        assertEquals("小学英语三年级上册同步听力", sent.get("product_name").asString)
    }

    @Test
    fun sendsFeedbackWithAnImageUploadedToOss() {
        val edit = openEdit()
        val commit = describeWithAScreenshot(edit, "截图里的按钮点不动")
        commit.performClick()
        val url = waitFor { K5UserHandler.current.feedbacks().firstOrNull { it.get("input_text").asString == "截图里的按钮点不动" } }.get("input_image").asString
        // The URL is passed as the assertion message so that a failure shows it.
        assertTrue(url, url.startsWith(AppConfig.ossEndpoint))
        // Reading the URL back must give exactly the four bytes written in
        // describeWithAScreenshot.
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), URL(url).readBytes())
    }

    @Test
    fun aScreenshotThatFailsToUploadIsToldAndTheLoadingGoes() {
        val edit = openEdit()
        val commit = describeWithAScreenshot(edit, "截图传不上去")
        // the copy the screen made of the screenshot is gone (the app's cache cleared) before it is sent
        File(SystemConst.tmpDir.ifEmpty { edit.cacheDir.absolutePath }).listFiles { f -> f.name.startsWith("pick_") }!!.forEach { it.delete() }
        commit.performClick()
        // Both waits must pass: first the failure toast appears, then the loading dialog is no
        // longer showing.
        waitFor { ShadowToast.getTextOfLatestToast() == "图片上传失败" }
        waitFor { !edit.loadingDialog.isShowing }
    }

    @Test
    fun helpCentreOpensThePageOfTheTopic() {
        val a = Robolectric.buildActivity(FAQFeedbackActivity::class.java).setup().get()
        // HelpActivity.start is called with the list activity as context; the intent it records is
        // then built into the help screen.
        HelpActivity.start(a, HelpEnum.PERSONAL_ACCOUNT_PARENT)
        val help = Robolectric.buildActivity(HelpActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        // A local recursive search returns the view itself if it is a WebView, otherwise the first
        // WebView found depth-first among a group's children, or null.
        fun web(v: View): WebView? = if (v is WebView) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { web(g.getChildAt(it)) }.firstOrNull() }
        val webView = waitFor { web(help.window.decorView) }
        assertEquals(HelpEnum.PERSONAL_ACCOUNT_PARENT.helpUrl, waitFor { shadowOf(webView).lastLoadedUrl })
        // what the web view gets there: the topic's page
        val page = URL(java.net.URI(shadowOf(webView).lastLoadedUrl).toASCIIString()).readText()
        assertTrue(page, page.contains("<h1>个人帐号</h1>") && page.contains("如何修改年级"))
    }
}
