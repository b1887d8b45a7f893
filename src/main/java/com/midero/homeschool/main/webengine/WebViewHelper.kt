package com.midero.homeschool.main.webengine

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.main.biz.AppConfigManager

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
    }
}
