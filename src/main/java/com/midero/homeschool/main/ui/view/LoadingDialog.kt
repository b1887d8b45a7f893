package com.midero.homeschool.main.ui.view

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R

/**
 * A loading dialog that inflates view_loading_layout at construction and sets it as content in
 * onCreate. It turns off background dimming, sets the window to 90% of the screen width and
 * centres it. Back and outside taps always dismiss it.
 */
class LoadingDialog(private val activity: BaseActivity) : Dialog(activity, R.style.Theme_dialog) {

    private val cancelable = true
    private val contentView: View? = LayoutInflater.from(activity)
        .inflate(R.layout.view_loading_layout, null, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentView!!)
        window!!.attributes =
            window!!.attributes.apply { this.dimAmount = 0f }
        window!!.run {
            val metrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(metrics)

            // On a 1080 px wide screen the window is 972 px wide, and its height wraps the
            // content.
            this.setLayout((metrics.widthPixels * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            this.setGravity(Gravity.CENTER)
        }

        this.setCanceledOnTouchOutside(cancelable)
        this.setCancelable(cancelable)
    }

    override fun show() {
        super.show()
    }

    companion object {
        /**
         * This only constructs the dialog; the caller still has to call show.
         */
        fun create(activity: BaseActivity): LoadingDialog {
            return LoadingDialog(activity)
        }
    }
}
