/*
 * Shows recitation items as shadowed cards with a title, preview text and a start button, plus a
 * result section for studied items. bind switches each card between two states. The completed
 * state shows the used time and a star rating taken from the evaluation; the uncompleted state
 * hides the result section. Taps on the start button and on the result section go to the
 * OnReciteItemListener with the bound bean and its current position. A tap elsewhere on the card
 * does nothing.
 */
package com.midero.homeschool.recite.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.base.BaseListAdapter
import com.midero.homeschool.base.ClickableViewHolder
import com.midero.homeschool.recite.model.ReciteBean
import com.midero.homeschool.recite.model.ScoreRating
import com.midero.toolkit.util.TimeFormatter
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.view.RectangleShadowDrawable

class ReciteAdapter(mActivity: BaseActivity) : BaseListAdapter<ReciteBean>() {
    inner class ReciteViewHolder(private val activity: BaseActivity, itemView: View) :
        ClickableViewHolder<ReciteBean>(itemView) {

        private val card = itemView.findViewById<View>(R.id.cardRecite)
        private val titleView = itemView.findViewById<TextView>(R.id.tvTitle)
        private val previewView = itemView.findViewById<TextView>(R.id.tvPreview)
        private val startButton = itemView.findViewById<TextView>(R.id.tvStartRecite)
        private val usedTimeView = itemView.findViewById<TextView>(R.id.tvUseTime)
        private val checkBox = itemView.findViewById<CheckBox>(R.id.cbStatus)
        private val ratingBar = itemView.findViewById<RatingBar>(R.id.rating)
        private val resultLayout = itemView.findViewById<RelativeLayout>(R.id.rlResult)
        private val divider = itemView.findViewById<View>(R.id.line)

        init {
            // The shadow is applied once per holder, at creation, with a 20 dp corner radius and a
            // 15 dp shadow radius converted to pixels for this activity.
            RectangleShadowDrawable.applyShadow(
                card,
                shapeRadius = dpToPx(activity, 20f), shadowRadius = dpToPx(activity, 15f)
            )
        }

        public fun bind(bean: ReciteBean) {
            // reset clears the texts, the rating and the result section, but not the checkbox or
            // the start button text, so both branches below set those.
            reset()
            titleView.setText(bean.title)
            previewView.setText(bean.content)
            if (bean.studied) {
                checkBox?.isChecked = true
                checkBox?.setText(R.string.completed)
                divider.visibility = View.VISIBLE
                resultLayout.visibility = View.VISIBLE
                startButton.setText(R.string.retry_recite)
                if (bean.evaluate != null) {
                    val usedTime = bean.evaluate?.usedTime
                    // A missing usedTime is shown as zero elapsed time.
                    usedTimeView.setText(TimeFormatter.formatElapsedTime(usedTime ?: 0))
                    try {
                        // The evaluation result is parsed as a JSON object, and its score field is
                        // turned into a star rating by ScoreRating.
                        val obj =
                            JsonParser().parse(bean.evaluate?.result).asJsonObject["score"]
                        val score = obj.asFloat
                        val scoreObj = ScoreRating(score)
                        ratingBar.setRating(scoreObj.rating)
                    } catch (e: Exception) {
                        // If the result is null, is not an object or lacks a numeric score, the
                        // exception is only logged and the rating keeps the 0 set by reset.
                        e.printStackTrace()
                    }
                }
            } else {
                checkBox?.isChecked = false
                checkBox?.setText(R.string.un_complete)
                resultLayout.visibility = View.GONE
                startButton.setText(R.string.recite_start)
                divider.visibility = View.GONE
            }

            // Listeners are replaced on every bind so a click reports the bean currently shown.
            // adapterPosition is read at click time, not at bind time.
            startButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onStartClick(bean, adapterPosition)
                }
            })

            resultLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onResultClick(bean, adapterPosition)
                }
            })
        }

        public fun reset() {
            titleView.setText("")
            previewView.setText("")
            ratingBar.setRating(0f)
            usedTimeView.setText("")
            resultLayout.visibility = View.GONE
            divider.visibility = View.GONE
        }

        /**
         * Whole-card clicks do nothing; only the start button and result section listeners set in
         * bind react.
         */
        override fun onItemClick(view: View) {
        }
    }

    /**
     * Null until setOptListener is called; until then, taps on the start button and result section
     * are ignored.
     */
    private var listener: OnReciteItemListener? = null
    private val activity: BaseActivity

    init {
        this.activity = mActivity
    }

    fun setOptListener(optListener: OnReciteItemListener) {
        listener = optListener
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // With an empty list nothing is bound, and the holder keeps whatever it showed before.
        if (items.size == 0) {
            return
        }
        (viewHolder as ReciteViewHolder).bind(items.get(position))
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ReciteViewHolder(
            activity, LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_recite, viewGroup, false)
        )
    }

    /**
     * Both callbacks receive the bean bound to the tapped card, which this adapter always passes
     * as non-null, and the position read at tap time.
     */
    public interface OnReciteItemListener {
        fun onStartClick(reciteBean: ReciteBean?, position: Int)
        fun onResultClick(reciteBean: ReciteBean?, position: Int)
    }
}
