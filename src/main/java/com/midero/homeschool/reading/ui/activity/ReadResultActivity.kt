/*
 * Shows the result of a reading. onCreate takes one of two paths: it either uses the fresh result
 * left in the shared state, clearing it and uploading it, or loads the saved details of the
 * current text. Either path sets socialInfo before bindActions redraws the rating and sets up the
 * like button. The companion helpers take the activity as a parameter and read its views and
 * socialInfo.
 */
package com.midero.homeschool.reading.ui.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.reading.model.ReadRatingResult
import com.midero.homeschool.reading.model.ReadSocialInfo
import com.midero.homeschool.reading.ui.view.BuddhaLightView
import com.midero.homeschool.reading.ui.view.LikeHeadView
import com.midero.homeschool.reading.viewmodel.ReadingViewModel
import com.midero.homeschool.util.ActivityStack
import com.midero.toolkit.util.ViewClickHelper

/**
 * 朗读结果：星级、评语、用时、排名和点赞。刚读完时先上传本次成绩，从列表进入时加载已读详情
 */
class ReadResultActivity : BaseActivity() {

    /** 排名、点赞等社交信息，上传或加载后才有 */
    var socialInfo: ReadSocialInfo? = null

    /** 点赞请求和点赞动画之间的同步 */
    val lock = Object()

    private val viewModel by lazy { getViewModelOf(this) }

    companion object {
        fun start(activity: BaseActivity) {
            ActivityStack.startActivity(activity, ReadResultActivity::class.java)
        }

        fun getViewModelOf(activity: ReadResultActivity): ReadingViewModel {
            return ViewModelProviders.of(activity).get(ReadingViewModel::class.java)
        }

        /**
         * Shows the stars, the comment and the social numbers of the current socialInfo.
         */
        fun showRating(activity: ReadResultActivity, rating: ReadRatingResult) {
            activity.findViewById<AppCompatRatingBar>(R.id.readRatingView).rating = rating.star
            activity.findViewById<TextView>(R.id.readRatingTxtView).text = rating.text
            activity.findViewById<LottieAnimationView>(R.id.readRatingAnimView).setAnimation(rating.getLottieAnimName())
            // Without socialInfo only the stars, comment and animation are drawn; this happens on
            // the first call just after a reading, before the upload returns.
            val info = activity.socialInfo ?: return
            activity.findViewById<TextView>(R.id.readUsedTimeView).text = ReadingViewModel.formatDuration(info.usedTime)
            activity.findViewById<TextView>(R.id.readLikeCountView).text = info.zan.toString()
            activity.findViewById<LikeHeadView>(R.id.likeHead).apply {
                setHead(info.portrait)
                setShowText("第" + info.formatLevelStr() + "名")
            }
            activity.findViewById<LikeHeadView>(R.id.nextRankLikeHead).apply {
                // the reader above: how many likes are still needed to pass
                visibility = if (info.level > 1) View.VISIBLE else View.INVISIBLE
                setHead(info.nextUserPortrait)
                setShowText("差" + info.nextExp + "赞")
            }
        }

        fun animateViewTranslation(activity: ReadResultActivity, view: View, distance: Int, listener: Animator.AnimatorListener) {
            // Moves the view from where it is now by distance over 300 ms, so repeated calls add
            // up.
            ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.translationX, view.translationX + distance).apply {
                duration = 300
                addListener(listener)
            }.start()
        }

        fun animateShakeOf(activity: ReadResultActivity, view: View, listener: Animator.AnimatorListener) {
            // Swings the view through -10, 10, -6 and 6 degrees and back to 0 over 400 ms.
            ObjectAnimator.ofFloat(view, View.ROTATION, 0f, -10f, 10f, -6f, 6f, 0f).apply {
                duration = 400
                addListener(listener)
            }.start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_result)
        setTitle(ReadingViewModel.share.readBean?.title ?: "")
        findViewById<BuddhaLightView>(R.id.readBuddhaLightView).startAnimation()
        val result = ReadingViewModel.share.userReadResult
        if (result != null) {
            // 刚读完：上传本次成绩，服务器返回排名和点赞
            ReadingViewModel.share.userReadResult = null
            // The rating comes from the "score" field of the evaluation JSON, or 0 if that field
            // is missing.
            val rating = ReadRatingResult(result.result?.get("score")?.asFloat ?: 0f)
            showRating(this, rating)
            showLoading()
            viewModel.uploadReadResult(this, ReadingViewModel.share, result) {
                hideLoading()
                socialInfo = it
                // Copies the server's score into the shared current text.
                ReadingViewModel.share.readBean?.score = it.score
                bindActions(rating)
            }
        } else {
            viewModel.loadHasReadDetail(this, ReadingViewModel.share.readBean?.id) {
                // A null detail leaves only the static page, with no rating drawn and no like
                // handler.
                if (it != null) {
                    socialInfo = ReadSocialInfo().convert(it)
                    // The saved score is ten times the rating, so 85 becomes 8.5.
                    bindActions(ReadRatingResult(it.score / 10f))
                }
            }
        }
        ViewClickHelper.bindClick(findViewById(R.id.btnReadAgain)) {
            // Opens the reading screen again and closes this result.
            ReadMainActivity.start(this)
            finish()
        }
        ViewClickHelper.bindClick(findViewById(R.id.btnReadOthers)) {
            ReadLikeListActivity.start(this)
        }
    }

    private fun bindActions(rating: ReadRatingResult) {
        showRating(this, rating)
        // The like area responds only after this call, that is, once socialInfo exists.
        findViewById<View>(R.id.lottieLikeLayout).setOnClickListener { LikeClickAction(this, rating).invoke(it) }
    }

    override fun onResume() {
        super.onResume()
        // OnResumeRunnable runs on the handler after the current resume work finishes.
        handler.post(OnResumeRunnable(this))
    }
}
