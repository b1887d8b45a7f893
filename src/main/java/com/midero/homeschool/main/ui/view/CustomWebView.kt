/*
 * A WebView that enables JavaScript, DOM storage and zoom, and sends headers from HttpRequester
 * with every loadUrl. Its client keeps link navigation inside the view and cancels loads on
 * certificate errors. Once registered as a lifecycle observer, it pauses, resumes and destroys
 * itself with its owner.
 */
package com.midero.homeschool.main.ui.view

import android.content.Context
import android.net.http.SslError
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.midero.homeschool.util.net.HttpRequester

open class CustomWebView @JvmOverloads constructor (context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0): WebView(context, attributeSet, defStyle), LifecycleObserver {
    init {
        settings.run {
            setSupportZoom(true)
            javaScriptEnabled = true

            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT;
            defaultTextEncodingName="UTF-8"

        }
        this.setFocusable(true)
        this.setFocusableInTouchMode(true);
        // mixedContentMode exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;
        }
        webViewClient = SslTolerantWebViewClient()

        this.overScrollMode = View.OVER_SCROLL_NEVER
    }

    override fun loadUrl(url: String) {
        // Every URL loaded through this view carries the headers built from the context, including
        // links the client below reloads here.
        super.loadUrl(url, HttpRequester.buildHeaders(context))
    }

    class SslTolerantWebViewClient: WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Loading in place and returning true keeps navigation in this view rather than
            // handing the URL to another app.
            view.loadUrl(url);// 将目标url指定给当前的webview
            return true;
        }

        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            //证书有问题时不继续加载
            handler.cancel()
        }
    }


    /**
     * These fire only once the view is added as an observer to a Lifecycle; after ON_DESTROY the
     * view must not be used.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        destroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onActivityPause() {
        onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume() {
        onResume()
    }

    companion object {

        fun injectBackgroundColor(webView: WebView, colorStr: String) {
            // 转义后再拼入脚本，避免破坏字符串字面量
            val escaped = colorStr.replace("\\", "\\\\").replace("'", "\\'")
            webView.loadUrl("javascript:(function(){ document.body.style.background = '$escaped'})();")
        }
    }

}
