/*
 * A bottom-sheet dialog that shows a print link, with an optional title and print note, and offers
 * three actions: share to QQ, share to WeChat, or copy the link. The caller passes the strings
 * through setData before the dialog is shown. onCreateView and onStart style the window, and
 * onViewCreated fills the text views and builds one ShareContent from the url and title that the
 * QQ and WeChat buttons share. Every action, and the close button, dismisses the dialog right
 * after starting its work.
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

import com.midero.homeschool.R
import com.midero.homeschool.thirdparty.WxHelper
import com.midero.homeschool.thirdparty.sharesdk.ShareBusiness
import com.midero.homeschool.thirdparty.sharesdk.ShareContent
import com.midero.homeschool.main.ui.util.dpToPx
import com.midero.homeschool.thirdparty.sharesdk.ShareHelper
import com.midero.homeschool.util.helper.ClipboardHelper

class PrintDialogFragment: DialogFragment() {
    /**
     * These default to empty strings, and setData turns null arguments into empty strings, so the
     * view code needs no null checks.
     */
    private var url: String = ""
    private var title: String = ""
    private var printInfo: String = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached to an activity when the dialog is
        // built.
        return ThemedDialog(this.activity!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.print_dialog_layout, container, false)
        // A transparent window background lets the layout's own background show instead of the
        // theme's window frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(true)

        return view
    }

    private fun onCloseClicked(view : View?) {
        dismiss()
    }

    private fun onShareQqClicked(data: ShareContent, view: View?) {
        // The QQ and WeChat buttons share one ShareContent instance, so the platform set here
        // stays on it for later clicks.
        data.platform = QQ.NAME
        ShareHelper.share(requireContext(), data)
        dismiss()
    }

    private fun onShareWechatClicked(data: ShareContent, view: View?) {
        // The thumbnail arrives later through the loadShareBitmap callback, and the dialog is
        // dismissed at once without waiting for it; null url, title or text reach WeChat as empty
        // strings.
        ShareBusiness.loadShareBitmap(requireContext(), data.imageUrl) { bitmap ->
            WxHelper(requireContext()).shareWebpage(data.url ?: "", bitmap, data.title ?: "", data.text ?: "")
        }
        dismiss()
    }

    private fun onCopyUrlClicked(view: View?) {
        ClipboardHelper.copyText(activity!!, url)
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        val dWindow = dialog!!.window
        val params = dWindow!!.attributes
        // Dims the screen behind the dialog on a scale where 0 is no dimming and 1 is fully dark.
        params.dimAmount = 0.3f
        dWindow.attributes = params

        // Bottom gravity, full width and a fixed height of 450 dp, converted to pixels by dpToPx,
        // make the dialog a sheet along the bottom edge of the screen.
        dWindow.setGravity(Gravity.BOTTOM)
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        dWindow.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dpToPx(450, activity!!)
        )
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // The link line is always set, even when url is empty, with the label 打印链接 (print link) in
        // front.
        requireView().findViewById<TextView>(R.id.tvUrl).text= "打印链接： $url"
        // An empty title leaves whatever text the layout itself provides.
        if(!TextUtils.isEmpty(title)){
            requireView().findViewById<TextView>(R.id.tvTitle).text= "$title"
        }
        // An empty print note hides the row with GONE, so it takes up no space.
        if(!TextUtils.isEmpty(printInfo)){
            requireView().findViewById<TextView>(R.id.tvPrintInfo).text = printInfo
            requireView().findViewById<TextView>(R.id.tvPrintInfo).visibility = View.VISIBLE
        }else{
            requireView().findViewById<TextView>(R.id.tvPrintInfo).visibility = View.GONE
        }

        // Only url and title are filled in; text and imageUrl keep ShareContent's defaults when
        // passed to the WeChat share.
        val shareContent = ShareContent()
        shareContent.url = url
        shareContent.title = title

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener { onCloseClicked(it) }
        requireView().findViewById<LinearLayout>(R.id.shareToQQ).setOnClickListener { onShareQqClicked(shareContent, it) }
        requireView().findViewById<LinearLayout>(R.id.shareToWechat).setOnClickListener { onShareWechatClicked(shareContent, it) }
        requireView().findViewById<LinearLayout>(R.id.copyUrl).setOnClickListener { onCopyUrlClicked(it) }

    }

    // 设置打印链接、标题和打印说明
    fun setData(url: String?, title: String?, printInfo: String? = null){
        // onViewCreated reads these fields only once, so setData must run before the view is
        // created; later calls do not change the text already shown.
        this.url = url ?: ""
        this.title = title ?: ""
        this.printInfo = printInfo ?: ""
    }

    /**
     * A plain Dialog whose only change is the Theme_dialog style.
     */
    inner class ThemedDialog( context: Context) : Dialog(context, R.style.Theme_dialog) {}
}
