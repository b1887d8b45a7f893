package com.midero.homeschool.reading.ui.activity

import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.midero.homeschool.R
import com.midero.homeschool.user.UserTestSupport.loginAs
import com.midero.homeschool.user.UserTestSupport.newPhone
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.waitFor
import com.midero.homeschool.view.AdmireListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The readings of others that the user may like: another reader's reading of the text is listed and liked. */
@RunWith(RobolectricTestRunner::class)
class ReadLikeListActivityTest {

    @Test
    fun othersReadingIsListedAndLiked() {
        startServer()
        // a reader without an account reads the text: the result screen reports it
        reportedReading("read3")

        loginAs(newPhone())
        val a = Robolectric.buildActivity(ReadLikeListActivity::class.java).setup().get()
        val row = waitFor { a.listView.getChildAt(0) }
        assertEquals("0", row.findViewById<TextView>(R.id.tvLikeCount).text.toString())
        val like = row.findViewById<LottieAnimationView>(R.id.ivLike)
        waitFor { like.composition }
        like.performClick()
        // the liked row is drawn again, with one more like
        waitFor { a.listView.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvLikeCount)?.text?.toString() == "1" }

        // the like reached the server: listed again, the reading keeps it, marked as liked by this user
        val again = Robolectric.buildActivity(ReadLikeListActivity::class.java).setup().get()
        val liked = waitFor { again.recommendAdapter.dataList.firstOrNull() }
        assertEquals(1, liked.zan)
        assertTrue(liked.isClick)
    }
}
