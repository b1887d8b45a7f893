/*
 * Fragment that shows a message's feedback report as a web page. onCreateView runs initView,
 * initData and setView in that order. The WebView must be bound, and the intent extras and stored
 * app_config_web_url read, before setView configures the WebView and loads the report. The page
 * URL is built from the stored base or a fixed default host. A ReportWebViewClient receives the
 * child, class, message and publisher ids, and the Chrome client toggles the loading indicator as
 * the page loads.
 */
package com.midero.homeschool.feedback.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.midero.homeschool.R;
import com.midero.homeschool.feedback.view.ReportWebViewClient;
import com.midero.homeschool.ui_base.BaseFragment;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.data.PreferenceUtil;

public class MsgFeedbackReportFragment extends BaseFragment implements IBaseRefreshViewListener {

    private WebView mReportWebview = null;
    private String mMessageId = null;

    private String mClassId = null;
    private String mChildId = null;
    private String mPublisherId = null;
    private String mWebUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewParent = inflater.inflate(R.layout.fragment_msg_feedback_report, container, false);

        initView();
        initData();
        setView();
        return mViewParent;
    }

    public static MsgFeedbackReportFragment getInstance(){
        MsgFeedbackReportFragment fragment = new MsgFeedbackReportFragment();
        return fragment;
    }

    @Override
    protected void initView() {
        mReportWebview = (WebView)mViewParent.findViewById(R.id.feedback_report_web);


    }

    @Override
    protected void setView() {
        initWebView();
        loadReportWebView();
    }

    @Override
    protected void initData() {
        mMessageId = mActivity.getIntent().getStringExtra("message_id");
        mClassId = mActivity.getIntent().getStringExtra("classId");
        mChildId = mActivity.getIntent().getStringExtra("child_id");
        mPublisherId = mActivity.getIntent().getStringExtra("user_id");

        // An empty or missing preference makes loadReportWebView fall back to the fixed default
        // host, since TextUtils.isEmpty treats null as empty.
        mWebUrl = PreferenceUtil.getString(getContext(), "app_config_web_url");
    }

    @Override
    public void onRefreshView(int what, Object object) {

    }

    private void initWebView(){
        // Initial scale 100 with wide viewport and zoom enabled sizes the page to its own width
        // and lets it be zoomed. JavaScript is enabled, and an InJavaScriptLocalObj is bound to
        // page scripts under the name local_obj.
        mReportWebview.setInitialScale(100);
        WebSettings webSettings = mReportWebview.getSettings();

        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        mReportWebview.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

    }

    public void loadReportWebView(){
        String url = "";
        // For a stored base B and message id 42, the URL is B/web/message/42/report. message_id
        // must be present, because String.replace throws NullPointerException for a null
        // replacement.
        if (TextUtils.isEmpty(mWebUrl)) {
            url = "http://m.eduapp.example" + "/web/message/{message_id}/report".replace("{message_id}",mMessageId);
        } else {
            url = mWebUrl + "/web/message/{message_id}/report".replace("{message_id}", mMessageId);
        }
        mReportWebview.loadUrl(url);

        ReportWebViewClient webViewClient = new ReportWebViewClient(
                mActivity);
        webViewClient.setmChildId(mChildId);
        webViewClient.setmClassId(mClassId);
        webViewClient.setmMsgId(mMessageId);

        webViewClient.setmPublisherId(mPublisherId);
        mReportWebview.setWebViewClient(webViewClient);
        // Progress below 100 shows the loading indicator and 100 hides it, so each intermediate
        // progress update calls showLoading again.
        mReportWebview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    stopLoading();
                } else {
                    showLoading();
                }
            }

        });
    }

    /**
     * Bound to page scripts as local_obj in initWebView.
     */
    final class InJavaScriptLocalObj {
    }


}
