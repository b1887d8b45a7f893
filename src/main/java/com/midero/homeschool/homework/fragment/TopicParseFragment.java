/*
 * Shows a web page explaining one homework topic inside a WebView. onCreateView first binds and
 * configures the WebView. initData then reads the topic, homework, class, child and type extras
 * from the host activity's intent, looks up the child record, and loads the address built by
 * getTopicParseUrl. That address joins a base taken from preferences with the topic id and query
 * values, so every field it reads must be filled before the load. onRefreshView only toggles the
 * loading indicator.
 */
package com.midero.homeschool.homework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ChildInfoDataBaseHelper;
import com.midero.homeschool.ui_base.BaseFragment;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

public class TopicParseFragment extends BaseFragment implements IBaseRefreshViewListener {

    private WebView mWebView;
    private String mTopicId;
    private String mClassId;
    private String mHwId;
    private int mUnknowType;
    private String mChildId;
    private Child mChildInfo;
    private String mWebUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewParent = inflater.inflate(R.layout.fragment_topic_parse, container, false);

        // initView must run before initData, because initData calls loadUrl on the WebView that
        // initView looks up.
        initView();
        initData();
        setView();
        return mViewParent;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page-end and page-start for the analytics page must stay paired, so both calls use the
        // same page name.
        MobclickAgent.onPageEnd("TopicParseFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TopicParseFragment");
    }

    @Override
    protected void initView() {
        mWebView = (WebView) mViewParent.findViewById(R.id.webview_parse_detail);
        initWebView();
    }

    @Override
    protected void setView() {

    }

    @Override
    protected void initData() {
        Intent intent = getActivity().getIntent();
        // A blank Child is kept when no child id arrives, so getTopicParseUrl can read its id
        // without a null check and send empty student fields.
        mChildInfo = new Child();
        if (intent != null) {
            mTopicId = intent.getStringExtra("topic_id");
            mHwId = intent.getStringExtra("homeworkId");
            mClassId = intent.getStringExtra("classId");
            mChildId = intent.getStringExtra("child_id");
            mUnknowType = intent.getIntExtra("topic_unknow_type", 0);
            if (!TextUtils.isEmpty(mChildId)) {
                mChildInfo.id = mChildId;
                ChildInfoDataBaseHelper childInfoDataBaseHelper = (ChildInfoDataBaseHelper) DataBaseHelper.getInstance().getDAO(ChildInfoDataBaseHelper.class);
                // The lookup result replaces the blank Child, keyed by the id set just above.
                mChildInfo = childInfoDataBaseHelper.findData(mChildInfo);
            }
        }
        mWebUrl = PreferenceUtil.getString(getContext(), "app_config_web_url");
        mWebView.loadUrl(getTopicParseUrl());
    }

    public static TopicParseFragment getInstance() {
        return new TopicParseFragment();
    }

    private void initWebView() {
        // 100 sets the initial scale to 100 percent.
        mWebView.setInitialScale(100);
        WebSettings webSettings = mWebView.getSettings();
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setSupportZoom(true);//设置是否支持缩放，需要配合Built-in zoom controls，这个属性才有效
        // JavaScript is switched on for the loaded page.
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    public void onRefreshView(int refreshId, Object object) {
        // Code 403 shows the loading indicator, and 404 and 405 both stop it; the passed object is
        // never used.
        switch (refreshId) {
            case 403:
                showLoading();
                break;
            case 404:
                stopLoading();
                break;
            case 405:
                stopLoading();
                break;
            default:
                break;
        }
    }


    public String getTopicParseUrl() {
        String uurl = "";
        // An empty or missing configured base falls back to the built-in default address.
        if (TextUtils.isEmpty(mWebUrl)) {
            uurl = "http://m.learning.example";
        } else {
            uurl = mWebUrl;
        }
        uurl += "/web/topic/" + mTopicId;
        // status is 1 when the unknown type from the intent is negative, else 0; the default extra
        // value 0 gives 0.
        uurl += "?&status=" + ((mUnknowType < 0) ? 1 : 0);
        // session_id is left empty when no user is logged in.
        uurl += "&session_id=" + (LoginBusiness.getInstance().isLogin() ? LoginBusiness.getInstance().getLoginUser().sessionId : "");
        uurl += "&student_name=" + (!TextUtils.isEmpty(mChildInfo.id) ? mChildInfo.name : "");
        uurl += "&student_id=" + (!TextUtils.isEmpty(mChildInfo.id) ? mChildInfo.id : "");
        // A null homework or class id is appended as the text "null", since Java string
        // concatenation turns null into that word.
        uurl += "&homework_id=" + mHwId;
        uurl += "&clazz_id=" + mClassId;

        return uurl;
    }

}
