/*
 * Shows the cover and title of a preview video, opens the player when the cover is tapped, and
 * marks the current content as studied once playback has finished. The ids arrive as intent extras
 * and are passed to PreStudyBiz on create. The tapped media URL is remembered in videoUrl. On
 * every resume, a sticky MediaSource event whose URL equals that remembered URL triggers the
 * completion path. Unless the shared selected content is already complete, that path shows the
 * reward dialog, lights the medal and submits the study content.
 */
package com.midero.homeschool.prestudy.ui

import android.os.Bundle
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.fragment.RewardGotDialogFragment
import com.midero.homeschool.main.viewmodel.VipStudyViewModel
import com.midero.homeschool.mediaplayer.source.MediaSource
import com.midero.homeschool.prestudy.bean.MathPreStudyBean
import com.midero.homeschool.prestudy.biz.PreStudyBiz
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.EventBusHelper
import com.midero.toolkit.util.ViewClickHelper
import kotlinx.android.synthetic.main.activity_video_interesting.*

class VideoInterestingActivity : BaseActivity() {

    companion object {

        fun start(activity: BaseActivity, learningListId: String?, contentId: String?) {
            val bundle = Bundle()
            bundle.putString("learning_list_id", learningListId)
            bundle.putString("content_id", contentId)
            ActivityStack.startActivity(activity, VideoInterestingActivity::class.java, bundle)
        }

    }

    // A missing extra yields an empty string, which PreStudyBiz then sends as the path value.
    val learningListId: String by lazy {
        if (intent.hasExtra("learning_list_id")) {
            intent.getStringExtra("learning_list_id")
        } else {
            ""
        }
    }

    val contentId: String by lazy {
        if (intent.hasExtra("content_id")) {
            intent.getStringExtra("content_id")
        } else {
            ""
        }
    }

    var preStudyBean: MathPreStudyBean? = null

    var videoUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_interesting)
        ViewClickHelper.bindClick(ivContent) {
            // The URL is recorded at tap time so that onResume can match it against the
            // finished-media event.
            videoUrl = preStudyBean?.media?.url
            VideoInterestingPlayActivity.start(this, videoUrl)
        }
        loadData()
        refreshMedal()
    }

    private fun loadData() {
        PreStudyBiz.getPreviewInfo(this, learningListId, contentId) {
            // The listener gets null on failure, so the cover and title are set from null and a
            // later tap finds no URL, which start rejects with a toast.
            hideLoading()
            preStudyBean = it
            ivContent.setImage(it?.media?.cover)
            tvTitle.text = it?.basicInfo?.title
        }
    }

    override fun onResume() {
        super.onResume()
        EventBusHelper.withStickyEvent(MediaSource::class.java) {
            val url = videoUrl
            // Both URLs must be non-empty and equal. Before any tap videoUrl is null, so a sticky
            // event left from another video is ignored.
            if (!url.isNullOrEmpty() && !it.url.isNullOrEmpty() && videoUrl.equals(it.url)) {
                handleComplete()
            }
        }
    }

    private fun handleComplete() {
        val content = VipStudyViewModel.SHARE.curSelContent
        // With no selected content, the dialog still shows and the submit call still runs, but no
        // completion flag is set.
        if (content == null || !content.isStudyComplete) {
            RewardGotDialogFragment.show(this)
            ivMedal.setImageResource(R.mipmap.medal_light)
            // Setting the flag on the shared content stops later resumes from repeating the reward
            // and lets the player's back check exit without asking.
            VipStudyViewModel.SHARE.curSelContent?.isStudyComplete = true
            // 通知完成
            VipStudyViewModel.submitStudyContent(this) {

            }
        }
    }

    private fun refreshMedal() {
        var studyComplete = false
        val content = VipStudyViewModel.SHARE.curSelContent
        if (content != null) {
            studyComplete = content.isStudyComplete
        }
        // With no selected content the medal stays gray.
        ivMedal.setImageResource(if (studyComplete) R.mipmap.medal_light else R.mipmap.medal_gray)
    }

}
