/*
 * Builds a bottom share dialog in which every target button starts hidden. createDialog must be
 * called first, because it inflates the layout and looks up the views that setWindowTitle and the
 * show calls dereference with !!. Each show call makes one button visible and attaches the shared
 * click listener. That listener sets the platform on shareContent, calls ShareHelper.share with
 * the current listener and then dismisses the dialog. The calls return this, so they chain, ending
 * with showDialog.
 */
package com.midero.homeschool.thirdparty.sharesdk

import android.view.Gravity
import android.view.View
import android.widget.TextView
import cn.sharesdk.framework.Platform
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.google.android.flexbox.FlexboxLayout
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.view.OperationFragmentDialog
import com.midero.homeschool.util.helper.ClipboardHelper

/**
 * 分享到的窗口数据
 */
class ShareDialogBuilder(val activity: BaseActivity, val shareContent: ShareContent) {

    private var wechatButton: View? = null
    // 微信朋友圈
    private var wechatZoneButton: View? = null
    private var qqButton: View? = null
    private var copyUrlButton: View? = null
    private var dynamicFunLayout: View? = null
    private var titleView: TextView? = null
    private var dialog: OperationFragmentDialog? = null
    /**
     * By default share errors go to ShareHelper.handleShareError; setShareListener replaces this
     * field, and clicks read it at click time, so a replacement made after showing still applies.
     */
    private var shareListener: ShareHelper.ShareActionListener = object : ShareHelper.ShareActionListener{
        override fun onError(platform: Platform, i: Int, throwable: Throwable) {
            ShareHelper.handleShareError(activity, throwable)
        }
    }

    private var clickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            when (view!!.id) {
                R.id.share_to_wechat -> {
                    // The platform is written into the caller's ShareContent, so that object keeps
                    // the last chosen platform after the dialog closes.
                    shareContent.platform = Wechat.NAME
                    ShareHelper.share(activity, shareContent, shareListener)
                }
                R.id.share_to_qq -> {
                    shareContent.platform = QQ.NAME
                    ShareHelper.share(activity, shareContent, shareListener)
                }
                R.id.copy_url_btn -> {
                    // A null url is copied as an empty string.
                    ClipboardHelper.copyText(activity, shareContent.url ?: "")
                }
                R.id.share_to_wechat_zone -> {
                    shareContent.platform = WechatMoments.NAME
                    ShareHelper.share(activity, shareContent, shareListener)
                }
            }

            // Every click dismisses the dialog, including cancel_btn, which matches no branch
            // above.
            dialog!!.dismiss()
        }
    }

    fun createDialog(): ShareDialogBuilder{
        dialog = OperationFragmentDialog.create()
        dialog!!.setDimRatio(1.0f)
        dialog!!
                .setLayout(activity, R.layout.dialog_operation_share_eagle_article)
        dialog!!.setGravity(Gravity.BOTTOM)
        dialog!!.setCancelable2(true)

        titleView = dialog!!.findRootViewById(R.id.share_window_title)
        wechatButton = dialog!!.findRootViewById(R.id.share_to_wechat)
        wechatZoneButton = dialog!!.findRootViewById(R.id.share_to_wechat_zone)
        qqButton = dialog!!.findRootViewById(R.id.share_to_qq)
        copyUrlButton = dialog!!.findRootViewById(R.id.copy_url_btn)
        dynamicFunLayout = dialog!!.findRootViewById(R.id.dynamic_fun_layout)
        // No method in this class shows this layout again, so it stays hidden.
        dynamicFunLayout!!.visibility = View.GONE
        val flexboxLayout  = dialog!!.findRootViewById<FlexboxLayout>(R.id.dynamic_fun_btn_list_view)
        wechatButton!!.visibility = View.GONE
        wechatZoneButton!!.visibility = View.GONE
        qqButton!!.visibility = View.GONE
        copyUrlButton!!.visibility = View.GONE
        // Only the cancel button gets the listener here; target buttons receive it only through
        // the show methods, so hidden buttons have no click handling.
        dialog!!.findRootViewById<View>(R.id.cancel_btn).setOnClickListener(clickListener)
        return this
    }

    fun setWindowTitle(windowTitle: String): ShareDialogBuilder{
        titleView!!.text = windowTitle
        return this
    }

    fun showWechatButton(): ShareDialogBuilder {
        wechatButton!!.visibility = View.VISIBLE
        wechatButton!!.setOnClickListener(clickListener)
        return this
    }

    fun showWechatZoneButton(): ShareDialogBuilder{
        wechatZoneButton!!.visibility = View.VISIBLE
        wechatZoneButton!!.setOnClickListener(clickListener)
        return this
    }

    fun showQqButton(): ShareDialogBuilder{
        qqButton!!.visibility = View.VISIBLE
        qqButton!!.setOnClickListener(clickListener)
        return this
    }

    fun showCopyButton(): ShareDialogBuilder{
        copyUrlButton!!.visibility = View.VISIBLE
        copyUrlButton!!.setOnClickListener(clickListener)
        return this
    }

    fun showAllButtons(): ShareDialogBuilder{
        showWechatButton()
        showWechatZoneButton()
        showQqButton()
        showCopyButton()
        return this
    }

    /**
     * If createDialog was never called, dialog is null and nothing is shown.
     */
    @Synchronized
      fun showDialog() {
          dialog?.show(activity.supportFragmentManager, null)
    }

    /**
     * The new listener is used by any share started after this call, including shares from a
     * dialog already showing.
     */
    fun setShareListener(shareActionListener: ShareHelper.ShareActionListener): ShareDialogBuilder{
        this.shareListener = shareActionListener
        return this
    }
}
