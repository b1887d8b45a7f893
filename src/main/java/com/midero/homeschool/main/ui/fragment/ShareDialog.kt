/*
 * Shows a bottom sheet-style dialog that displays a print link and lets the user share it to QQ or
 * WeChat or copy it. setContent stores the URL, title and optional print info, and onViewCreated
 * reads them to fill the views and build a single ShareContent. Because of that, setContent has to
 * be called before the view is created. Every action, including close, dismisses the dialog
 * afterwards.
 */
package com.midero.homeschool.main.ui.fragment

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.util.dpToPx
import com.midero.homeschool.thirdparty.sharesdk.ShareContent
import com.midero.homeschool.thirdparty.sharesdk.ShareHelper
import com.midero.homeschool.util.helper.ClipboardHelper

class ShareDialog : DialogFragment() {

    private var url = ""
    private var title = ""
    private var printInfo = ""

    /**
     * Nulls become empty strings, which onViewCreated treats as "leave the layout default" for
     * title and "hide" for print info.
     */
    fun setContent(url: String?, title: String?, printInfo: String? = null) {
        this.url = url ?: ""
        this.title = title ?: ""
        this.printInfo = printInfo ?: ""
    }

    inner class ShareDialogTheme(context: Context) : Dialog(context, R.style.Theme_dialog) {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ShareDialogTheme(activity!!)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.print_dialog_layout, container, false)
        // A transparent window background lets the layout's own shape show instead of the dialog's
        // default frame.
        dialog?.window
                ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val dialog = dialog
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(true)
        return view
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        val lp = window!!.attributes
        // Dims what lies behind the dialog to 30% and places the dialog at the bottom, full width,
        // at a fixed 450 dp height.
        lp.dimAmount = 0.3f
        window.attributes = lp
        window.setGravity(Gravity.BOTTOM)
        val display = DisplayMetrics()
        (activity?.windowManager?.defaultDisplay)?.getMetrics(display)
        val heightScale = 450
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog!!.window!!.setLayout(
                width,
                dpToPx(heightScale, activity!!)
        )
        dialog!!.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvUrl = view.findViewById<TextView>(R.id.tvUrl)
        // The link is always shown, even when url is empty, in which case only the label appears.
        val tvPrintLink = "打印链接： $url"
        tvUrl.text = tvPrintLink
        if (!TextUtils.isEmpty(title)) {
            val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
            tvTitle.text = title
        }

        // The print info line is visible only when text was supplied, and removed from the layout
        // otherwise.
        if (!TextUtils.isEmpty(printInfo)) {
            view.findViewById<TextView>(R.id.tvPrintInfo).apply {
                text = printInfo
                visibility = View.VISIBLE
            }
        } else {
            view.findViewById<TextView>(R.id.tvPrintInfo).visibility = View.GONE
        }

        // Built once and shared by both platform buttons, each of which overwrites platform just
        // before sharing.
        val shareContent = ShareContent()
        shareContent.url = url
        shareContent.text = title
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        view.findViewById<LinearLayout>(R.id.shareToQQ).setOnClickListener {
            shareContent.platform = QQ.NAME
            // Requires an attached fragment, since context!! throws when detached.
            ShareHelper.share(context!!,shareContent)
            dismiss()
        }

        view.findViewById<LinearLayout>(R.id.shareToWechat).setOnClickListener {
            shareContent.platform = Wechat.NAME
            ShareHelper.share(context!!,shareContent)
            dismiss()
        }

        view.findViewById<LinearLayout>(R.id.copyUrl).setOnClickListener {
            // Copies only the URL, not the title or print info.
            ClipboardHelper.copyText(activity!!, url)
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
