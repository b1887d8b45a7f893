/*
 * Checks saving a new wrong question from a processed picture, once with an answer picture and
 * once after deleting it. Each test starts the server, logs in with a new phone, and starts
 * SaveWrongTopicActivity. The __DATA extra holds an ImgProcessorResult serialized with Gson,
 * carrying the question picture path and the original picture path. Grade and subject are picked
 * from SelectDialogView lists, item 1 of the add-picture bottom sheet is chosen, and confirming
 * finishes the activity. The test then lists saved questions with method 1 and compares the first
 * one's text and downloaded image bytes with the temp files.
 */
package com.midero.homeschool.discovery.ui.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.midero.homeschool.R
import com.midero.homeschool.imageprocess.bean.ImgProcessorResult
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.user.UserTestSupport.loginAs
import com.midero.homeschool.user.UserTestSupport.newPhone
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.type
import com.midero.homeschool.user.UserTestSupport.waitFor
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.view.BottomSheetDialog
import com.midero.homeschool.view.SelectDialogView
import com.google.gson.Gson
import java.io.File
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SaveWrongTopicActivityTest {

    @Test
    fun savesTheQuestionWithItsPictureAndTheOriginalAsAnswer() {
        startServer()
        loginAs(newPhone())
        // The two files get different bytes, so the checks can tell which upload ended up in which
        // field.
        val question = File.createTempFile("question", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val original = File.createTempFile("original", ".png").apply { writeBytes(byteArrayOf(4, 5, 6)) }
        val intent = Intent(RuntimeEnvironment.getApplication(), SaveWrongTopicActivity::class.java)
                .putExtra("__DATA", Gson().toJson(ImgProcessorResult(question.path, original.path)))
        val a = Robolectric.buildActivity(SaveWrongTopicActivity::class.java, intent).setup().get()
        // Clicks a row, waits for the newest SelectDialogView to have a view, and clicks the
        // option at the given position once its holder exists. It then waits until no select
        // dialog is left, so the next choice cannot reach a stale dialog.
        fun choose(row: Int, position: Int) {
            a.findViewById<View>(row).performClick()
            val dialog = waitFor { a.supportFragmentManager.fragments.filterIsInstance<SelectDialogView>().lastOrNull()?.view }
            waitFor { dialog.findViewById<RecyclerView>(R.id.lvOptions).findViewHolderForAdapterPosition(position) }.itemView.performClick()
            waitFor { a.supportFragmentManager.fragments.none { it is SelectDialogView } }
        }
        // Waits for the subject row's click listener, taken as the sign that the rows are ready to
        // click.
        waitFor { shadowOf(a.findViewById<View>(R.id.setSubjectItemView)).onClickListener }
        // Grade is chosen first, then subject; positions 2 and 1 pick options only by their index.
        choose(R.id.setGradeItemView, 2)
        choose(R.id.setSubjectItemView, 1)
        a.findViewById<View>(R.id.addPicBtn).performClick()
        val sheet = waitFor { a.supportFragmentManager.fragments.filterIsInstance<BottomSheetDialog>().firstOrNull()?.dialog }
        // Item 1 of the sheet's menu is the one whose choice makes the original picture the answer
        // picture, as the answerImageUrl check below requires.
        sheet.findViewById<ViewGroup>(R.id.menu_list_view).getChildAt(1).performClick()
        type(a.findViewById<EditText>(R.id.answerTxtEditView), "选B")
        // The OK button stays disabled until the form is complete, so the click waits until it is
        // enabled.
        waitFor { a.findViewById<View>(R.id.btnOkView).isEnabled }
        a.findViewById<View>(R.id.btnOkView).performClick()
        waitFor { a.isFinishing }

        val list = NetResultEntity.parse(HttpRequester.RequestBuilder(a, AppConfig.saveWrongTopicUrl())
                .setPlatform("go-discovery").setMethod(1).send()).data!!.asJsonArray
        val saved = list[0].asJsonObject
        assertEquals("选B", saved.get("answerText").asString)
        assertArrayEquals(question.readBytes(), URL(saved.get("imageUrl").asString).readBytes())
        // answerImageUrl serving the original file's bytes shows that the original was uploaded as
        // the answer.
        assertArrayEquals(original.readBytes(), URL(saved.get("answerImageUrl").asString).readBytes())
    }

    @Test
    fun savesNoAnswerPictureAfterItIsDeleted() {
        startServer()
        loginAs(newPhone())
        val question = File.createTempFile("question", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val intent = Intent(RuntimeEnvironment.getApplication(), SaveWrongTopicActivity::class.java)
                .putExtra("__DATA", Gson().toJson(ImgProcessorResult(question.path, question.path)))
        val a = Robolectric.buildActivity(SaveWrongTopicActivity::class.java, intent).setup().get()
        for (row in listOf(R.id.setGradeItemView, R.id.setSubjectItemView)) {
            // waitFor returns the listener itself, which is then called directly with the row view
            // instead of going through performClick.
            waitFor { shadowOf(a.findViewById<View>(row)).onClickListener }.onClick(a.findViewById(row))
            val dialog = waitFor { a.supportFragmentManager.fragments.filterIsInstance<SelectDialogView>().lastOrNull()?.view }
            waitFor { dialog.findViewById<RecyclerView>(R.id.lvOptions).findViewHolderForAdapterPosition(1) }.itemView.performClick()
            waitFor { a.supportFragmentManager.fragments.none { it is SelectDialogView } }
        }
        a.findViewById<View>(R.id.addPicBtn).performClick()
        waitFor { a.supportFragmentManager.fragments.filterIsInstance<BottomSheetDialog>().firstOrNull()?.dialog }
                .findViewById<ViewGroup>(R.id.menu_list_view).getChildAt(1).performClick()
        // The answer picture is added and then deleted, and confirming follows straight after with
        // no wait.
        a.findViewById<View>(R.id.delPicBtn).performClick()
        a.findViewById<View>(R.id.btnOkView).performClick()
        waitFor { a.isFinishing }

        val saved = NetResultEntity.parse(HttpRequester.RequestBuilder(a, AppConfig.saveWrongTopicUrl())
                .setPlatform("go-discovery").setMethod(1).send()).data!!.asJsonArray[0].asJsonObject
        // asString would fail on a missing field, so answerImageUrl must still be present in the
        // saved question, but empty.
        assertEquals("", saved.get("answerImageUrl").asString)
    }
}
