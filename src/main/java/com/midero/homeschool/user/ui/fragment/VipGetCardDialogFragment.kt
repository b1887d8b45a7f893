/*
 * Shows a card dialog with one image and an optional confirm button, driven by a CardContent
 * passed to show() directly or built through Builder. onViewCreated picks the image source from
 * imageRes and shows tvOk only when a callback is set. Tapping tvOk calls the callback and then
 * dismisses the dialog.
 */
package com.midero.homeschool.user.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.base.BaseCardDialogFragment
import com.midero.homeschool.view.AdmireImageView

class VipGetCardDialogFragment : BaseCardDialogFragment() {
    interface OnConfirmListener {
        fun onConfirm()
    }

    class CardContent {
        // -1 means the image is loaded from imageUrl instead
        var imageRes: Int = -1
        var imageUrl: String? = ""
        var callback: OnConfirmListener? = null
    }

    /**
     * Builds the CardContent that show() takes.
     */
    class Builder {
        /**
         * Each Builder has one instance, and every build() call returns this same object, so later
         * setter calls also change content already passed to show().
         */
        private val content = CardContent()

        fun setImageRes(imageRes: Int) = apply { content.imageRes = imageRes }

        fun setOnConfirmListener(listener: OnConfirmListener?) = apply { content.callback = listener }

        fun build() = content
    }

    /**
     * show() assigns it before showing. Made anew by Android (after a turn or a restart of the
     * process), the dialog has none and goes away.
     */
    lateinit var content: CardContent

    override fun createCardContent(): View {
        return LayoutInflater.from(activity).inflate(
            R.layout.card_dialog_vip_code_tips, view?.findViewById<CardView>(
                R.id.cardContent
            ), false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Exits before any field of content is read, because reading an uninitialized lateinit
        // would throw.
        if (!::content.isInitialized) return dismissAllowingStateLoss()
        // Only the exact value -1 selects imageUrl; every other value, 0 included, is passed to
        // setImage as a resource.
        if (content.imageRes == -1) {
            requireView().findViewById<AdmireImageView>(R.id.ivContent).setImage(content.imageUrl)
        } else {
            requireView().findViewById<AdmireImageView>(R.id.ivContent).setImage(content.imageRes)
        }
        if (content.callback != null) {
            requireView().findViewById<TextView>(R.id.tvOk).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvOk).setOnClickListener {
                content.callback?.onConfirm()
                dismiss()
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvOk).visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun show(activity: BaseActivity, content: CardContent) {
            val fragment = VipGetCardDialogFragment()
            fragment.content = content
            fragment.show(activity.supportFragmentManager, "")
        }

        /**
         * Delegates to the CardContent overload; the builder's content object is passed on as it
         * is, not copied.
         */
        fun show(activity: BaseActivity, builder: Builder) = show(activity, builder.build())
    }
}
