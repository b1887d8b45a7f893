package com.midero.homeschool.reading.ui.activity

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.midero.homeschool.R
import com.midero.homeschool.reading.ui.fragment.ReadCompleteDialogFragment
import com.midero.homeschool.reading.viewmodel.ReadingViewModel
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Listening to the sample reading: once it has played, the text counts as heard and the next one is offered. */
@RunWith(RobolectricTestRunner::class)
class SampleReadActivityTest {

    @Test
    fun heardSampleOffersTheNextText() {
        val a = openTheFirstSample().get()
        val share = ReadingViewModel.share
        val first = share.readBean!!.id
        a.findViewById<android.view.View>(R.id.ivPlayOrPause).performClick()
        // the sample plays to its end: the text is heard, and the dialog offers the next one
        val done = waitFor { a.supportFragmentManager.fragments.filterIsInstance<ReadCompleteDialogFragment>().firstOrNull()?.view }
        assertTrue(share.readList[0]!!.studied)
        assertEquals(a.getString(R.string.play_done), done.findViewById<TextView>(R.id.tvTitle).text.toString())
        done.findViewById<TextView>(R.id.btnPositive).performClick()
        assertEquals(share.readList[1]!!.id, share.readBean!!.id)
        assertTrue(share.readBean!!.id != first)
        assertFalse(a.isFinishing)
    }

    @Test
    fun theDoneDialogOpenWhenThePhoneTurnsGoesAwayOnTheNextText() {
        val c = openTheFirstSample()
        c.get().findViewById<android.view.View>(R.id.ivPlayOrPause).performClick()
        waitFor { c.get().supportFragmentManager.fragments.filterIsInstance<ReadCompleteDialogFragment>().firstOrNull()?.view }
        // the phone turns: Android makes the screen and its dialog anew, the dialog without its words and buttons' work
        val a = c.recreate().get()
        waitFor { a.supportFragmentManager.fragments.none { it is ReadCompleteDialogFragment } }
        assertEquals(ReadingViewModel.share.readList[1]!!.id, ReadingViewModel.share.readBean!!.id)
    }

    /** From the text list of unit1, 听 on the first text; the sample screen, prepared to play. */
    private fun openTheFirstSample(): ActivityController<SampleReadActivity> {
        startServer()
        val open = Intent(Intent.ACTION_MAIN).putExtra("learning_list_id", "unit1").putExtra("content_id", "read2")
        val list = Robolectric.buildActivity(ReadListActivity::class.java, open).setup().get()
        val texts = list.findViewById<RecyclerView>(R.id.lvContent)
        waitFor { texts.childCount > 0 }
        texts.getChildAt(0).findViewById<android.view.View>(R.id.llListen).performClick()
        val c = Robolectric.buildActivity(SampleReadActivity::class.java, waitFor { shadowOf(list).nextStartedActivity }).setup()
        waitFor { c.get().isPrepared }
        return c
    }
}
