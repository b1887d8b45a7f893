/*
 * Click handler for the like button on ReadResultActivity. It sends the like request and starts
 * the Lottie like animation at once. activity.lock makes the request callback wait until the
 * animation has finished and hidden its layout. After that, UI updates run on activity.handler.
 * The next step depends on the updated social info: show the rating right away at level 1, slide
 * the like head into the next-rank slot and reload details when a rank is gained, or slide it 50dp
 * and then show the rating.
 */
package com.midero.homeschool.reading.ui.activity

import android.animation.Animator
import android.view.View
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.midero.homeschool.R
import com.midero.homeschool.main.viewmodel.VipStudyViewModel
import com.midero.homeschool.reading.model.ReadRatingResult
import com.midero.homeschool.reading.model.ReadSocialInfo
import com.midero.homeschool.reading.ui.view.LikeHeadView
import com.midero.homeschool.reading.viewmodel.ReadingViewModel
import com.midero.toolkit.animation.DefaultAnimatorListener
import com.midero.toolkit.util.dpToPx

/**
 * Used as a (View) -> Unit function, so it can be passed wherever a click lambda is expected.
 */
internal class LikeClickAction constructor(private val activity: ReadResultActivity, private val ratingResult: ReadRatingResult) :
    Function1<View, Unit> {
    override fun invoke(view: View) {
        VipStudyViewModel.uploadAction(activity, "点赞")
        // The shadow head is shown before the request returns, so it appears even if the like
        // fails.
        val shadowLayout = activity.findViewById<LikeHeadView>(R.id.shadowLikeHead)
        shadowLayout.visibility = View.VISIBLE
        ReadingViewModel.setReadLike(activity, activity.socialInfo!!.readingId!!, false,
            listener = { isSuccess ->
                if (isSuccess) {
                    // Checking visibility and waiting under the same lock the animation-end
                    // handler takes to set GONE and notify means the notify cannot slip in between
                    // the check and the wait.
                    synchronized(activity.lock) {
                        // Wait until the like animation has finished and hidden its layout
                        val layout = activity.findViewById<LinearLayout>(R.id.lottieLikeLayout)
                        if (View.GONE != layout.visibility) {
                            try {
                                // wait releases the lock until the animation listener calls
                                // notify.
                                activity.lock.wait()
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                        // View changes and counter updates are posted to the activity handler
                        // rather than done in this callback.
                        activity.handler.post {
                            // Updates the counters locally. This can lower the level when nextExp
                            // reaches 0.
                            activity.socialInfo!!.cumulativeLikeCount(1)
                            // Level 1 is the floor of cumulativeLikeCount, so there is no next
                            // rank to animate toward.
                            if (1 == activity.socialInfo!!.level) {
                                ReadResultActivity.showRating(activity, ratingResult)
                            } else if (activity.socialInfo!!.nextExp == 0) {
                                val likeHead = activity.findViewById<LikeHeadView>(R.id.likeHead)
                                val nextRankLayout =
                                    activity.findViewById<LikeHeadView>(R.id.nextRankLikeHead)
                                ReadResultActivity.animateViewTranslation(activity, likeHead, nextRankLayout.left - dpToPx(activity, 16f),
                                    object : DefaultAnimatorListener() {
                                        override fun onAnimationEnd(animation: Animator) {
                                            val nextRankLayout = activity.findViewById<LikeHeadView>(R.id.nextRankLikeHead)
                                            // The next-rank head is hidden once the current head
                                            // sits in its place, then the current head is shaken.
                                            nextRankLayout.visibility = View.INVISIBLE
                                            val likeHead = activity.findViewById<LikeHeadView>(R.id.likeHead)
                                            ReadResultActivity.animateShakeOf(activity, likeHead,
                                                object : DefaultAnimatorListener() {
                                                    override fun onAnimationEnd(animation: Animator) {
                                                        // Fresh details are loaded with the shared read
                                                        // bean's id. If that id is null or empty, the
                                                        // sequence stops here and no rating is shown.
                                                        val readBean = ReadingViewModel.share.readBean
                                                        val id = readBean?.id
                                                        if (id.isNullOrEmpty()) {
                                                            return
                                                        }
                                                        ReadResultActivity.getViewModelOf(activity)
                                                            .loadHasReadDetail(activity, id) {
                                                                if (null != it) {
                                                                    // Server data replaces the locally adjusted info.
                                                                    // The next-rank head is shown again and the like
                                                                    // head's translation is reset for the new rank.
                                                                    activity.socialInfo =
                                                                        ReadSocialInfo().convert(it)
                                                                    ReadResultActivity.showRating(activity, ratingResult)
                                                                    val nextRankLikeHead = activity.findViewById<LikeHeadView>(R.id.nextRankLikeHead)
                                                                    nextRankLikeHead.visibility =View.VISIBLE
                                                                    val likeHead = activity.findViewById<LikeHeadView>(R.id.likeHead)
                                                                    likeHead.translationX = 0f
                                                                }
                                                            }
                                                    }
                                                })
                                        }
                                    })
                            } else {
                                // Otherwise no rank change happened: the head moves 50dp and the
                                // rating follows when that move ends.
                                val likeHead = activity.findViewById<LikeHeadView>(R.id.likeHead)
                                ReadResultActivity.animateViewTranslation(activity,
                                    likeHead, dpToPx(activity, 50f),
                                    object :DefaultAnimatorListener(){
                                        override fun onAnimationEnd(animation: Animator) {
                                            ReadResultActivity.showRating(activity, ratingResult)
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            })
        val lottieLikeView = activity.findViewById<LottieAnimationView>(R.id.lottieLikeView)
        // The animation starts after the request is sent. Whichever finishes first, the lock and
        // visibility check keep the callback behind the animation's end.
        lottieLikeView.playAnimation()
        lottieLikeView.addAnimatorListener(object : DefaultAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                // Same lock as the request callback, so hiding the layout and notify happen as one
                // step for the waiting thread.
                synchronized(activity.lock) {
                    val lottieView = activity.findViewById<LottieAnimationView>(R.id.lottieLikeView)
                    lottieView.clearAnimation()
                    val layout = activity.findViewById<LinearLayout>(R.id.lottieLikeLayout)
                    layout.visibility = View.GONE
                    // Wake the like callback waiting for the animation to finish
                    try {
                        activity.lock.notify()
                    } catch (e: java.lang.Exception) {
                    }
                }
            }
        })
    }

}
