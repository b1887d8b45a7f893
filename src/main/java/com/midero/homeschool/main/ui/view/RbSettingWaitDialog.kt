/*
 * A full-screen, undimmed, cancelable wait dialog built around one Lottie view from a lazily
 * inflated layout. show() starts the looping RbSetting animation. playDoneAnimation later swaps in
 * the one-shot done animation on the same view and reports its events to the caller's animator
 * listener. Both animations load from assets asynchronously and are started by the listener
 * classes once loaded.
 */
package com.midero.homeschool.main.ui.view

import android.animation.ValueAnimator
import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.toolkit.animation.DefaultAnimatorListener
import com.midero.toolkit.view.RectangleDrawable

class RbSettingWaitDialog(val activity: BaseActivity)
    : Dialog(activity,
        R.style.RbSettingWaitDialog) {

    /**
     * Inflated once on first use, so onCreate and the animation methods all work on the same view
     * tree.
     */
    private val rootViewLazy = lazy {
        LayoutInflater.from(activity).inflate(R.layout.view_rb_setting_wait_layout, null, false)
    }

    private val rootView: View
        get() = rootViewLazy.value

    /**
     * Looked up by id on every read; it returns the same view because rootView is cached.
     */
    private val lottieAnimationView: LottieAnimationView
        get() = rootView.findViewById(R.id.loadAnimImgView)

    private var cancelable = true

    fun playDoneAnimation(simpleAnimator: DefaultAnimatorListener) {
        val lottieView = lottieAnimationView
        // Zero repeats, so the done animation plays once and the listener's end callback fires.
        lottieView.repeatCount = 0
        lottieView.addAnimatorListener(simpleAnimator)
        var factory = LottieCompositionFactory.fromAsset(activity,
                "AeAnimation/RbSettingDone.json")
        factory.addListener(DoneAnimationListener(lottieView))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(rootView)
        val window = getWindow()
        val lp = window!!.attributes
        // Zero dim leaves the screen behind the dialog undarkened.
        lp.dimAmount = 0.0f
        window.attributes = lp

        val dm = DisplayMetrics()
        val wm = activity.windowManager
        wm!!.defaultDisplay.getMetrics(dm)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        window.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(cancelable)
        setCancelable(cancelable)
        val view = rootView.findViewById<RelativeLayout>(R.id.bgView)
        RectangleDrawable.applyBackground(view)
    }

    override fun show() {
        super.show()
        val lottieView = lottieAnimationView
        // Set before loading so the composition started by LoopAnimationListener repeats until
        // playDoneAnimation sets zero repeats.
        lottieView.repeatCount = ValueAnimator.INFINITE
        val factory = LottieCompositionFactory.fromAsset(activity,
                "AeAnimation/RbSetting.json")
        factory.addListener(LoopAnimationListener(lottieView))
    }

    companion object {

        fun create(activity: BaseActivity): RbSettingWaitDialog {
            return RbSettingWaitDialog(activity)
        }
    }
}
