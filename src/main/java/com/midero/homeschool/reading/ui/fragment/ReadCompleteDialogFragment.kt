/*
 * Shows a centred two-button dialog from the dialog_read_complete layout. The companion show()
 * fills the public properties on a new instance and adds it through the activity's fragment
 * manager. onCreateView clears the window's title and background. onStart sizes the window to the
 * screen width less 72dp. onViewCreated puts the texts into the views and wires both buttons. Each
 * button dismisses the dialog first and then calls its listener with BUTTON_POSITIVE or
 * BUTTON_NEGATIVE.
 */
package com.midero.homeschool.reading.ui.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.toolkit.util.dpToPx

/**
 * Two-button dialog. Its texts and listeners are plain properties that show() sets before the
 * fragment is added; made anew by Android (after a turn or a restart of the process), it has none
 * of them and goes away.
 */
class ReadCompleteDialogFragment : DialogFragment() {
    var title: String? = null
    var message: String? = null
    var positiveText: String? = null
    var negativeText: String? = null
    var positiveListener: DialogInterface.OnClickListener? = null
    var negativeListener: DialogInterface.OnClickListener? = null

    companion object {
        fun show(
            activity: BaseActivity,
            title: String?,
            message: String?,
            positive: String,
            negative: String,
            positiveListener: DialogInterface.OnClickListener,
            negativeListener: DialogInterface.OnClickListener?,
        ) {
            // No dialog is added to an activity that is already on its way out.
            if (activity.isFinishing)
                return
            val dialog = ReadCompleteDialogFragment()
            dialog.title = title
            dialog.message = message
            dialog.positiveText = positive
            dialog.negativeText = negative
            dialog.positiveListener = positiveListener
            dialog.negativeListener = negativeListener
            // The tag is empty, so several of these dialogs can be added side by side.
            dialog.show(activity.supportFragmentManager, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.dialog_read_complete, container, false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // This is done here, before DialogFragment sets the content into the dialog, because
        // window features can only be requested before content is set.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A tap outside does not close the dialog. The back key still can, since cancelable is
        // left at its default.
        dialog?.setCanceledOnTouchOutside(false)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog!!


        val window = dialog.window!!
        val layoutParams = window.attributes
        window.attributes = layoutParams
        window.setGravity(Gravity.CENTER)
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.run {
            getMetrics(displayMetrics)
        }
        // The width is the screen width less 72dp, as converted to pixels by dpToPx. For example,
        // if that gives 216px on a 1080px-wide screen, the window is 864px wide. The height wraps
        // the content.
        dialog.window!!.setLayout(
            displayMetrics.widthPixels - dpToPx(context!!, 72f),
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // show() always passes a non-null positiveListener, so null here means this instance was
        // not built by show(). dismissAllowingStateLoss is used because this can run after the
        // state has been saved.
        if (positiveListener == null) return dismissAllowingStateLoss()
        requireView().findViewById<TextView>(R.id.tvTitle).run {
            text = title
        }
        requireView().findViewById<TextView>(R.id.tvMessage).run {
            text = message
        }
        requireView().findViewById<TextView>(R.id.btnPositive).run {
            text = positiveText
        }
        requireView().findViewById<TextView>(R.id.btnNegative).run {
            text = negativeText
        }
        // negativeListener may be null. In that case this button only closes the dialog.
        requireView().findViewById<TextView>(R.id.btnNegative).setOnClickListener {
            dismiss()
            negativeListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
        }
        requireView().findViewById<TextView>(R.id.btnPositive).setOnClickListener {
            dismiss()
            positiveListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
