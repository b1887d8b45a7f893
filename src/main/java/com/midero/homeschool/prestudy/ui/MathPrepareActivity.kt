/*
 * Plays a math preview video and keeps a progress bar, a slide image and a tutor hint in step with
 * playback. onCreate builds the player and asks PreStudyBiz for the preview; its callback fills
 * the views and prepares the video source through setupPlayer. Buffering callbacks drive
 * syncProgress, which turns the millisecond position into whole seconds and triggers slide swaps
 * and the tutor hint on matching seconds. When playback ends, the source is prepared again and,
 * unless the shared current content is already complete, a reward shows, the medal lights and the
 * study is submitted.
 */
package com.midero.homeschool.prestudy.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.view.animation.LinearInterpolator
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.fragment.RewardGotDialogFragment
import com.midero.homeschool.main.ui.view.CustomDialog2
import com.midero.homeschool.main.viewmodel.VipStudyViewModel
import com.midero.homeschool.mediaplayer.utils.ScreenUtil
import com.midero.homeschool.prestudy.bean.MathPreStudyBean
import com.midero.homeschool.prestudy.biz.PreStudyBiz
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.EmptyUtil
import com.midero.homeschool.util.setTranslucentStatusBar
import com.midero.homeschool.util.showToastText
import com.midero.mediaplayer.AliVodPlayerHelper
import com.midero.toolkit.thirdparty.fresco.FrescoImageLoader
import kotlinx.android.synthetic.main.activity_preview.*

class MathPrepareActivity : BaseActivity() {

    companion object {
        private const val LEARNING_LIST_ID = "learning_list_id"
        private const val CONTENT_ID = "content_id"

        /**
         * Null ids go into the bundle as given; loadPreviewInfo then keeps its empty-string
         * defaults for them.
         */
        fun start(activity: BaseActivity, learningListId: String?, contentId: String?) {
            val bundle = Bundle()
            bundle.putString(LEARNING_LIST_ID, learningListId)
            bundle.putString(CONTENT_ID, contentId)
            ActivityStack.startActivity(activity, MathPrepareActivity::class.java, bundle)
        }
    }

    private var finished = false
    // Stays null until the PreStudyBiz callback delivers a result; every reader goes through safe
    // calls.
    var preStudyBean: MathPreStudyBean? = null
    private var learningListId = ""
    private var contentId = ""
    lateinit var aliVodPlayerHelper: AliVodPlayerHelper


    private fun cacheAllImages() {
        // isEmpty() != false returns early both for an empty list and for any null link in the
        // chain, which is what keeps the !! below from failing.
        if (preStudyBean?.media?.images?.isEmpty() != false) return
        preStudyBean?.media?.images!!.forEach { imageBean ->
            val url = imageBean.url ?: ""

            // The empty callback discards the bitmap, so the request's only effect here is loading
            // each slide before animateImageAt swaps it in; a null url is passed as an empty
            // string.
            FrescoImageLoader.loadBitmap(url, {

            })
        }
    }

    private fun updateMedalIcon() {
        val curChapter = VipStudyViewModel.SHARE.curSelContent
        if (curChapter?.isStudyComplete == true){
            ivMedal.setImageResource(R.mipmap.medal_light)
        }else{
            ivMedal.setImageResource(R.mipmap.medal_gray)
        }

    }

    private fun loadPreviewInfo(){
        // Extras replace the empty defaults only when present and non-null.
        if (intent.hasExtra(LEARNING_LIST_ID))learningListId = intent.getStringExtra(LEARNING_LIST_ID) ?: learningListId
        if (intent.hasExtra(CONTENT_ID))contentId = intent.getStringExtra(CONTENT_ID) ?: contentId
        // hideLoading runs first, so a null result removes the loading state but leaves the views
        // unfilled and the player unprepared.
        PreStudyBiz.getPreviewInfo(this,learningListId,contentId){
            hideLoading()
            preStudyBean = it
            if (preStudyBean==null)return@getPreviewInfo
            cacheAllImages()
            updateInfoViews()
            updateMedalIcon()
        }
    }

    // Puts the screen back in its play-button state and prepares the same source again, so
    // pressing play restarts the video.
    private fun handlePlayComplete() {
        llPlay.visibility = View.VISIBLE
        llControl.visibility = View.INVISIBLE
        setupPlayer()
        val curChapter = VipStudyViewModel.SHARE.curSelContent
        // The reward is given once per content. With no current content it is still shown and
        // submitted, while the flag assignment below is skipped by the safe call.
        if (curChapter != null && curChapter.isStudyComplete)return
        RewardGotDialogFragment.show(this)
        ivMedal.setImageResource(R.mipmap.medal_light)
        VipStudyViewModel.SHARE.curSelContent?.isStudyComplete = true
        VipStudyViewModel.submitStudyContent(this){}
    }

    private fun setupPlayer() {
        // Each setupPlayer call replaces the previous listener.
        aliVodPlayerHelper.listener = (object : AliVodPlayerHelper.PlaybackListener() {
            override fun onPrepared2() {
                aliVodPlayerHelper.startProgressTimer()
                handler.post {
                    // Duration comes in milliseconds and the bar counts seconds: 125400 ms gives a
                    // maximum of 125; zero or negative keeps the old maximum.
                    val max = aliVodPlayerHelper.getDuration()/1000
                    if (max>0) progress.setMaxProgress(max.toInt())
                }
            }
            override fun onCompletion2() {
                handlePlayComplete()
            }
            override fun onBufferingUpdate2() {
                syncProgress()
            }
            override fun onError2(error: String) {
                showToastText(this@MathPrepareActivity, error)
            }
        }
        )
        aliVodPlayerHelper.prepareSource(preStudyBean?.media?.url ?: "")
    }

