/*
 * Shows study chapters as cards of a fixed width, all styled with one SubjectTheme. Each time a
 * card is attached to the window it fades in, and when the fade ends it requests a new layout for
 * that card.
 */
package com.midero.homeschool.main.adapter

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator

import com.midero.homeschool.R
import com.midero.homeschool.base.ListDataAdapter
import com.midero.homeschool.main.bean.StudyChapter
import com.midero.homeschool.main.ui.SubjectTheme
import com.midero.toolkit.animation.DefaultAnimatorListener

class StudyCardAdapter(private val subjectTheme: SubjectTheme, private val cardWidth: Int) : ListDataAdapter<StudyChapter, CardViewHolder>() {
    class CardAnimatorListener(private val holder: CardViewHolder) : DefaultAnimatorListener() {
        override fun onAnimationEnd(animation: Animator) {
            // Asks for a new layout once the fade has finished.
            holder.itemView.requestLayout()
        }
    }

    private fun startFadeIn(view: View, listener: DefaultAnimatorListener?) {
        // Animates alpha from 0.2 to 1.0. The ObjectAnimator is played inside an AnimatorSet, and
        // the set's 400 ms duration and easing interpolator are applied to it. this@run refers to
        // the ObjectAnimator.
        ObjectAnimator.ofFloat(view, View.ALPHA, 0.2f, 1.0f).run {
            AnimatorSet().apply {
                this.duration = 400
                this.interpolator = AccelerateDecelerateInterpolator()
                this.play(this@run)
                listener?.let { this.addListener(it) }
                this.start()
            }
        }
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        holder.bindChapter(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_vip_study_card, parent, false)
        // Replaces the width from the layout file with cardWidth, so every card is the same width
        // whatever the layout declares.
        val lpUpdate = view.layoutParams
        lpUpdate.width = cardWidth
        view.layoutParams = lpUpdate
        return CardViewHolder(subjectTheme, view)
    }

    override fun onViewAttachedToWindow(holder: CardViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Runs on every attach, not only on first creation, so a card that scrolls out and back in
        // fades in again from 0.2 alpha.
        startFadeIn(holder.itemView, CardAnimatorListener(holder))
    }
}
