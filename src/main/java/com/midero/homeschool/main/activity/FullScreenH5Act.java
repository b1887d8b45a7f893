/*
 * Opens a web page full screen in a fixed orientation, with optional extra request headers, taken
 * from an OpenFullScreenH5Bean passed under the key __DATA. onCreate reads the bean and sets full
 * screen and the orientation. It then binds the layout and installs a web view client that shows a
 * loading dialog while each page loads. The page itself is loaded later, in
 * onGlobalLayoutComplete, and the resume, pause and destroy lifecycle steps are passed on to the
 * web view.
 */
package com.midero.homeschool.main.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.common.H5DataHandlerHelper;
import com.midero.homeschool.main.bean.OpenFullScreenH5Bean;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.H5BridgeWebView;

import java.util.HashMap;
import java.util.Map;

public class FullScreenH5Act extends FoundationActivity {

    @BindView(R.id.webview)
    H5BridgeWebView webView;


    private OpenFullScreenH5Bean h5Bean;

    private H5DataHandlerHelper h5DataHandlerHelper;

    public static void launch(BaseActivity act, OpenFullScreenH5Bean h5Bean) {
        Bundle dataBundle = new Bundle();
        // The key __DATA must match the key read back in onCreate.
        dataBundle.putParcelable("__DATA", h5Bean);
        ActivityUtil.next(act, FullScreenH5Act.class, dataBundle, -1);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        h5Bean = intent.getParcelableExtra("__DATA");
        // Without a bean there is nothing to load. A toast is shown and the activity finishes
        // after 1000 ms, without ever setting a layout.
        if (h5Bean == null) {
            ToastHelper.showToast(this, getString(R.string.net_client_exception));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
            return;
        }
        fullScreen();
        // screenOrientation 0 means landscape, anything else portrait
        int orientation = h5Bean.screenOrientation == 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        setRequestedOrientation(orientation);
        setContentView(R.layout.activity_full_screen_h5);
        ButterKnife.bind(this);
        // The loading dialog opens at every page start and closes when that page finishes, on top
        // of whatever the base H5WebViewClient does.
        webView.setViewClient(new H5BridgeWebView.H5WebViewClient(null) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                closeLoadingDialog();
            }
        });
        h5DataHandlerHelper= new H5DataHandlerHelper(this,null,null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete();
        // Headers stay null when the bean has none, so the page loads with no extra headers. If
        // two headers share a key, the later one wins because put replaces the earlier value; for
        // example, key a with values 1 and then 2 is sent as a=2.
        Map<String, String> extraHeaders = null;
        if (h5Bean.headers != null) {
            extraHeaders = new HashMap<>();
            for (OpenFullScreenH5Bean.Header h : h5Bean.headers) {
                extraHeaders.put(h.key, h.value);
            }
        }
        webView.loadUrl(h5Bean.url, extraHeaders);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // webView is still null when onCreate returned early before binding, so each lifecycle
        // call checks for it.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // clearCache(true) also removes disk cache files. destroy comes last because the view
            // cannot be used after it.
            webView.clearCache(true);
            webView.destroy();
        }
    }

    @OnClick(R.id.btn_back)
    public void onBtnBackClick() {
        goBack();
    }
}