    private fun showControlView(){
        llPlay.visibility = View.INVISIBLE
        llControl.visibility = View.VISIBLE
        // Until the player reports its duration, the bean's duration in seconds sets the maximum,
        // or 100 when absent.
        progress.setMaxProgress(preStudyBean?.media?.duration?.toLong()?.toInt()?:100)
    }


    private fun animateImageAt(startAt:Int){
        preStudyBean?.media?.images?.forEachIndexed { index, image ->
            if (index == 0)return@forEachIndexed
            if (image.startAt != startAt)return@forEachIndexed
            // Fades from the current alpha down to 0x80, then back up to 0xFF; the set applies
            // 2000 ms to each of the two steps.
            val alphaM = ObjectAnimator.ofInt(ivContent, "imageAlpha", 0x80)
            var swapped = false
            alphaM.addUpdateListener {
                EmptyUtil
                "value=${it.animatedValue as Int}"
                // The new image is set once, partway down the fade, when alpha first reaches 0x96
                // or below.
                if (!swapped && it.animatedValue as Int <= 0x96){
                    swapped = true
                    ivContent.setImage(image.url)
                }
            }
            val alphaN = ObjectAnimator.ofInt(ivContent, "imageAlpha", 0xFF)
            AnimatorSet().apply{
                this.duration = 2000
                this.interpolator = LinearInterpolator()
                playSequentially(alphaM,alphaN)
                start()
            }
        }
    }


    override fun goBack() {
        val beanMiss = VipStudyViewModel.SHARE.curSelContent
        // Leaves at once when there is no current content or it is complete; otherwise asks first,
        // where the first button keeps the user here and the second leaves.
        if (beanMiss == null || beanMiss.isStudyComplete){
            super.goBack()
            return
        }
        CustomDialog2.showResDialog(this,R.string.quit_prepare,R.string.quit_prepare_tips,
        R.string.continue_prepare,R.string.quit,DialogInterface.OnClickListener{_, _ -> },
        object :DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Calls the base goBack directly so this override, and its dialog, is not entered
                // again.
                super@MathPrepareActivity.goBack()
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarEnabled(false)
        setTranslucentStatusBar(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)
        aliVodPlayerHelper = AliVodPlayerHelper(this)
        // A placeholder maximum until showControlView or onPrepared2 sets the real one.
        progress.setMaxProgress(1000)
        loadPreviewInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        aliVodPlayerHelper.stopProgressTimer()
        aliVodPlayerHelper.stopPlayback()
        aliVodPlayerHelper.releasePlayer()
    }

    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)
        val height = ScreenUtil.getScreenHeight(this@MathPrepareActivity)
        val params = flContent.layoutParams
        // The content frame takes 75% of the screen height, e.g. 1920 px gives 1440 px.
        val currHeight = 0.75
        params.height = (height * currHeight).toInt()
        flContent.layoutParams = params
    }

    override fun onStart() {
        super.onStart()
        llPlay.setOnClickListener {
            // Starting play hides the tutor hint; updateTutorAt shows it again at its appearAt
            // second.
            tvTutor.visibility = View.INVISIBLE
            ivTutor.visibility = View.INVISIBLE
            aliVodPlayerHelper.startPlayback()
            showControlView()
        }
        llControl.setOnClickListener {
            if (aliVodPlayerHelper.isPlaying()){
                aliVodPlayerHelper.pausePlayback()
                ivPlayOrPause.setImageResource(R.mipmap.icon_pause)
            }else{
                aliVodPlayerHelper.startPlayback()
                ivPlayOrPause.setImageResource(R.mipmap.icon_playing)
            }

        }
    }


    // Reads the position right away and posts the view updates to handler. For 65900 ms, value is
    // 65, so slides and the tutor tied to second 65 are triggered and the bar moves to 65.
    fun syncProgress(){
        if (finished)return
        val currProgress = aliVodPlayerHelper.getCurrentPosition()
        // The maximum is reset from the player's duration on every call.
        progress.setMaxProgress((aliVodPlayerHelper.getDuration()/1000).toInt())
        handler.post{
            val value = (currProgress/1000)
            EmptyUtil
            "progress:$value"
            animateImageAt(value.toInt())
            updateTutorAt(value.toInt())
            progress.setCurProgress(value.toInt())
        }
    }

    private fun updateTutorAt(appearAt:Int){
        // Only an exact second match shows the hint; a missing tutor never matches and returns.
        if (preStudyBean?.media?.tutor?.appearAt != appearAt)return
        tvTutor.visibility = View.VISIBLE
        ivTutor.visibility = View.VISIBLE
        tvTutor.text = preStudyBean?.media?.tutor?.content
        ivTutor.setImage(preStudyBean?.media?.tutor?.imgUrl)
    }

    private fun updateInfoViews(){
        tvTitle.text = preStudyBean?.basicInfo?.title
        tvInfo.text = preStudyBean?.basicInfo?.intro
        ivContent.setImage(preStudyBean?.media?.images?.firstOrNull()?.url)
        // formatElapsedTime takes seconds, e.g. 125 gives "02:05"; with no duration only the label
        // is shown.
        tvDuration.text ="时长："+ (preStudyBean?.media?.duration?.let { DateUtils.formatElapsedTime(it.toLong()) } ?: "")
        // Prepared here because setupPlayer reads the media url, which exists only after the
        // preview loads.
        setupPlayer()
    }


}
