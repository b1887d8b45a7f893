package com.midero.homeschool.main.webengine

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebView
import cn.sharesdk.framework.Platform
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.main.biz.AppConfigManager
import com.midero.homeschool.main.ui.activity.WebViewActivity
import com.midero.homeschool.main.ui.activity.WebViewSlideActivity
import com.midero.homeschool.mediaplayer.activity.PlayMainActivity
import com.midero.homeschool.paycenter.ui.activity.SettlementBoardActivity
import com.midero.homeschool.system.H5Const
import com.midero.homeschool.thirdparty.sharesdk.ShareContent
import com.midero.homeschool.thirdparty.sharesdk.ShareDialogBuilder
import com.midero.homeschool.thirdparty.sharesdk.ShareHelper
import com.midero.toolkit.util.GsonHelper

/**
 * Joins a WebView of a screen to the app: the page client (CustomWebViewClient), progress and title, the
 * JS bridge "passDataToApp" (answered by the screen's IEventUIHandler) and the app's answers back to the
 * page (callbackToJs), and the result of a screen the page started.
 */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
class WebViewHelper(private val activity: BaseActivity, private val webView: WebView) {
    private var eventUIHandler: WebViewContract.IEventUIHandler? = null
    private var pageLoadListener: WebViewContract.PageLoadListener? = null
    private var lastUrl: String? = null
    private var lastHeaders: Map<String, String>? = null
    private var result: Triple<Int, Int, Intent?>? = null

    private val eventHandler = object : WebViewContract.IEventHandler {
        override fun reloadFailUrl() {
            activity.handler.post { lastUrl?.let { loadUrlWithHeaders(it, lastHeaders) } }
        }

        override fun passDataToApp(type: Int, jsonData: String): String? {
            val json = try {
                JsonParser.parseString(jsonData).takeIf { it.isJsonObject }?.asJsonObject
            } catch (e: Exception) {
                null
            } ?: JsonObject()
            if (handleCommonMessage(type, json)) return ""
            return eventUIHandler?.passDataToApp(type, json)
        }

        override fun onPageStartedLoad(url: String?) {
            url?.let { eventUIHandler?.onPageStartedLoad(it) }
        }

        override fun onPageFinishedLoad(url: String?) {
            url?.let { eventUIHandler?.onPageFinishedLoad(it) }
        }

        override fun onLoadUrlFail(url: String?) {
        }

        override fun checkUrl(url: String): Boolean = AppConfigManager.isUrlAllowed(url)
    }

