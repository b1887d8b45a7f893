/*
 * Shows a completion screen that animates a check icon and its label into view, then closes the
 * host activity. createView inflates the layout, and initViews sets the icon to half scale and the
 * label to 0.2 alpha. Those are exactly the start values that playEntryAnimation animates from, so
 * the two must be changed together. When onDelayedLoad runs, the end of the icon's scale animation
 * schedules baseActivity to finish one second later.
 */
package com.midero.homeschool.paycenter.ui.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import com.midero.homeschool.R
import com.midero.homeschool.bindView
import com.midero.toolkit.animation.DefaultAnimatorListener

class SettlementCompletedFragment : SettlementBaseFragment() {

    val hiddenView:View by bindView(R.id.hidden)
    val completeIconView:View by bindView(R.id.complete_icon_view)
    val titleView:TextView by bindView(R.id.defineTitleView)
    val completeLabelView:View by bindView(R.id.complete_label_view)

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_settlement_completed, container, false)
        rootView = view
        initViews()
        return rootView
    }

    override fun onDelayedLoad() {
        super.onDelayedLoad()
        playEntryAnimation(object: DefaultAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        // The runnable fires a second after the animation, by which time the
                        // fragment may be detached or the activity may already be closing; in
                        // those cases it returns instead of calling finish again or touching a
                        // detached fragment.
                        if (!isAdded || baseActivity.isFinishing || baseActivity.isDestroyed) return
                        baseActivity.finish()
                    }
                },1000)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    protected fun initViews() {
        completeIconView.scaleX = 0.5f
        completeIconView.scaleY = 0.5f
        completeLabelView.alpha = 0.2f
        hiddenView.visibility = View.GONE
        titleView.text = getString(R.string.complete)
    }

    /**
     * Scales the icon from 0.5 to 1 on both axes with an overshoot over 500 ms, and separately
     * fades the label from 0.2 to 1 over 500 ms. The listener is attached only to the scale set,
     * so its onAnimationEnd follows the icon, not the fade. A null listener just plays the
     * animation with no callback.
     */
    fun playEntryAnimation(listener : DefaultAnimatorListener?) {
        val scaleXAnim = ObjectAnimator.ofFloat(completeIconView, View.SCALE_X, 0.5f, 1f)
        val scaleYAnim = ObjectAnimator.ofFloat(completeIconView, View.SCALE_Y, 0.5f, 1f)
        val fadeInAnim = ObjectAnimator.ofFloat(completeLabelView,View.ALPHA,0.2f,1f)
        fadeInAnim.duration = 500
        fadeInAnim.interpolator = AccelerateDecelerateInterpolator()
        // The set's 500 ms duration and overshoot interpolator apply to its child scale animators,
        // which set neither themselves.
        val animatorSet = AnimatorSet().setDuration(500)
        animatorSet.interpolator = OvershootInterpolator()
        animatorSet.play(scaleXAnim).with(scaleYAnim)
        if (null != listener) {
            animatorSet.addListener(listener)
        }
        animatorSet.start()
        fadeInAnim.start()
    }
}
