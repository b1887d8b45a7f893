/*
 * Builds and shows a bottom share sheet for one ShareContent, letting the user send it to WeChat
 * chat, WeChat moments or QQ, or copy its URL. loadShareBitmap supplies the thumbnail that the
 * WeChat paths need, and falls back to a bundled default image. On a Builder, createDialog must
 * run first: it inflates the layout, hides every share button and caches the views that the show
 * and set methods later dereference with !!. Each show method reveals one button and wires it to a
 * shared click listener, which acts by view id and then dismisses the dialog.
 */
package com.midero.homeschool.thirdparty.sharesdk

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.widget.TextView
import cn.sharesdk.framework.Platform
import cn.sharesdk.tencent.qq.QQ
import com.google.android.flexbox.FlexboxLayout
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.view.OperationFragmentDialog
import com.midero.homeschool.thirdparty.WxHelper
import com.midero.homeschool.util.helper.ClipboardHelper
import com.midero.homeschool.util.image.FrescoHelper

object ShareBusiness {

    /**
     * An empty or null url goes straight to the default image. If loading a given url fails, the
     * default is loaded instead, so complete only ever receives a bitmap.
     */
    fun loadShareBitmap(ctx: Context, url: String?, complete: (Bitmap) -> Unit) {
        val defaultImage = "res://packagename/2131558625"
        val bitmapUrl = if (url.isNullOrEmpty()) defaultImage else url
        FrescoHelper.loadBitmap(bitmapUrl, {
            complete(it)
        }, Runnable {
            // Fall back to the bundled default image when loading fails
            FrescoHelper.loadBitmap(defaultImage, {
                complete(it)
            })
        })
    }

    class Builder(val activity: BaseActivity, val shareContent: ShareContent) {
        private var dialog: OperationFragmentDialog? = null
        private var wechatButton: View? = null
        private var wechatZoneButton: View? = null
        private var qqButton: View? = null
        private var copyUrlButton: View? = null
        private var dynamicFunLayout: View? = null

        private var windowTitleView: TextView? = null
        /**
         * By default a failed share is passed to ShareHelper.handleShareError. The click listener
         * reads this field when a click happens, so a listener set later through
         * setShareActionListener still applies to QQ shares.
         */
        private var shareActionListener: ShareHelper.ShareActionListener = object : ShareHelper.ShareActionListener {
            override fun onError(platform: Platform, errorCode: Int, throwable: Throwable) {
                ShareHelper.handleShareError(activity, throwable)
            }
        }

        /**
         * One listener serves every share button and the cancel button; an id with no branch here
         * only dismisses the dialog.
         */
        private val dialogClickListener = View.OnClickListener { v ->
            when (v.id) {
                R.id.share_to_wechat -> loadShareBitmap(activity, shareContent.imageUrl) {
                    WxHelper(activity).shareWebpage(shareContent.url
                            ?: "", it, shareContent.title ?: "", shareContent.text ?: "")
                }
                R.id.share_to_wechat_zone -> loadShareBitmap(activity, shareContent.imageUrl) {
                    val wxHelper = WxHelper(activity)
                    // 1: share to WeChat moments
                    wxHelper.scene = 1
                    wxHelper.shareWebpage(shareContent.url ?: "", it, shareContent.title
                            ?: "", shareContent.text ?: "")
                }
                R.id.share_to_qq -> {
                    // This writes to the shared ShareContent, so its platform stays QQ for any
                    // later use of the same object.
                    shareContent.platform = QQ.NAME
                    ShareHelper.share(activity, shareContent, shareActionListener)
                }
                // A null url copies an empty string.
                R.id.copy_url_btn -> ClipboardHelper.copyText(activity, shareContent.url ?: "")
            }
            // Clicks can only come from views inside the dialog built by createDialog, so dialog
            // is set by the time this runs.
            dialog!!.dismiss()
        }

        /**
         * Call this before any other Builder method except setShareActionListener; until it runs,
         * every cached view is null and the !! calls throw.
         */
        fun createDialog(): Builder {
            dialog = OperationFragmentDialog.create()
                    .setDimRatio(1.0f)
                    .setLayout(activity, R.layout.dialog_operation_share_eagle_article)
            dialog!!.setGravity(Gravity.BOTTOM)
            dialog!!.setCancelable(true)

            windowTitleView = dialog!!.findRootViewById(R.id.share_window_title)
            wechatButton = dialog!!.findRootViewById(R.id.share_to_wechat)
            wechatZoneButton = dialog!!.findRootViewById(R.id.share_to_wechat_zone)
            qqButton = dialog!!.findRootViewById(R.id.share_to_qq)
            copyUrlButton = dialog!!.findRootViewById(R.id.copy_url_btn)
            dynamicFunLayout = dialog!!.findRootViewById(R.id.dynamic_fun_layout)
            // Every optional section starts hidden, so only the buttons shown later through the
            // show methods appear.
            dynamicFunLayout!!.visibility = View.GONE
            dialog!!.findRootViewById<FlexboxLayout>(R.id.dynamic_fun_btn_list_view)
            wechatButton!!.visibility = View.GONE
            wechatZoneButton!!.visibility = View.GONE
            qqButton!!.visibility = View.GONE
            copyUrlButton!!.visibility = View.GONE
            // cancel_btn matches no branch in dialogClickListener, so a click on it only dismisses
            // the dialog.
            dialog!!.findRootViewById<View>(R.id.cancel_btn).setOnClickListener(dialogClickListener)
            return this
        }


        /**
         * Reveals all four share targets; to show a subset, call the individual show methods
         * instead.
         */
        fun setupButtons(): Builder {
            showWechatButton()
            showWechatZoneButton()
            showQqButton()
            showCopyButton()
            return this
        }

        fun showCopyButton(): Builder {
            copyUrlButton!!.visibility = View.VISIBLE
            copyUrlButton!!.setOnClickListener(dialogClickListener)
            return this
        }

        fun setShareActionListener(shareActionListener: ShareHelper.ShareActionListener): Builder {
            this.shareActionListener = shareActionListener
            return this
        }


        /**
         * Needs createDialog first, or windowTitleView is still null.
         */
        fun setWindowTitle(windowTitle: String): Builder {
            windowTitleView!!.text = windowTitle
            return this
        }


        /**
         * Does nothing if createDialog was never called. The lock is on this Builder, so
         * concurrent show calls on one instance run one at a time.
         */
        @Synchronized
        fun show() {
            dialog?.show(activity.supportFragmentManager, null)
        }

        fun showQqButton(): Builder {
            qqButton!!.visibility = View.VISIBLE
            qqButton!!.setOnClickListener(dialogClickListener)
            return this
        }

        fun showWechatButton(): Builder {
            wechatButton!!.visibility = View.VISIBLE
            wechatButton!!.setOnClickListener(dialogClickListener)
            return this
        }

        fun showWechatZoneButton(): Builder {
            wechatZoneButton!!.visibility = View.VISIBLE
            wechatZoneButton!!.setOnClickListener(dialogClickListener)
            return this
        }
    }

}