    init {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = CustomWebViewClient(eventHandler)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                pageLoadListener?.onProgressChanged(newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                pageLoadListener?.onReceivedTitle(title ?: "")
            }

            override fun getDefaultVideoPoster(): Bitmap? = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }
        webView.addJavascriptInterface(WebViewContract.BridgeOfH5AndApp(eventHandler), BRIDGE_NAME)
    }

    /**
     * The H5Const messages any page may send (title, close, open a page or the slide board, play a
     * product's audio, buy, share), done on the main thread; false for the others, which the screen's
     * handler answers.
     */
    private fun handleCommonMessage(type: Int, json: JsonObject): Boolean {
        if (type !in COMMON_MESSAGES) return false
        fun str(name: String) = json.get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
        activity.handler.post {
            when (type) {
                H5Const.H5_TYPE_UPDATE_TITLE -> eventUIHandler?.setTitleInfo(GsonHelper.fromJsonTree(WebViewContract.WebTitleInfo::class.java, json))
                H5Const.H5_TYPE_CLOSE -> activity.goBack()
                H5Const.H5_TYPE_LOAD_URL -> WebViewActivity.start(activity, GsonHelper.fromJsonTree(WebViewContract.OpenNewWebPage::class.java, json)!!)
                H5Const.H5_TYPE_H5_SLIDE_BOARD -> WebViewSlideActivity.start(activity, GsonHelper.fromJsonTree(WebViewContract.OpenNewWebPage::class.java, json)!!)
                H5Const.H5_TYPE_PLAY_AUDIO -> PlayMainActivity.start(activity, str("productId"), str("audioId"))
                H5Const.H5_TYPE_BUY_GOODS, H5Const.H5_TYPE_BUY_SALES_PACK ->
                    SettlementBoardActivity.startWithProduct(str("productId"), str("salesPackType").toIntOrNull() ?: 0, true, 0)
                else -> share(str("title"), str("content"), str("url"), str("imageUrl"))
            }
        }
        return true
    }

    /** the share board; the page hears how the share ended (APP_TYPE_SHARE_RESULT) */
    private fun share(title: String, text: String, url: String, imageUrl: String) {
        val content = ShareContent().apply {
            this.title = title
            this.text = text
            this.url = url
            this.imageUrl = imageUrl
        }
        fun report(platform: Platform, status: String) = callbackToJs(H5Const.APP_TYPE_SHARE_RESULT,
                JsonObject().apply { addProperty("platform", platform.name); addProperty("status", status) }.toString())
        ShareDialogBuilder(activity, content).createDialog().showAllButtons().setShareListener(object : ShareHelper.ShareActionListener {
            override fun onComplete(platform: Platform, action: Int, data: HashMap<String, Any>?) = report(platform, "success")
            override fun onCancel(platform: Platform, action: Int) = report(platform, "cancel")
            override fun onError(platform: Platform, action: Int, throwable: Throwable) {
                ShareHelper.handleShareError(activity, throwable)
                report(platform, "fail")
            }
        }).showDialog()
    }

    fun setEventUIHandler(handler: WebViewContract.IEventUIHandler?) {
        eventUIHandler = handler
    }

    fun setPageLoadListener(listener: WebViewContract.PageLoadListener?) {
        pageLoadListener = listener
    }

    @JvmOverloads
    fun loadUrl(url: String?, headers: Map<String, String>? = null) = loadUrlWithHeaders(url, headers)

    fun loadUrlWithHeaders(url: String?, headers: Map<String, String>?) {
        if (url.isNullOrEmpty()) return
        lastUrl = url
        lastHeaders = headers
        if (headers.isNullOrEmpty()) webView.loadUrl(url) else webView.loadUrl(url, headers)
    }

    /** Hands the page the app's answer of [type] (JSON text) through its callback function. */
    fun callbackToJs(type: Int, data: String?) {
        val arg = com.google.gson.JsonPrimitive(data ?: "").toString()
        activity.handler.post { webView.evaluateJavascript("javascript:$JS_CALLBACK($type, $arg)", null) }
    }

    /** keeps the result of a screen the page opened, for the page to ask for on its return */
    fun saveResultCode(requestCode: Int, resultCode: Int, data: Intent?) {
        result = Triple(requestCode, resultCode, data)
    }

    /** whether a screen the page opened has come back with a result (asked once) */
    fun hasResult(): Boolean {
        val had = result != null
        result = null
        return had
    }

    companion object {
        /** the name of the app's object in the page's script */
        const val BRIDGE_NAME = "AppBridge"
        /** the page function that receives callbackToJs(type, data) */
        const val JS_CALLBACK = "window.appCallback"
        private val COMMON_MESSAGES = setOf(H5Const.H5_TYPE_UPDATE_TITLE, H5Const.H5_TYPE_CLOSE, H5Const.H5_TYPE_LOAD_URL,
                H5Const.H5_TYPE_H5_SLIDE_BOARD, H5Const.H5_TYPE_PLAY_AUDIO, H5Const.H5_TYPE_BUY_GOODS,
                H5Const.H5_TYPE_BUY_SALES_PACK, H5Const.H5_TYPE_OPEN_SHARE_BOARD, H5Const.H5_TYPE_SHARE_BOOK)
    }
}
