/*
 * Routes WebView page events to an optional WebViewContract.IEventHandler and adds local handling.
 * Tel links open the dialer, and every other navigation is reloaded in the same WebView. Pages
 * rejected by checkUrl are replaced with SystemConst.blankUrl, and SSL errors cancel the load.
 * Requests whose last path segment names a file directly inside SystemConst.h5StaticDir are
 * answered from that file with permissive CORS headers. With a null eventHandler, the URL check
 * and all callbacks are skipped.
 */
package com.midero.homeschool.main.webengine

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.midero.homeschool.system.SystemConst
import com.midero.homeschool.util.DeviceInfoHelper
import com.midero.homeschool.util.FileHelper
import java.io.File
import java.io.FileInputStream
import java.util.HashMap

class CustomWebViewClient(private val eventHandler: WebViewContract.IEventHandler?) :
    WebViewClient() {

    //重写 WebViewClient 的方法 shouldOverrideUrlLoading(),当点击有tel就到拨号程序里边
    fun handleTelUrl(ctx: Context, url: String): Boolean {
        val uri = Uri.parse(url)
        if (uri != null) {
            val scheme = uri!!.getScheme()!!
            if ("tel".equals(scheme, ignoreCase = true)) {
                // A non-Activity context falls through to false, so the tel URL is then loaded
                // like any other.
                if (ctx is Activity) {
                    val activity = ctx as Activity
                    // For "tel:10086" the URI is opaque, so host is null and schemeSpecificPart
                    // yields "10086".
                    val phoneNum = uri!!.host ?: uri!!.schemeSpecificPart ?: ""
                    DeviceInfoHelper.dial(activity, phoneNum)
                    return true
                }
            }
        }
        return false
    }

    /**
     * shouldOverrideUrlLoading拦截后加载url
     */
    fun handleUrlLoading(webView: WebView, url: String): Boolean {
        val ctx = webView.getContext()
        if (handleTelUrl(ctx, url)) {
            return true
        }
        // Returning true after loadUrl tells the WebView that the navigation was handled, so it
        // does not also load the URL itself.
        webView.loadUrl(url)
        return true
    }

    /**
     * 校验url，不通过则重定向至错误页面
     */
    fun checkPageUrl(webView: WebView, url: String, icon: Bitmap?) {
        // Runs from onPageStarted, before the handler hears onPageStartedLoad, so a rejected page
        // is swapped for the blank page as soon as it starts.
        if (eventHandler != null && !eventHandler.checkUrl(url)) {
            loadErrorPage(webView)
        }
    }

    /**
     * 重定向至错误页面
     */
    fun loadErrorPage(webView: WebView?) {
        if (webView != null) {
            // Stopping first keeps the rejected page from continuing to load alongside the blank
            // page.
            webView!!.stopLoading()
            webView!!.loadUrl(SystemConst.blankUrl)
        }
    }

    override fun onPageFinished(webView: WebView, url: String) {
        if (eventHandler != null) {
            eventHandler.onPageFinishedLoad(url)
        }
    }

    override fun onPageStarted(webView: WebView, url: String, icon: Bitmap?) {
        checkPageUrl(webView, url, icon)
        if (eventHandler != null) {
            eventHandler.onPageStartedLoad(url)
        }
    }

    override fun onReceivedError(
        webView: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        super.onReceivedError(webView, errorCode, description, failingUrl)
        val error = "ErrorCode:" + errorCode + " \\r\\n" + description + " \\r\\n失败url-->" + failingUrl
        if (eventHandler != null) {
            eventHandler.onLoadUrlFail(failingUrl)
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // 证书校验出错时一律取消加载
        handler.cancel()
    }

    override fun shouldInterceptRequest(
        webView: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        var url = request?.getUrl()?.toString() ?: ""
        val lastPath = request?.getUrl()?.getLastPathSegment()
        val localFile = File(SystemConst.h5StaticDir + "/" + lastPath)
        var response: WebResourceResponse? = null
        // Comparing canonical parents serves only files sitting directly in h5StaticDir; a segment
        // that resolves elsewhere, such as through "..", is sent to the network instead.
        if (localFile.exists() && localFile.canonicalFile.parentFile == File(SystemConst.h5StaticDir).canonicalFile) {
            // url now holds the MIME type derived from the request URL, which WebResourceResponse
            // needs.
            url = FileHelper.getMimeType(url)
            try {
                val localResponse = WebResourceResponse(url, "utf-8", FileInputStream(localFile))
                var headers: MutableMap<String, String> = HashMap()
                headers.put("Access-Control-Allow-Origin", "*")
                headers.put("Access-Control-Allow-Headers", "X-Requested-With")
                headers.put("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE,PUT,HEAD")
                headers.put("Access-Control-Allow-Credentials", "true")
                localResponse.setResponseHeaders(headers)
                response = localResponse
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        if (response == null) {
            // The default WebViewClient result is null, which lets the WebView load the resource
            // normally.
            response = super.shouldInterceptRequest(webView, request)
        }
        return response
    }

    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        return handleUrlLoading(webView, url)
    }
}
