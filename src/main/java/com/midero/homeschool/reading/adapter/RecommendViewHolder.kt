/*
 * Binds one read-aloud recommendation to a reusable list item: avatar, a shortened user name, a
 * star rating derived from the score, a like count, a play button sized by the recording length,
 * and two Lottie animations. `bindData` first clears the previous content through `resetViews`,
 * then stores the entity in `recommend`. The like handler reads `recommend` when it is tapped, not
 * when it is bound. Play taps and like taps are passed to the constructor callbacks together with
 * the current adapter position, and both actions are reported through
 * `VipStudyViewModel.uploadAction`.
 */
package com.midero.homeschool.reading.adapter

import android.animation.Animator
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.midero.homeschool.R
import com.midero.homeschool.base.ClickableViewHolder
import com.midero.homeschool.base.bindView
import com.midero.homeschool.main.viewmodel.VipStudyViewModel
import com.midero.homeschool.reading.model.ReadRatingResult
import com.midero.homeschool.reading.model.ReadRecommend
import com.midero.homeschool.reading.ui.activity.ReadLikeListActivity
import com.midero.homeschool.reading.viewmodel.ReadingViewModel
import com.midero.homeschool.view.AdmireImageView
import com.midero.toolkit.animation.DefaultAnimatorListener
import com.midero.toolkit.util.ViewClickHelper

/**
 * The default `activity` casts the item view's context, so the holder must be inflated inside a
 * `ReadLikeListActivity`; any other host throws a `ClassCastException` when the holder is built.
 */
class RecommendViewHolder(itemView: View,
                          val playListener: (animationView: LottieAnimationView,
                                             entity: ReadRecommend,
                                             position:Int) -> Unit,
                          val activity: ReadLikeListActivity = itemView.context as ReadLikeListActivity,
                          val clickLikeListener: (position: Int,
                                             entity: ReadRecommend) -> Unit) : ClickableViewHolder<ReadRecommend>(itemView) {
    /**
     * Only `bindData` sets this. The like click handler reads it when tapped, so it always sees
     * the entity bound most recently.
     */
    var recommend:ReadRecommend? = null
        private set
    //头像
    val portraitView: AdmireImageView by bindView(R.id.imgPortrait)
    //用户名
    val userNameView: TextView by bindView(R.id.tvUserName)
    //评分
    val ratingBar: AppCompatRatingBar by bindView(R.id.rating)
    //播放
    val playAudioButton: RelativeLayout by bindView(R.id.btnPlayAudio)
    //点赞
    val likeView: LottieAnimationView by bindView(R.id.ivLike)

    //音量动画
    val audioAnimView: LottieAnimationView by bindView(R.id.im_audio)

    //点赞数
    val likeCountView:TextView by bindView(R.id.tvLikeCount)
    //用时
    val usedTimeView:TextView by bindView(R.id.tvUsedTime)

    fun bindData(entity: ReadRecommend) {
        resetViews()
        this.recommend = entity
        portraitView.setImage(entity.portrait)
        // A null name gives length 0, so the text is set to null. "ABCDEFGH" (8 characters) is
        // shown as "ABCDEF...".
        val len = entity.userName?.length ?:0
        userNameView.text = if(len > 6) "${entity.userName?.substring(0,6)}..." else entity.userName

        //评分
        val ratingResult = ReadRatingResult(entity.score / 10.0f)
        // The score is divided by 10 before conversion, so a score of 85 reaches
        // `ReadRatingResult` as 8.5f.
        ratingBar.rating = ratingResult.star
        //点赞数
        updateLikeCount()
        //播放

        ViewClickHelper.bindDebouncedClick(playAudioButton, 200){
            // `adapterPosition` is read when the click happens, so the position reported is the
            // item's current one.
            playListener.invoke(audioAnimView, entity, adapterPosition)
            VipStudyViewModel.uploadAction(activity, "播放朗读")
        }

        //点赞
        likeView.setOnClickListener {
            // An entry already liked ignores further taps entirely, and no action is reported.
            if(recommend?.isClick == true){
                return@setOnClickListener
            }
            // The Like composition loads asynchronously. Until it arrives, a tap neither calls
            // back nor animates, and only the action is reported.
            if ( likeView.composition!= null ) {
                recommend?.id?.let {
                    clickLikeListener.invoke(adapterPosition, recommend!!)
                }
                likeView.playAnimation()
                likeView.addAnimatorListener(object : DefaultAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The listener removes itself once the animation ends, so repeated likes
                        // do not stack listeners.
                        likeView.removeAnimatorListener(this)
                        likeView.clearAnimation()
                    }
                })
            }
            VipStudyViewModel.uploadAction(activity, "点赞")
        }
        ReadingViewModel.updateLayoutWidth(playAudioButton, playAudioButton.layoutParams, entity.usedTime)
        usedTimeView.text = ReadingViewModel.formatDuration(entity.usedTime)

        // The composition is requested again on every bind, and the view receives it in the load
        // listener.
        LottieCompositionFactory.fromAsset(activity, "AeAnimation/Like.json").addListener(LottieListener<LottieComposition> {
            likeView.setComposition(it)
        })

        // The audio animation repeats indefinitely once something plays it, because of the
        // infinite repeat count.
        audioAnimView.setRepeatCount(LottieDrawable.INFINITE)
        LottieCompositionFactory.fromAsset(activity, "AeAnimation/AudioPlay.json").addListener(LottieListener<LottieComposition> {
            audioAnimView.setComposition(it)
        })

    }

    private fun updateLikeCount() {
        val likeCount = (recommend?.zan ?: 0)
        // Counts above 1000 read "1000+". A count of exactly 1000 still shows "1000".
        likeCountView.text = if(likeCount > 1000) "1000+" else "$likeCount"
        //点击过为红色
        likeCountView.setTextColor(if(recommend?.isClick == true) Color.parseColor("#FF2D5A") else Color.BLACK)
    }

    fun resetViews() {
        portraitView.clearImage()
        userNameView.text = null
        ratingBar.rating = 0.0f
        likeCountView.text = ""
        usedTimeView.text = ""
    }
}
