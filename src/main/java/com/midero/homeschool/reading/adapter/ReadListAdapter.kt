/*
 * Binds ReadBean items into reading cards in a RecyclerView, where each card has listen, read,
 * recommendation and my-rating entry points. The adapter only casts the holder and passes
 * items[position] to ReadViewHolder.bindData. bindData first clears state left from the previous
 * item, then fills in the text, the portraits and either the recommendation strip or the rating
 * panel, depending on score. Click handlers are wired once per holder in init and read the
 * holder's current readBean, so they act on whichever item was bound last. Each handler writes the
 * position and bean into the shared ReadingViewModel.share before it starts the next screen.
 */
package com.midero.homeschool.reading.adapter

import android.animation.Animator
import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.recyclerview.widget.RecyclerView
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.base.BaseListAdapter
import com.midero.homeschool.base.ClickableViewHolder
import com.midero.homeschool.bindViewFromView
import com.midero.homeschool.main.viewmodel.VipStudyViewModel
import com.midero.homeschool.reading.model.ReadBean
import com.midero.homeschool.reading.model.ReadRatingResult
import com.midero.homeschool.reading.model.ReadSocialInfo
import com.midero.homeschool.reading.ui.activity.ReadLikeListActivity
import com.midero.homeschool.reading.ui.activity.ReadMainActivity
import com.midero.homeschool.reading.ui.activity.ReadResultActivity
import com.midero.homeschool.reading.ui.activity.SampleReadActivity
import com.midero.homeschool.reading.viewmodel.ReadingViewModel
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.view.AdmireImageView
import com.midero.toolkit.animation.scale.ScaleAnimator
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.view.RectangleShadowDrawable

