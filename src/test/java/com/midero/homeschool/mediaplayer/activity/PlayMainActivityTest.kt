package com.midero.homeschool.mediaplayer.activity

import android.content.ComponentName
import android.content.Intent
import android.graphics.Rect
import android.media.MediaMetadata
import android.media.session.MediaController
import android.net.Uri
import android.os.Parcel
import android.support.v4.media.session.MediaControllerCompat
import android.view.View
import android.widget.TextView
import androidx.media.MediaBrowserServiceCompat
import androidx.recyclerview.widget.RecyclerView
import com.midero.homeschool.App
import com.midero.homeschool.P1TestSupport.assertShows
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.activity.MainActivityTest
import com.midero.homeschool.main.ui.activity.SettingActivityTest
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.mediaplayer.bean.PlayListResultBean
import com.midero.homeschool.paycenter.ui.activity.SettlementBoardActivity
import com.midero.homeschool.user.UserTestSupport.loginAs
import com.midero.homeschool.user.UserTestSupport.newPhone
import com.midero.homeschool.user.UserTestSupport.startServer
import com.midero.homeschool.user.UserTestSupport.waitFor
import com.midero.mediaplayer.MusicService
import com.midero.toolkit.util.GsonHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * A book's audio in the player: its list, joined to the app's MusicService through App's media browser and
 * session; an audio past the trial of a product not bought asks to buy; the first audio has no previous;
 * the speed steps on; a row's detail mark opens the audio's page; a locked audio tapped plays its trial, and
 * when the session reports it the buy prompt leads to the product's settlement; a catalogue keeps its audios
 * through a parcel.
 */
@RunWith(RobolectricTestRunner::class)
class PlayMainActivityTest {
    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    fun anAudioPastTheTrialAsksToBuyAndTheControlsFollowTheQueue() {
        startServer()
        SettingActivityTest.routeFromThisApp()
        loginAs(newPhone())
        // App's media browser binds the app's MusicService, as Android does
        val app = RuntimeEnvironment.getApplication()
        val bind = Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(ComponentName(app, MusicService::class.java))
        val service = Robolectric.buildService(MusicService::class.java, bind).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(bind.component, service.onBind(bind))

        val intent = Intent(app, PlayMainActivity::class.java).putExtra("product_id", "p1001").putExtra("audio_id", "a3")
        val a = Robolectric.buildActivity(PlayMainActivity::class.java, intent).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.playList)
        // the catalogue's title and its four audios
        waitFor { list.adapter?.itemCount == 5 && list.childCount == 5 }
        assertEquals("小学英语三年级上册同步听力", a.findViewById<TextView>(R.id.tvAlbumTitle).text.toString())

        // a layout pass on a 1080x1920 screen: the controls have their size and words at the bottom, over no other block
        // (the head, the list, the progress row, the lyrics board at rest); the cover and the title stand side by side;
        // a row's detail mark has its size
        MainActivityTest.layOut(a)
        val blocks = intArrayOf(R.id.headInfoBoard, R.id.playList, R.id.llProgress, R.id.lrcBoardView).map { onScreen(a.findViewById(it)) }
        for (id in intArrayOf(R.id.llSpeed, R.id.ivPrevious, R.id.ivPlayOrPause, R.id.ivNext, R.id.llLrc)) {
            val control = onScreen(a.findViewById(id))
            assertTrue(control.width() > 0 && control.height() > 0 && control.bottom <= 1920 && blocks.none { Rect.intersects(it, control) })
        }
        assertShows(a.findViewById(R.id.llSpeed), a.getString(R.string.speed_1))
        assertShows(a.findViewById(R.id.llLrc), "歌词")
        assertTrue(onScreen(a.findViewById(R.id.tvAlbumTitle)).left >= onScreen(a.findViewById(R.id.ivAlbumCover)).right)
        val mark = list.getChildAt(1).findViewById<View>(R.id.iv_status)
        assertTrue(mark.width > 0 && mark.height > 0)
        // the mark opens the audio's page: its product, topic, catalogue and sale type, and from=listen, as query values
        mark.performClick()
        val page = Uri.parse(shadowOf(a).nextStartedActivity.getParcelableExtra<WebViewContract.OpenNewWebPage>("_DATA")!!.url)
        assertEquals(listOf("p1001", "p1001-t1", "p1001-c1", "1", "listen"),
            listOf("productId", "topicId", "catalogId", "saleType", "from").map { page.getQueryParameter(it) })
        // 歌词 slides the lyrics board, 0 high at rest, in over the list above the progress row
        val board = a.findViewById<View>(R.id.lrcBoardView)
        assertEquals(0, board.height)
        a.findViewById<View>(R.id.llLrc).performClick()
        waitFor { MainActivityTest.layOut(a); board.height > 1000 }
        assertTrue(onScreen(board).bottom <= blocks[2].top)

