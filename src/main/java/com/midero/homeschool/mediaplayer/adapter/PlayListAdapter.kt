/*
 * Shows a play list in a RecyclerView that mixes title rows and audio rows, each backed by a
 * TripleHolder whose `position` field picks the row type and whose `extra` flag marks the playing
 * item. onCreateViewHolder builds a holder for the row type and onBindViewHolder fills it. While
 * binding, the adapter first records the playing row in `playingPosition`, and the inner audio
 * holder then compares against it to choose highlight and icon. The `playState` set from outside
 * decides whether the equalizer animation runs. Clicks on audio rows reach an optional OptListener
 * with the bound AudioInfo.
 */
package com.midero.homeschool.mediaplayer.adapter

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.base.BaseListAdapter
import com.midero.homeschool.base.ClickableViewHolder
import com.midero.homeschool.mediaplayer.bean.PlayTitleBean
import com.midero.mediaplayer.model.AudioInfo
import com.midero.toolkit.view.BaseRecyclerView

import java.util.ArrayList

class PlayListAdapter(private val mActivity: BaseActivity) : BaseListAdapter<BaseRecyclerView.TripleHolder<Any, Boolean>>() {

    /**
     * Receives item and status-icon clicks from audio rows; while it is null, both clicks are
     * silently dropped.
     */
    private var optListener: OptListener? = null
    fun setOptListener(optListener: OptListener) {
        this.optListener = optListener
    }

    private var audioList: ArrayList<AudioInfo>? = null

    fun setAudioList(allAudios: ArrayList<AudioInfo>) {
        audioList = allAudios
    }

    /**
     * View-type values that a TripleHolder's `position` field carries; only `titleType` is tested,
     * so any other value yields an audio row.
     */
    companion object {
        val titleType = 1
        val audioType = 2
    }

    override fun getItemCount() = items?.size ?: 0
    /**
     * The view type comes from the holder's own `position` field, not from the adapter index, so a
     * holder at index 0 with position 2 is an audio row.
     */
    override fun getItemViewType(position: Int): Int = items!![position].position

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val triple = items!![position]
        // `extra` must be non-null. When it is true, the index is stored before binding so that
        // AudioViewHolder.bind sees `playingPosition == adapterPosition`; an item at index 4 with
        // extra true sets playingPosition to 4 and row 4 is highlighted.
        if (triple.extra!!) playingPosition = position

        when (holder) {
            is PlayTitleViewHolder -> {
                holder.bind(triple.item as PlayTitleBean)
            }
            else -> {
                (holder as AudioViewHolder).bind(triple.item as AudioInfo)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // `titleType` gets the title layout; every other view type inflates the audio row layout.
        when (viewType) {
            titleType -> {
                viewHolder = PlayTitleViewHolder.create(mActivity, parent)
            }
            else -> {
                val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_play_item, parent, false)
                viewHolder = AudioViewHolder(mActivity, itemView)
            }
        }
        return viewHolder
    }

    class PlayTitleViewHolder(activity: BaseActivity, itemView: View) : ClickableViewHolder<PlayTitleBean>(itemView) {
        private var title1View: TextView = itemView.findViewById(R.id.tv_title1)
        private var title2View: TextView = itemView.findViewById(R.id.tv_title2)
        /**
         * reset runs first because holders are recycled; a null or empty title hides its TextView,
         * and reset makes it visible again for the next item.
         */
        fun bind(p: PlayTitleBean) {
            reset()
            if (TextUtils.isEmpty(p.title1)) {
                title1View.visibility = View.GONE
            } else {
                title1View.text = p.title1
            }
            if (TextUtils.isEmpty(p.title2)) {
                title2View.visibility = View.GONE
            } else {
                title2View.text = p.title2
            }
        }

        fun reset() {
            title1View.text = ""
            title2View.text = ""
            title1View.visibility = View.VISIBLE
            title2View.visibility = View.VISIBLE
        }

        companion object {
            fun create(activity: BaseActivity, parent: ViewGroup): PlayTitleViewHolder {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_play_item_title, parent, false)
                return PlayTitleViewHolder(activity, view)
            }
        }
    }

    /**
     * -1 matches no adapter position, so no row is highlighted until a playing item is bound;
     * playState -1 leaves the equalizer stopped.
     */
    var playingPosition = -1
    var playState = -1
    /**
     * Declared inner so bind and the click handlers can read the adapter's optListener,
     * playingPosition and playState.
     */
    inner class AudioViewHolder(activity: BaseActivity, itemView: View) : ClickableViewHolder<AudioInfo>(itemView) {
        private var audio: AudioInfo? = null
        private var rootLayout: RelativeLayout = itemView.findViewById(R.id.rl_root)
        private var leftIcon: ImageView = itemView.findViewById(R.id.iv_left)
        private var titleView: TextView = itemView.findViewById(R.id.tv_title)
        private var durationView: TextView = itemView.findViewById(R.id.tv_duration)
        private var statusIcon: ImageView = itemView.findViewById(R.id.iv_status)
        init {
            // Reports whatever audio is bound at click time, which is null before the first bind.
            statusIcon.setOnClickListener {
                optListener?.onStatusClick(audio)
            }
        }

        override fun onItemClick(view: View) {
            super.onItemClick(view)
            optListener?.onItemClick(audio)
        }

        fun bind(p: AudioInfo) {
            reset()
            this@AudioViewHolder.audio = p
            titleView.text = audio?.title
            // `formatElapsedTime` takes seconds, so a duration of 125 shows "02:05" and a null
            // duration falls back to 0 and shows "00:00".
            durationView.text = DateUtils.formatElapsedTime(audio?.duration ?: 0)
            var lockIcon = R.mipmap.ic_media_lock
            // The playing row gets highlight text and background colours; a locked item keeps the
            // lock icon, any other gets the equalizer. Other rows show lock or grey play icon.
            if (playingPosition == adapterPosition) {
                titleView.setTextColor(Color.parseColor("#FF8E00"))
                rootLayout.setBackgroundColor(Color.parseColor("#F8F8F8"))
                if (p.isLock) {
                    leftIcon.setBackgroundResource(R.mipmap.ic_media_lock)
                } else startEqualizer()
            } else {
                leftIcon.setBackgroundResource(if (p.isLock) lockIcon else R.mipmap.ic_media_play_gray)
            }
        }

        /**
         * Clears every value bind may change (text, colour, icon, background, bound audio) so a
         * recycled row that was highlighted starts plain.
         */
        fun reset() {
            this@AudioViewHolder.audio = null
            durationView.text = ""
            titleView.text = ""
            titleView.setTextColor(Color.BLACK)
            leftIcon.clearAnimation()
            leftIcon.setBackgroundResource(R.mipmap.list_item_audio_disable)
            rootLayout.setBackgroundColor(Color.parseColor("#ffffff"))
        }

        fun startEqualizer() {
            leftIcon.setBackgroundResource(R.drawable.ic_equalizer)
            // The cast only succeeds if `ic_equalizer` is an animation drawable; a different
            // drawable type throws ClassCastException here.
            val drawable = leftIcon.background as AnimationDrawable
            // the animation only runs while the play state is 3
            if (3 == playState) {
                drawable.start()
            } else {
                drawable.stop()
            }
        }
    }

    interface OptListener {
        fun onItemClick(audio: AudioInfo?)
        fun onStatusClick(audio: AudioInfo?)
    }
}
