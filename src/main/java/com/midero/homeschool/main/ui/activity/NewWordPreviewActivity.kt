/*
 * Shows a screen with up to two new-word preview cards, one for reading and one for writing,
 * filled from a count that the view model reloads each time the screen resumes. Styling, click
 * handlers and a looping animation are set up once layout is complete. Each card's button opens a
 * web page whose URL is built from the subject, chapter and content selected in
 * VipStudyViewModel.SHARE. When every shown card is studied, the selected content is submitted
 * once, and a successful submit lights the medal and shows the reward dialog.
 */
package com.midero.homeschool.main.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.bindColor
import com.midero.homeschool.bindString
import com.midero.homeschool.main.bean.NewWordPreviewCount
import com.midero.homeschool.main.ui.fragment.RewardGotDialogFragment
import com.midero.homeschool.main.viewmodel.NewWordPreviewViewModel
import com.midero.homeschool.main.viewmodel.VipStudyViewModel
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.setTranslucentStatusBar
import com.midero.toolkit.util.TimeFormatter
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.view.CircleProgressBar
import com.midero.toolkit.view.RectangleDrawable
import com.midero.toolkit.view.RectangleShadowDrawable

class NewWordPreviewActivity :BaseActivity(){


    companion object {
        fun start(activity: BaseActivity){
            ActivityStack.startActivity(activity, NewWordPreviewActivity::class.java)
        }
    }

    private val readWordLabel by bindString(R.string.can_read_word)
    private val writeWordLabel by bindString(R.string.can_write_word)

    private val blockColor by bindColor(R.color.vs_txt_yellow_block)

