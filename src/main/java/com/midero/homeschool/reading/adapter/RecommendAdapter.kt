/*
 * Binds ReadRecommend rows and gives each new holder two callbacks. The play callback toggles
 * audio through the shared AudioPlayController. The like callback records a like and then
 * refreshes the row.
 */
package com.midero.homeschool.reading.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.midero.homeschool.R
import com.midero.homeschool.base.BaseListAdapter
import com.midero.homeschool.reading.model.ReadRecommend
import com.midero.homeschool.reading.ui.AudioPlayController
import com.midero.homeschool.reading.ui.activity.ReadLikeListActivity
import com.midero.homeschool.reading.viewmodel.ReadingViewModel

class RecommendAdapter(
    val playController: AudioPlayController
) : BaseListAdapter<ReadRecommend>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? RecommendViewHolder)?.bindData(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_read_like, parent, false)
        // The list must be hosted in a ReadLikeListActivity, otherwise this cast throws.
        val activity = parent.context as ReadLikeListActivity
        val playAction: (view: LottieAnimationView, bean: ReadRecommend, position: Int) -> Unit =
            { animView, bean, position ->
                if (playController.isPlaying) {
                    playController.reset()
                } else {
                    if (!bean.audioUrl.isNullOrEmpty()) {
                        playController.play(bean.audioUrl!!, animView)
                    }
                }
            }
        // A null id throws here. On success the bean is updated in place (click set, zan raised,
        // e.g. from 4 to 5) and the row rebinds; on failure nothing changes.
        val likeAction: (position: Int, bean: ReadRecommend) -> Unit = { position, bean ->
            val readingId = bean.id!!
            ReadingViewModel.setReadLike(activity, readingId) { success ->
                if (success) {
                    bean.click = true
                    bean.zan = bean.zan + 1
                    notifyItemChanged(position)
                }
            }
        }
        return RecommendViewHolder(view, playAction, clickLikeListener = likeAction)
    }
}
