/*
 * Plays a preview video and asks for confirmation before leaving one that has not been finished.
 * start refuses an empty URL with a toast; otherwise it passes the URL as key_url to this
 * activity. Back navigation exits directly when a sticky MediaSource event is present or the
 * shared selected content is already complete. In every other case it shows a quit dialog whose
 * continue button does nothing and whose quit button finishes the activity.
 */
package com.midero.homeschool.prestudy.ui

import android.content.DialogInterface
import android.os.Bundle
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.view.CustomDialog2
import com.midero.homeschool.main.viewmodel.VipStudyViewModel
import com.midero.homeschool.mediaplayer.activity.VideoPlayerActivity
import com.midero.homeschool.mediaplayer.source.MediaSource
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.showToastText
import com.midero.toolkit.util.dpToPx

class VideoInterestingPlayActivity : VideoPlayerActivity() {

    companion object {

        fun start(activity: BaseActivity, url: String?) {
            if (url.isNullOrEmpty()) {
                showToastText(activity, "Url is empty!")
                return
            }
            val bundle = Bundle()
            bundle.putString("key_url", url)
            ActivityStack.startActivity(activity, VideoInterestingPlayActivity::class.java, bundle, -1)
        }

    }

    override fun goBack() {
        // 完成则直接退出
        if (EventBusHelper.hasStickyEvent(MediaSource::class.java) == null) {
            var complete = false
            val content = VipStudyViewModel.SHARE.curSelContent
            if (content != null && content.isStudyComplete) {
                complete = true
            }
            if (!complete) {
                showQuitDialog(DialogInterface.OnClickListener { _, _ -> }, DialogInterface.OnClickListener { _, _ ->
                    finish()
                })
                return
            }
        }
        finish()
    }

    fun showQuitDialog(continueListener: DialogInterface.OnClickListener,
                       quitListener: DialogInterface.OnClickListener?, isPlaying: Boolean = true) {
        val builder = CustomDialog2.Builder(this)
        builder.setWidth(dpToPx(this, 500f))
        builder.setTitle(R.string.quit_play)
        builder.setMessage(R.string.quit_pre_video_play_message)
        builder.setPositiveButton(R.string.continue_play_video, continueListener)
        builder.setNegativeButton(R.string.quit, quitListener)
        // The positive button is read from the builder only after create. Its background follows
        // isPlaying, which goBack leaves at the default of true.
        val dialog = builder.create()
        if (isPlaying) {
            builder.positiveButton!!.setBackgroundResource(R.drawable.selector_btn_primary)
        } else {
            builder.positiveButton!!.setBackgroundResource(R.drawable.selector_btn_caution)
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

}
