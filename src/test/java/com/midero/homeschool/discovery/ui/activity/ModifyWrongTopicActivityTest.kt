/*
 * Checks the screen that edits a saved wrong question's answer, both when the save works and when
 * the server refuses it. Both tests start the server, log in with a new phone, and post a sticky
 * ImgResultHolder on the event bus that points at a small temp file. The activity is started with
 * a mistake id in the __DATA extra. The first test gets that id from a question saved beforehand
 * with method 3, then lists questions with method 1 to compare the answer text and the downloaded
 * image bytes. The second passes an id the server refuses and expects a failure toast with the
 * loading dialog closed.
 */
package com.midero.homeschool.discovery.ui.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.midero.homeschool.imageprocess.ImgResultHolder
import com.midero.homeschool.imageprocess.bean.ImgProcessorResult
import com.midero.homeschool.R
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.user.UserTestSupport.loginAs
import com.midero.homeschool.user.UserTestSupport.newPhone
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.type
import com.midero.homeschool.user.UserTestSupport.waitFor
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.query.NameValue
import java.io.File
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A saved wrong question gets a new answer: the photo the camera hands back is uploaded, then the answer saved. */
@RunWith(RobolectricTestRunner::class)
class ModifyWrongTopicActivityTest {

    @Test
    fun replacesTheAnswerWithTheNewPhotoAndText() {
        startServer()
        loginAs(newPhone())
        val app = RuntimeEnvironment.getApplication()
        // Method 3 saves a new wrong question with minimal fields, and the mistakeId in its
        // response is the id the edit screen needs.
        val saved = NetResultEntity.parse(HttpRequester.RequestBuilder(app, AppConfig.saveWrongTopicUrl()).setPlatform("go-discovery")
                .setParameters(listOf(NameValue("subject", "数学"), NameValue("grade", "3"), NameValue("imageUrl", "q"), NameValue("answerText", "旧")))
                .setMethod(3).send()).data!!.asJsonObject
        val photo = File.createTempFile("answer", ".png").apply { writeBytes(byteArrayOf(7, 8, 9)) }
        // The event is posted sticky, so it is still there for the activity to receive once it is
        // created during setup.
        EventBusHelper.postSticky(ImgResultHolder(ImgProcessorResult(photo.path, photo.path)))
        val intent = Intent(app, ModifyWrongTopicActivity::class.java).putExtra("__DATA", saved.get("mistakeId").asString)
        val a = Robolectric.buildActivity(ModifyWrongTopicActivity::class.java, intent).setup().get()
        // The review area is already visible right after setup, which shows the sticky photo was
        // picked up.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.answerPicReviewLayout).visibility)
        type(a.findViewById<EditText>(R.id.answerTxtEditView), "选C")
        // Waits until the save button has a click listener, because a click made before that would
        // do nothing.
        waitFor { shadowOf(a.findViewById<View>(R.id.saveBtnView)).onClickListener }
        a.findViewById<View>(R.id.saveBtnView).performClick()
        // The activity finishing marks the end of the upload and the save.
        waitFor { a.isFinishing }

        val list = NetResultEntity.parse(HttpRequester.RequestBuilder(a, AppConfig.saveWrongTopicUrl())
                .setPlatform("go-discovery").setMethod(1).send()).data!!.asJsonArray
        val mistake = list[0].asJsonObject
        assertEquals("选C", mistake.get("answerText").asString)
        // The stored answer image URL must serve back exactly the photo's bytes, which proves the
        // new photo was uploaded and linked.
        assertArrayEquals(photo.readBytes(), URL(mistake.get("answerImageUrl").asString).readBytes())
    }

    @Test
    fun endsTheLoadingWithAMessageWhenTheSaveFails() {
        startServer()
        loginAs(newPhone())
        val app = RuntimeEnvironment.getApplication()
        val photo = File.createTempFile("answer", ".png").apply { writeBytes(byteArrayOf(7, 8, 9)) }
        EventBusHelper.postSticky(ImgResultHolder(ImgProcessorResult(photo.path, photo.path)))
        // a wrong question that was deleted meanwhile (on another device): the server refuses the save
        val intent = Intent(app, ModifyWrongTopicActivity::class.java).putExtra("__DATA", "m-deleted")
        val a = Robolectric.buildActivity(ModifyWrongTopicActivity::class.java, intent).setup().get()
        type(a.findViewById<EditText>(R.id.answerTxtEditView), "选C")
        waitFor { shadowOf(a.findViewById<View>(R.id.saveBtnView)).onClickListener }
        a.findViewById<View>(R.id.saveBtnView).performClick()
        // The toast text is the sign that the save failed, and at that point the loading dialog
        // must already be hidden.
        waitFor { "保存失败" == ShadowToast.getTextOfLatestToast() }
        assertFalse(a.loadingDialog.isShowing)
    }
}
