/*
 * A dialog built entirely in code: a medal image, one line of text and a button that closes it.
 * show() adds it under TAG only when the activity is not finishing and its fragment manager has
 * not yet saved state, because a commit after the state is saved throws.
 */
package com.midero.homeschool.main.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R

/**
 * 学习完成获得勋章的提示
 */
class RewardGotDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "RewardGotDialogFragment"

        fun show(activity: BaseActivity) {
            // In those cases the dialog is simply skipped, not shown later.
            if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) return
            RewardGotDialogFragment().show(activity.supportFragmentManager, TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        // Converts 16 dp to pixels. At a density of 2.0 that is 32 px, used for the outer padding
        // and the text spacing, and halved to 16 px for the button's vertical padding.
        val padding = (16 * resources.displayMetrics.density).toInt()
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(Color.WHITE)
            addView(ImageView(ctx).apply { setImageResource(R.mipmap.medal_light) })
            addView(TextView(ctx).apply {
                text = "恭喜你完成学习，获得一枚勋章！"
                setTextColor(Color.parseColor("#333333"))
                setPadding(0, padding, 0, padding)
            })
            addView(TextView(ctx).apply {
                id = R.id.rewardGotOkView
                text = "知道了"
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.parseColor("#FF734A"))
                setPadding(padding, padding / 2, padding, padding / 2)
                // Dismissing with state loss allowed lets the tap close the dialog even if state
                // was saved after it was shown.
                setOnClickListener { dismissAllowingStateLoss() }
            })
        }
    }
}
