/*
 * Controls a lyric panel that slides over the player: it takes the lyric list and title views from
 * the board view, parses LRC text into LrcLyrics for the list, and turns a playback position into
 * the row index the list marks. The panel moves by animating its RelativeLayout top margin between
 * its own measured height, which parks it below, and 12dp. resetPosition must run after the board
 * is measured and before show or hide, since both use boardHeight, which stays 0 until then.
 */
package com.midero.homeschool.mediaplayer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.util.dpToPx
import com.midero.homeschool.mediaplayer.lrc.LrcLyrics
import com.midero.homeschool.mediaplayer.lrc.LrcParse
import com.midero.homeschool.mediaplayer.lrc.LrcView

class LrcBoard(private val lrcBoardView:View) {
    private val context:Context = lrcBoardView.context
    private val lrcView:LrcView = lrcBoardView.findViewById(R.id.lrc_list_view)
    private val titleView:TextView = lrcBoardView.findViewById(R.id.lrc_content_title_view)
    /**
     * Measured height of the board, saved by resetPosition and used as the hidden top margin; 0
     * until then.
     */
    private var boardHeight:Int = 0
    private var closeListener:CloseListener? = null

    private var shown:Boolean = false

    private var lrcData: LrcLyrics? = null

    init {
        // TouchConsumer returns true for every event, so taps on the open panel never reach the
        // views beneath it.
        lrcBoardView.setOnTouchListener(TouchConsumer)

        lrcView.setTextColor(context.resources.getColor(R.color.colorAccent), context.resources.getColor(R.color.black))

        lrcBoardView!!.findViewById<View>(R.id.nav_lrc_close).setOnClickListener {
            if (this.closeListener != null) {
                closeListener!!.close()
            }
        }
    }

    fun isShown():Boolean = shown

    /**
     * Each frame writes the new margin back through layoutParams so the board is laid out again;
     * the parent must be a RelativeLayout or the cast fails.
     */
    private fun animateTopMargin(start:Int, end:Int) {
        val animator = ValueAnimator.ofInt(start, end)
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            val params = lrcBoardView!!.layoutParams as RelativeLayout.LayoutParams
            params.topMargin = value
            lrcBoardView.layoutParams = params
        }
        animator.addListener(AnimationEndListener())
        animator.duration = 300
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()
    }

    /**
     * Linear scan for the last row whose time is at or before time, so rows must be in ascending
     * time order. Rows at 0, 5000 and 9000 give 1 for 6000 and 2 for 9500, and 0 for any time
     * before the first row or when no lyrics are loaded.
     */
    private fun findLrcIndex(time:Long):Int {
        if (lrcData != null && lrcData!!.lrcRows != null) {
            val lines = lrcData!!.lrcRows!!
            var index = 0
            for (i in lines.indices) {

                // Only rows before the last compare with their successor, so lines[i + 1] stays in
                // range.
                if (i < lines.indices.last) {
                    if (time < lines[i]!!.time && i == 0) {
                        index = i
                    }
                    if (time >= lines[i]!!.time && time < lines[i + 1]!!.time) {
                        index = i
                    }
                }

                if (i == lines.indices.last) {
                    if (time >= lines[lines.indices.last]!!.time) {
                        index = i
                    }
                }
            }
            return index
        }
        return 0
    }

    /**
     * Starts from 12dp, not the current margin, and ends with the board pushed down by its own
     * height.
     */
    fun hide() {
        shown = false
        animateTopMargin(dpToPx(12, context), boardHeight)
    }

    /**
     * Reads measuredHeight, so call it once the board has been measured; the board is then parked
     * a full height down.
     */
    fun resetPosition() {
        boardHeight = lrcBoardView!!.measuredHeight
        val layoutParams = lrcBoardView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = boardHeight
        lrcBoardView.layoutParams = layoutParams
    }

    fun show() {
        shown = true
        animateTopMargin(boardHeight, dpToPx(12, context))
    }

    fun setLrc(lrc:String) {
        if (!TextUtils.isEmpty(lrc)) {
            val parse = LrcParse(lrc)
            lrcData = parse.parse()
            lrcView!!.setLrcList(lrcData)
        } else {
            lrcView!!.setLrcList(null)
        }
    }

    fun setCloseListener(optListener: CloseListener) {
        closeListener = optListener
    }

    fun setTitle(title:String) {
        titleView.text = title
    }

    fun updateProgress(progress:Long) {
        lrcView.setIndex(findLrcIndex(progress))
    }

    class AnimationEndListener :AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
        }
    }

    interface CloseListener {
        fun close()
    }


    object TouchConsumer :View.OnTouchListener{
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return true
        }

    }
}
