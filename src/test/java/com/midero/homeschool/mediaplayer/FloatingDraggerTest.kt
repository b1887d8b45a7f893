/*
 * Checks that audio still playing after its player screen is left shows up in the next screen's
 * floating player. The test binds the app's MusicService by hand and opens PlayMainActivity on
 * product p1001, audio a1. It passes the queue's current item to App, then pauses and stops the
 * screen while App still reports media active. In a BoughtListActivity, the floating view must
 * show the close mark and the book title. Tapping the cover must start PlayMainActivity again with
 * audio_id a1, and tapping close must hide the mark and end App's media activity.
 */
package com.midero.homeschool.mediaplayer

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.media.MediaBrowserServiceCompat
import com.midero.homeschool.App
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.activity.BoughtListActivity
import com.midero.homeschool.mediaplayer.activity.PlayMainActivity
import com.midero.homeschool.user.UserTestSupport.loginAs
import com.midero.homeschool.user.UserTestSupport.newPhone
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.waitFor
import com.midero.mediaplayer.MusicService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Audio that plays on when its player screen is left shows in the floating player of the next screen, which opens the player again and closes it. */
@RunWith(RobolectricTestRunner::class)
class FloatingDraggerTest {
    @Test
    fun theNextScreenShowsThePlayingBookAndClosesThePlayer() {
        startServer()
        loginAs(newPhone())
        // App's media browser binds the app's MusicService, as Android does
        val app = RuntimeEnvironment.getApplication() as App
        val bind = Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(ComponentName(app, MusicService::class.java))
        // The service is only created. Its onBind result is registered with the application shadow
        // for that component, so a bindService call for MusicService gets this binder.
        val service = Robolectric.buildService(MusicService::class.java, bind).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(bind.component, service.onBind(bind))
        val intent = Intent(app, PlayMainActivity::class.java).putExtra("product_id", "p1001").putExtra("audio_id", "a1")
        val player = Robolectric.buildActivity(PlayMainActivity::class.java, intent).setup()
        // Robolectric's media session tells the controllers nothing: the test reports the item the screen asked to play
        val playing = waitFor { app.playQueueManager().getCurrentMetadata() }
        app.updateMetadata(playing)
        // Pause and stop without destroy: the player screen leaves the foreground while its
        // playback goes on.
        player.pause().stop()
        // Media has to stay active after the player screen stops, or the next screen has nothing
        // to show.
        waitFor { app.isMediaActive() }

        val next = Robolectric.buildActivity(BoughtListActivity::class.java).setup().get()
        val floating = next.floatingDragger!!
        val view = floating.floatingView!!
        // Both conditions are polled together, so the close mark and the title are checked at the
        // same moment.
        waitFor { floating.isCloseShown() && view.findViewById<TextView>(R.id.tv_float_title).text.toString() == "小学英语三年级上册同步听力" }
        view.findViewById<View>(R.id.iv_float_cover).performClick()
        // nextStartedActivity is null until the cover click has started a screen, so it is polled.
        val reopened = waitFor { shadowOf(next).nextStartedActivity }
        assertEquals(PlayMainActivity::class.java.name, reopened.component!!.className)
        assertEquals("a1", reopened.getStringExtra("audio_id"))

        view.findViewById<View>(R.id.iv_float_close).performClick()
        // Closing has to do both: hide the close mark and end App's active media.
        waitFor { !floating.isCloseShown() && !app.isMediaActive() }
    }
}
