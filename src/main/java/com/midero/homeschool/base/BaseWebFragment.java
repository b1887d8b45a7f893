/*
 * Abstract fragment that shows one web page in an H5BridgeWebView, passing URL checks and page
 * messages to an H5DataHandlerHelper. createView inflates the layout, binds the views and creates
 * the helper. init then configures the web view and loads the URL given earlier through setUrl. A
 * shared chrome client drives the progress bar, and the lifecycle callbacks resume, pause and
 * destroy the web view.
 */
package com.midero.homeschool.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.common.H5DataHandlerHelper;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.widget.H5BridgeWebView;

public abstract class BaseWebFragment extends BaseFragment {

    @BindView(R.id.wv_content)
    protected H5BridgeWebView wvContent;
    @BindView(R.id.pb_web_load_states)
    protected ProgressBar pb_web_load_states;
    @BindView(R.id.fl_root)
    protected FrameLayout flRoot;

    /**
     * Read only once, by loadUrl during init, so setUrl must be called before init for the page to
     * load.
     */
    private String url;
    private H5DataHandlerHelper h5DataHandlerHelper;


    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.j5_fragment_all_activity,container,false);
        unbinder = ButterKnife.bind(this, view);
        // Created together with the view because initWebView's callbacks and init's
        // setResponseToH5 call both use it.
        h5DataHandlerHelper = new H5DataHandlerHelper(mActivity,null,null);
        return view;
    }

    @Override
    protected void init() {
        super.init();
        initWebView();
        h5DataHandlerHelper.setResponseToH5(null);
        loadUrl();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private void initWebView() {
        wvContent.setChromeClient(webChromeClient);
        // checkUrl defers to the helper and returns true when there is no helper; H5WebViewClient
        // decides what the returned value means.
        wvContent.setViewClient(new H5BridgeWebView.H5WebViewClient(wvContent) {
            @Override
            public boolean checkUrl(String url) {
                if (h5DataHandlerHelper == null) {
                    return true;
                } else {
                    return h5DataHandlerHelper.checkUrl(url);
                }
            }
        });
        wvContent.setDataHandler(new H5BridgeWebView.DataHandler() {

            @Override
            public void loadError(String errorMessage) {
            }

            @Override
            public String handleData(int type, String data) {
                // Every message type and payload from the page is handled by the helper, and the
                // helper's string is returned to the web view.
                return h5DataHandlerHelper.handleH5Data(type, data);
            }
        });

    }

    private void loadUrl() {
        // A null or empty URL leaves the web view blank without any error.
        if (wvContent != null && !StringUtil.isNullOrEmpty(url)) {
            wvContent.loadUrl(url);
        }
    }


    /**
     * Set as a field initializer, so the client already exists when initWebView installs it.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        // Keeps the bar in step with loading: it hides at 100 and reappears on any later value
        // below 100. For example, a page finishing at 100 hides the bar, and a new navigation
        // reporting 10 shows it again.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (pb_web_load_states != null) {
                pb_web_load_states.setProgress(newProgress);
                if (newProgress == 100) {
                    pb_web_load_states.setVisibility(View.GONE);
                } else {
                    if (pb_web_load_states.getVisibility() == View.GONE) {
                        pb_web_load_states.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        if (wvContent != null) {
            wvContent.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wvContent != null) {
            wvContent.onPause();
        }
    }

    /**
     * The web view is destroyed along with the fragment's view; the fields are not cleared here,
     * so the destroyed view must not be used again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (wvContent != null) {
            wvContent.destroy();
        }
    }


}
