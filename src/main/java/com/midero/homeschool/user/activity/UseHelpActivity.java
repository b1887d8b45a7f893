/*
 * Shows a help page in an embedded WebView, loading the address passed in the launching intent's
 * "url" extra. onCreate runs initView, initData and setView in that order because setView needs
 * both the WebView and the address. The page client turns the loading indicator on and off, and
 * the back key walks the page history before leaving the screen.
 */
package com.midero.homeschool.user.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midero.homeschool.R;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.util.ui.ActivityUtil;

public class UseHelpActivity extends AHeadCommonBaseActivity {
    private WebView mWebView;
    private String mUrl;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_use_help);
        setTitle(getString(R.string.use_help));
        initView();
        initData();
        setView();
    }

    @Override
    public void initView() {
        mWebView = (WebView) findViewById(R.id.webview_use_help);
    }

    @Override
    public void initData() {
        mUrl = getIntent().getStringExtra("url");
    }

    @Override
    public void setView() {
        initWebView();
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void release() {
        // Passing true also deletes cached files on disk, not only those in memory; after destroy
        // the WebView must not be used again.
        mWebView.clearCache(true);
        mWebView.destroy();
    }

    private void initWebView() {
        // 100 means 100 percent, so the page starts unscaled.
        mWebView.setInitialScale(100);
        WebSettings set = mWebView.getSettings();
        set.setUseWideViewPort(true);
        // 设置可以支持缩放
        set.setSupportZoom(true);
        set.setJavaScriptEnabled(true);
        // 支持js代码可以执行window.open()
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebViewClient(new MyAndroidWebViewClient());
    }

    class MyAndroidWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            stopLoading();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history and leaves through ActivityUtil.goBack only
        // when there is none. Both back cases return true, so the system's own back handling is
        // skipped, while other keys get the default handling.
        if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            mWebView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityUtil.goBack(getContext());
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
