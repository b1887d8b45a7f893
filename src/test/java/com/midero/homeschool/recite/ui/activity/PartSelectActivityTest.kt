package com.midero.homeschool.recite.ui.activity

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.midero.homeschool.main.ui.activity.MainActivityTest
import java.time.Duration
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.midero.homeschool.R
import com.midero.homeschool.recite.viewmodel.ReciteViewModel
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Reciting part of a text: the chosen paragraphs, in text order whatever the tap order, go to the recite screen. */
@RunWith(RobolectricTestRunner::class)
class PartSelectActivityTest {

    companion object {
    /** A finger's tap at (x, y) of a laid-out view: the touch goes to whichever child takes it there. */
    @JvmStatic
    fun tap(view: View, x: Float, y: Float) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
    }

    @Test
    fun chosenParagraphsAreRecitedInTextOrder() {
        startServer()
        val open = Intent(Intent.ACTION_MAIN).putExtra("learning_list_id", "unit1").putExtra("content_id", "recite1")
        Robolectric.buildActivity(ReciteListActivity::class.java, open).setup()
        val share = ReciteViewModel.SHARE
        share.reciteBean = waitFor { share.reciteList.firstOrNull() }

        val a = Robolectric.buildActivity(PartSelectActivity::class.java).setup().get()
        val parts = a.findViewById<RecyclerView>(R.id.lvContent)
        val second = waitFor { parts.findViewHolderForAdapterPosition(1) }.itemView
        MainActivityTest.layOut(a)
        // a tap on the paragraph's box chooses it, as a tap on its words does
        val box = second.findViewById<CheckBox>(R.id.cbChecked)
        tap(second, box.left + box.width / 2f, box.top + box.height / 2f)
        assertTrue(box.isChecked)
        assertTrue(a.findViewById<android.view.View>(R.id.tvOk).isEnabled)
        waitFor { parts.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        // every paragraph chosen: "all" is ticked
        assertTrue(a.findViewById<CheckBox>(R.id.cbAll).isChecked)
        a.findViewById<android.view.View>(R.id.tvOk).performClick()

        assertEquals(listOf(0, 1), share.partList)
        assertEquals(ReciteMainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }
}