class ReadListAdapter(private val activity: BaseActivity) : BaseListAdapter<ReadBean>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ReadViewHolder)?.bindData(items[position])
    }

    /**
     * viewType is ignored, so every row uses the list_item_read layout and the activity the
     * adapter was given.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ReadViewHolder.create(activity, parent)
    }

    /**
     * Holds one card's views and its running pulse animations; because the holder is reused across
     * items, all per-item state must be cleared in resetViews before it is rebound.
     */
    @Suppress("UNREACHABLE_CODE")
    class ReadViewHolder(private val activity: BaseActivity, itemView: View) :
        ClickableViewHolder<ReadBean>(itemView) {

        val cardRead by bindViewFromView<View>(itemView, R.id.cardRead)
        val titleView by bindViewFromView<TextView>(itemView, R.id.tvTitle)
        val contentView by bindViewFromView<TextView>(itemView, R.id.tvPreview)
        val tvListen by bindViewFromView<View>(itemView, R.id.tvListen)
        val levelView by bindViewFromView<TextView>(itemView, R.id.tvRanking)
        val likeCountView by bindViewFromView<TextView>(itemView, R.id.tvLike)
        val arrowView by bindViewFromView<View>(itemView, R.id.ivTrend)
        val readLayout by bindViewFromView<LinearLayout>(itemView, R.id.llRead)
        val listenLayout by bindViewFromView<LinearLayout>(itemView, R.id.llListen)
        val othersLayout by bindViewFromView<LinearLayout>(itemView, R.id.llOthers)
        val ratingLayout by bindViewFromView<RelativeLayout>(itemView, R.id.rlRating)
        val headListView by bindViewFromView<RelativeLayout>(itemView, R.id.recommendHeadListView)
        val recommendHintView by bindViewFromView<TextView>(itemView, R.id.recommendTxtView)

        val ratingBar by bindViewFromView<AppCompatRatingBar>(itemView, R.id.myReadRating)
        val portraitView by bindViewFromView<AdmireImageView>(itemView, R.id.ivPortrait)
        val bottomInfoBarLayout by bindViewFromView<FrameLayout>(itemView, R.id.bottomInfoBarLayout)

        /**
         * Set only by bindData and cleared by resetViews; the click handlers read it at click
         * time.
         */
        var readBean: ReadBean? = null
            private set
        /**
         * Keeps the pulses started for the current item so resetViews can cancel them; otherwise
         * an old pulse would keep running on a recycled card.
         */
        private val animators = mutableListOf<Animator>()

        init {
            // Shadows don't depend on the item, so they are set once per holder: the card gets a
            // 20dp shape with a 15dp shadow, and both buttons get a 40dp radius with a fixed light
            // fill.
            val shapeRadiusInPx = dpToPx(activity, 40f)
            RectangleShadowDrawable.setShadowDrawable(
                cardRead,
                shapeRadius = dpToPx(activity, 20f),
                shadowRadius = dpToPx(activity, 15f)
            )
            RectangleShadowDrawable.setShadowDrawable(
                readLayout, intArrayOf(Color.parseColor("#fffef9")),
                shapeRadiusInPx
            )
            RectangleShadowDrawable.setShadowDrawable(
                listenLayout, intArrayOf(Color.parseColor("#fffef9")),
                shapeRadiusInPx
            )
            // All four handlers follow the same order: store adapterPosition and readBean in
            // ReadingViewModel.share, open the screen, then report the action label;
            // adapterPosition is NO_POSITION (-1) if the row is not currently laid out.
            ViewClickHelper.instance.bindClick(listenLayout) {
                //听范读
                ReadingViewModel.share.position = adapterPosition
                ReadingViewModel.share.readBean = readBean
                SampleReadActivity.start(activity)
                VipStudyViewModel.uploadAction(activity, "听范读")
            }
            ViewClickHelper.instance.bindClick(readLayout) {
                //我来读
                ReadingViewModel.share.position = adapterPosition
                ReadingViewModel.share.readBean = readBean
                ReadMainActivity.start(activity)
                VipStudyViewModel.uploadAction(activity, "我来读")
            }
            // Recommendation entry, shown only while the item's score is 0.
            ViewClickHelper.instance.bindClick(othersLayout) {
                ReadingViewModel.share.position = adapterPosition
                ReadingViewModel.share.readBean = readBean
                ReadLikeListActivity.start(activity)
                VipStudyViewModel.uploadAction(activity, "推荐")
            }
            // Rating entry, shown only when the item has a nonzero score.
            ViewClickHelper.instance.bindClick(ratingLayout) {
                ReadingViewModel.share.position = adapterPosition
                ReadingViewModel.share.readBean = readBean
                ReadResultActivity.start(activity)
                VipStudyViewModel.uploadAction(activity, "我的朗读")
            }
        }

        /**
         * resetViews runs first so that portraits, pulses and text from the previous item never
         * carry over into this one.
         */
        @SuppressLint("ResourceType")
        fun bindData(item: ReadBean) {
            resetViews()
            this.readBean = item
            titleView.text = item.title
            contentView.text = item.content
            portraitView.setImage(UserBiz.instance.getCurrentUserInfo()?.portrait)
            readLayout.visibility = if (item.isReading) View.VISIBLE else View.GONE
            // The bottom info bar follows the read button, and both are hidden when isReading is
            // false.
            bottomInfoBarLayout.visibility = readLayout.visibility
            readBean?.run {
                // A score of 0 means the item is unrated, so other readers are shown; any other
                // score shows the stars, level and like count instead.
                if (score == 0) {
                    othersLayout.visibility = View.VISIBLE
                    ratingLayout.visibility = View.GONE
                    val size = readUsers?.size ?: 0
                    if (size > 0) {
                        // At most three reader portraits are drawn; for example, 5 readers give
                        // elementCount 3.
                        val elementCount = if (size > 3) 3 else size
                        val eleList = readUsers!!.subList(0, elementCount)
                        val portraitRadiusInPx = dpToPx(activity, 20f).toInt()
                        val portraitSizeInPx = dpToPx(activity, 30f).toInt()
                        for (i in eleList.indices) {
                            val url = readUsers!![i]
                            val headView = LayoutInflater.from(activity)
                                .inflate(R.layout.head_list_item_view, headListView, false) as AdmireImageView
                            val layoutParams = RelativeLayout.LayoutParams(
                                portraitSizeInPx, portraitSizeInPx
                            )
                            // Portraits are 30dp wide but placed 20dp apart, so each one overlaps
                            // the previous by 10dp; the third (i = 2) sits 40dp from the left.
                            layoutParams.leftMargin = i * portraitRadiusInPx
                            headView.setImage(url)
                            headListView.addView(headView, layoutParams)
                        }
                    }
                    // The hint uses readUsersSize rather than the portrait count, so it can name
                    // more readers than the three shown; a value of 0 picks the second string,
                    // which has no count.
                    showRecommendHint(this.readUsersSize)
                } else {
                    othersLayout.visibility = View.GONE
                    ratingLayout.visibility = View.VISIBLE
                    // Score is ten times the star value; for example, 85 becomes 8.5f before it
                    // goes through ReadRatingResult.
                    val star = this.score / 10f
                    val ratingResult = ReadRatingResult(star)
                    ratingBar.rating = ratingResult.star
                    levelView.text = ReadSocialInfo.formatLevelStr(this.level)
                    likeCountView.text = this.zan.toString()
                    // The arrow is turned 180 degrees when level is below lastLevel and left at 0
                    // when it is above; when the two are equal it is invisible but keeps its
                    // space. For example, level 3 after lastLevel 5 shows the turned arrow.
                    arrowView.rotation = if (level < lastLevel) 180f else 0f
                    arrowView.visibility = if (level == lastLevel) View.INVISIBLE else View.VISIBLE
                }
            }
            // At most one button pulses: listen for items not yet studied, read for studied items
            // that are still unscored, and none for items that are studied and scored.
            if (item.studied) {
                // 未读完或评分为0时跳动
                if (item.score == 0) {
                    animators.add(
                        ScaleAnimator.startPulse(
                            readLayout
                        )
                    )
                }
            } else {
                animators.add(
                    ScaleAnimator.startPulse(
                        listenLayout
                    )
                )
            }
        }

        private fun showRecommendHint(size: Int) {
            recommendHintView.text = if (size > 0) {
                activity.getString(R.string.read_recommend_hint, size)
            } else {
                activity.getString(R.string.read_recommend_hint2)
            }
        }

        /**
         * Visibilities are not reset here because bindData sets each of them again.
         */
        fun resetViews() {
            this.titleView.text = ""
            this.contentView.text = ""
            this.readBean = null
            // Portraits are added on each bind, so without this the strip would pile up heads from
            // earlier items.
            this.headListView.removeAllViews()
            for (anim in animators) {
                anim.cancel()
            }
            animators.clear()
        }

        companion object {
            fun create(activity: BaseActivity, parent: ViewGroup): ReadViewHolder {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.list_item_read, parent, false)
                return ReadViewHolder(activity, view)
            }
        }
    }
}