    /**
     * Created on first access, which is the first onResume, and scoped to this activity through
     * ViewModelProviders.
     */
    private val wordViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this).get(NewWordPreviewViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarEnabled(false)
        setTranslucentStatusBar(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_word_preview)
    }

    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)

        // The hint gets a yellow rounded background with a 24dp radius, and both cards get a
        // shadow with 20dp corners spread over 12dp.
        RectangleDrawable.applyBackground(findViewById<TextView>(R.id.hintTxtView), intArrayOf(blockColor), dpToPx(24f))

        RectangleShadowDrawable.applyShadow(findViewById<ConstraintLayout>(R.id.canReadWordCardView),
                shapeRadius = dpToPx(20f), shadowRadius = dpToPx(12f))

        RectangleShadowDrawable.applyShadow(findViewById<ConstraintLayout>(R.id.canWriteWordCardView),
                shapeRadius = dpToPx(20f), shadowRadius = dpToPx(12f))

        findViewById<ImageView>(R.id.defineBtnBackView).setOnClickListener {
            goBack()
        }

        // preview type: 1 = read, 2 = write
        ViewClickHelper.bindClick(findViewById<TextView>(R.id.btnReadView)){
            openPreviewForType(1)
        }
        ViewClickHelper.bindClick(findViewById<TextView>(R.id.btnWriteView)){
            openPreviewForType(2)
        }


        // The composition loads from assets through a listener, and the view only gets it and
        // starts playing inside onResult; repeatCount set first makes it loop forever.
        findViewById<LottieAnimationView>(R.id.animView).apply {
            repeatCount = LottieDrawable.INFINITE
            LottieCompositionFactory.fromAsset(this@NewWordPreviewActivity,"AeAnimation/AniOwlwave.json")
                .addListener(object: LottieListener<LottieComposition>{
                    override fun onResult(lottieComposition: LottieComposition) {
                        findViewById<LottieAnimationView>(R.id.animView)!!.setComposition(lottieComposition)
                        findViewById<LottieAnimationView>(R.id.animView)!!.playAnimation()
                    }

                })
            }
    }

   /**
    * Missing selections become empty strings rather than being skipped. For example, no selected
    * chapter gives an empty bookId in the URL.
    */
   private fun openPreviewForType(type: Int){
        var studySubject = VipStudyViewModel.SHARE.studySubject
        var curSelChapter = VipStudyViewModel.SHARE.curSelChapter
        var curSelContent = VipStudyViewModel.SHARE.curSelContent

       var subId = studySubject?.learningServerId ?:""
       var bookId = curSelChapter?.id ?:""
       var showId = curSelContent?.id ?:""

        // After buildStudyUrl fills in the ids, any literal {type} placeholder in the URL becomes
        // the number, so the write button puts 2 there. The page opens without a title bar.
        var strUrl = VipStudyViewModel.buildStudyUrl(this@NewWordPreviewActivity, AppConfig.getWordPreviewUrl(), subId,bookId,showId).replace("{type}",type.toString())
        var intoParams = WebViewContract.OpenNewWebPage()
        intoParams.url = strUrl
        intoParams.titleBarVisible = false
        WebViewActivity.start(this,intoParams)

    }

    /**
     * Reloading here, not in onCreate, refreshes the cards and medal when the user returns from
     * the web page after studying.
     */
    override fun onResume() {
        super.onResume()

        wordViewModel.loadNewWordPreviewCount (this){
            updateCardViews(it)
        }
    }

    /**
     * objCandidate counts the cards shown (0 to 2) and curCount counts the shown cards already
     * studied. For example, readCount 5 studied and writeCount 3 not studied give 1 of 2, so the
     * ring shows 1/2. With both counts 0, both cards are hidden and the ring shows a maximum of 0.
     */
    private fun updateCardViews(previewCount: NewWordPreviewCount) {
        val subject =VipStudyViewModel.SHARE.studySubject
        val chapter =VipStudyViewModel.SHARE.curSelChapter
        val content = VipStudyViewModel.SHARE.curSelContent

        var curCount = 0;
        var objCandidate = 0;

        if (previewCount.readCount > 0) {
            objCandidate ++
            findViewById<ConstraintLayout>(R.id.canReadWordCardView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.readWordCountView)
                .text = "$readWordLabel: ${previewCount.readCount}个字"
            findViewById<TextView>(R.id.readUseTimeView)
                .text = "预计用时：${TimeFormatter.formatElapsedTime(previewCount.readUseTime * 1000L)}"
            // A studied card counts toward curCount and its button is relabelled to start again.
            // The checkbox state always mirrors the flag, whichever branch runs.
            if (previewCount.readStudied) {
                curCount++
                findViewById<CheckBox>(R.id.readCompleteStatus).text = getString(R.string.completed)
                findViewById<TextView>(R.id.btnReadView).text = getString(R.string.start_pre_task_again)
            } else {
                findViewById<CheckBox>(R.id.readCompleteStatus).text = getString(R.string.un_complete)
            }
            findViewById<CheckBox>(R.id.readCompleteStatus).isChecked = previewCount.readStudied
        } else {
            findViewById<ConstraintLayout>(R.id.canReadWordCardView).visibility = View.GONE
        }

        if (previewCount.writeCount > 0) {
            objCandidate ++
            findViewById<ConstraintLayout>(R.id.canWriteWordCardView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.writeWordCountView)
                .text = "$writeWordLabel: ${previewCount.writeCount}个字"
            findViewById<TextView>(R.id.writeUseTimeView)
                .text = "预计用时：${TimeFormatter.formatElapsedTime(previewCount.writeUseTime * 1000L)}"
            if (previewCount.writeStudied) {
                curCount ++
                findViewById<CheckBox>(R.id.writeCompleteStatus).text = getString(R.string.completed)
                findViewById<TextView>(R.id.btnWriteView).text = getString(R.string.start_pre_task_again)
            } else {
                findViewById<CheckBox>(R.id.writeCompleteStatus).text = getString(R.string.un_complete)
            }
            findViewById<CheckBox>(R.id.writeCompleteStatus).isChecked = previewCount.writeStudied
        } else {
            findViewById<ConstraintLayout>(R.id.canWriteWordCardView).visibility = View.GONE
        }

        // The objCandidate != 0 check keeps a screen with no cards from counting as complete.
        if (curCount == objCandidate && objCandidate != 0 ) {
           findViewById<CircleProgressBar>(R.id.progressMedalView).visibility =View.INVISIBLE

           content?.let {
               // Submitting only when the shared content is not yet complete, and then setting its
               // flag on success, keeps later resumes from submitting again and showing the reward
               // dialog a second time.
               if (content != null && !content.isStudyComplete) {
                  VipStudyViewModel.submitStudyContent(this) { result ->
                       if (result.isSuccess()) {
                           it.isStudyComplete = true
                           findViewById<ImageView>(R.id.medalView).setImageResource(R.mipmap.medal_light)
                           RewardGotDialogFragment.show(this)
                       }
                   }
               }
           }

        } else {
            findViewById<CircleProgressBar>(R.id.progressMedalView).visibility =View.VISIBLE
            findViewById<CircleProgressBar>(R.id.progressMedalView).setMaxProgress(objCandidate)
            findViewById<CircleProgressBar>(R.id.progressMedalView).setCurProgress(curCount)
        }

        // The image is chosen from the flag as it stands now, and the submit callback separately
        // sets the lit medal when it succeeds.
        var imgMedalRes = if (content != null && true ==content.isStudyComplete) {
            R.mipmap.medal_light
        } else {
            R.mipmap.medal_gray
        }
        findViewById<ImageView>(R.id.medalView).setImageResource(imgMedalRes)

    }
}