        waitFor { (a.application as App).sessionToken() }
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals(a.getString(R.string.try_listen_end_str), dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        dialog.findViewById<View>(R.id.btn_negative).performClick()

        // the controls take a click after a short quiet time
        a.findViewById<View>(R.id.ivPrevious).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == a.getString(R.string.str_first_song) }
        a.findViewById<View>(R.id.llSpeed).performClick()
        waitFor { a.findViewById<TextView>(R.id.tvSpeed).text.toString() == a.getString(R.string.speed_1_2) }

        // a locked audio tapped plays its trial
        list.getChildAt(4).performClick()
        // the item the screen asked the session to play: the trial, not the locked audio
        val playing = waitFor { (app as App).playQueueManager().getCurrentMetadata()?.takeIf { it.description.mediaId == "a4" } }
        assertTrue(playing.description.mediaUri.toString().endsWith("res/trial/p1001/a4.mp3"))

        // The session reports the new track to the screen's controller. MusicService's session sends metadata through the
        // framework MediaSession only, and Robolectric's MediaController records the screen's callback without delivering,
        // so the test delivers what the session sends. (MediaControllerCompat.getMediaController(a) is a controller rebuilt
        // from the activity's framework one, without the screen's callback: the screen's own is its mediaController.)
        val controller = PlayMainActivity::class.java.getDeclaredField("mediaController").apply { isAccessible = true }
            .get(a) as MediaControllerCompat
        shadowOf(controller.mediaController as MediaController).executeOnMetadataChanged(playing.mediaMetadata as MediaMetadata)
        // the buy prompt, and 购买 goes to the product's settlement
        val buy = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !== dialog } }
        assertEquals(a.getString(R.string.buy_all_str), buy.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(a.getString(R.string.buy_str), buy.findViewById<TextView>(R.id.btn_positive).text.toString())
        buy.findViewById<View>(R.id.btn_positive).performClick()
        val settle = waitFor {
            generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == SettlementBoardActivity::class.java.name }
        }
        assertEquals(SettlementBoardActivity::class.java.name, settle.component!!.className)
        assertTrue(settle.getStringExtra("__DATA")!!.contains("\"productId\":\"p1001\""))
    }

    @Test
    fun aProductWithNoAudioYetShowsItsHeadAndCatalogue() {
        startServer()
        loginAs(newPhone())
        val app = RuntimeEnvironment.getApplication()
        val bind = Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(ComponentName(app, MusicService::class.java))
        val service = Robolectric.buildService(MusicService::class.java, bind).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(bind.component, service.onBind(bind))

        // the past second-grade book: a catalogue with no audio in it, and nothing played yet
        val intent = Intent(app, PlayMainActivity::class.java).putExtra("product_id", "p0901")
        val a = Robolectric.buildActivity(PlayMainActivity::class.java, intent).setup().get()
        waitFor { a.findViewById<RecyclerView>(R.id.playList).adapter?.itemCount == 1 }
        assertEquals("小学英语二年级下册同步听力", a.findViewById<TextView>(R.id.tvAlbumTitle).text.toString())
        assertEquals(View.GONE, a.findViewById<View>(R.id.llEmpty).visibility)
    }

    @Test
    fun aCatalogueKeepsItsAudiosThroughAParcel() {
        // the play list as the server sends it, its catalogue written to a parcel and read back, as a saved state or an intent carries it
        val list = GsonHelper.fromJson2(PlayListResultBean::class.java,
            """{"play_list":{"catalogs":[{"title01":"Unit 1","catalogId":"p1001-c1","audios":[{"audio_id":"a1","title":"Hello"}]}]}}""")!!.playList!!
        val parcel = Parcel.obtain()
        list.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val read = PlayListResultBean.PlayListBean.CREATOR.createFromParcel(parcel)
        assertEquals(listOf("a1"), read.catalogs!![0].audios?.map { it.audioId })
    }

    private fun onScreen(v: View): Rect {
        val at = IntArray(2).also { v.getLocationOnScreen(it) }
        return Rect(at[0], at[1], at[0] + v.width, at[1] + v.height)
    }
}
