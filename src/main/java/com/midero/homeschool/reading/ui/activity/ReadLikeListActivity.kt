/*
 * Shows a list of recommended reading items with audio previews inside a sliding panel that leaves
 * the screen when dragged fully out. A single AudioPlayController is shared with the adapter and
 * registered as a lifecycle observer, so all previews go through one player. The recommendation
 * list is loaded in onCreate and again from the change button, each time keyed by the id of the
 * currently shared read item.
 */
package com.midero.homeschool.reading.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.BaseBoardActivity
import com.midero.homeschool.R
import com.midero.homeschool.bindActivityView
import com.midero.homeschool.main.viewmodel.VipStudyViewModel
import com.midero.homeschool.reading.adapter.RecommendAdapter
import com.midero.homeschool.reading.ui.AudioPlayController
import com.midero.homeschool.reading.viewmodel.ReadingViewModel
import com.midero.homeschool.view.AdmireListView
import com.midero.homeschool.view.SlidingView
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.view.RectangleDrawable

/**
 * 你可能喜欢这些
 */
class ReadLikeListActivity : BaseBoardActivity() {



    private val readingViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this).get(ReadingViewModel::class.java)
    }

    /**
     * Inflated without a parent so it can be passed straight to setContentView.
     */
    val rootView by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        LayoutInflater.from(this).inflate(R.layout.activity_read_like_list, null, false)
    }

    val listView by bindActivityView<AdmireListView>(R.id.dirList)
    /**
     * Built during construction with the activity as context, before onCreate, because the adapter
     * on the next field needs it.
     */
    val audioController = AudioPlayController(this)

    val recommendAdapter = RecommendAdapter(audioController)


    companion object {

        fun start(activity: BaseActivity) {
            activity.startActivity(Intent(activity, ReadLikeListActivity::class.java))
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before any findViewById call in this method.
        setContentView(rootView)

        // Lets ON_DESTROY release the player without an explicit call elsewhere in this activity.
        lifecycle.addObserver(audioController)

        val dirListHeaderFlagView = findViewById<View>(R.id.dirListHeaderFlagView)
        RectangleDrawable.setBackground(dirListHeaderFlagView, intArrayOf(Color.parseColor("#777B8B")), dpToPx(this, 180f))

        val dirListView = findViewById<SlidingView>(R.id.dirListView)
        dirListView.setScrollListener(object : SlidingView.ScrollListener {
            override fun onOpened() {

            }

            override fun onClosed() {

            }

            override fun onScrolled(position: Int) {

            }

            override fun onPositionChanged(position: Int) {
                // A position equal to dragRange marks the panel as fully dragged out. Audio is
                // released before going back, so the later lifecycle event finds the controller
                // already destroyed.
                if (dirListView.dragRange - position == 0) {
                    audioController.onDestroy()
                    goBack()
                }
            }
        })

        findViewById<TextView>(R.id.tvRead).setOnClickListener {
            VipStudyViewModel.uploadAction(this,"我来读")
            ReadMainActivity.start(this)
            // Finishing here makes the reading screen replace this one rather than open on top of
            // it.
            finish()
        }

        listView.adapter = recommendAdapter

        findViewById<TextView>(R.id.tvChange).setOnClickListener {
            // Stops the current preview and rewinds its animation before the list contents are
            // replaced.
            audioController.reset()
            loadData()
        }

        //加载数据
        loadData()
    }

    private fun loadData() {
        // When there is no shared read item, an empty id is sent.
        readingViewModel.loadReadRecommendList(this, ReadingViewModel.share.readBean?.id ?: "") {
            // Only a non-empty result updates the screen; a null or empty list leaves the previous
            // items, the change button and the empty hint as they were. For example, three items
            // show the change button, hide the hint and replace the adapter contents.
            if ((it?.size ?: 0) > 0) {
                findViewById<TextView>(R.id.tvChange).visibility = View.VISIBLE
                findViewById<TextView>(R.id.emptyHintView).visibility = View.GONE
                recommendAdapter.replaceItems(it!!)
                // The 100 ms delay gives the list time to take the new items before it scrolls
                // back to the first one.
                handler.postDelayed({
                    listView.smoothScrollToPosition(0)
                }, 100)



            }
        }
    }
}
