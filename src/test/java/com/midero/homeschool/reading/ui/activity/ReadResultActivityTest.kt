package com.midero.homeschool.reading.ui.activity

import android.widget.TextView
import com.midero.homeschool.R
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A reading's result: liked on the result screen, the like is counted there and by the server. */
@RunWith(RobolectricTestRunner::class)
class ReadResultActivityTest {

    @Test
    fun resultIsLiked() {
        startServer()
        val a = reportedReading("read4")
        val count = a.findViewById<TextView>(R.id.readLikeCountView)
        assertEquals("0", count.text.toString())

        a.findViewById<android.view.View>(R.id.lottieLikeLayout).performClick()
        // the like animation plays out, then the count shows the like
        waitFor { count.text.toString() == "1" }
        val again = Robolectric.buildActivity(ReadResultActivity::class.java).setup().get()
        assertEquals(1, waitFor { again.socialInfo }.zan)
    }
}
