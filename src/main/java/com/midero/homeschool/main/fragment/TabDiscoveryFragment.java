/*
 * Discovery tab that hosts a web page in a DiscoveryWebView with an H5 data bridge. createView
 * builds the bridge helper and records the login user; init then wires the web view, loads its
 * local cache, and loads the start page. The start page comes from the user's own setting, or else
 * from app config. Resume, pause and view destruction are forwarded to the web view. On resume,
 * and when this tab is selected, message type 8 with empty data is sent to the page. The two
 * header buttons open the scanner or the book search and log an analytics event named by the
 * user's role.
 */
package com.midero.homeschool.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.common.H5DataHandlerHelper;
import com.midero.homeschool.eventbus.MainTabChanged;
import com.midero.homeschool.launch.bean.ConfigBean;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.main.activity.SearchBookAct;
import com.midero.homeschool.main.view.DiscoveryWebView;
import com.midero.homeschool.main.view.TabView;
import com.midero.homeschool.qrcode.act.ScannerActivity;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.widget.H5BridgeWebView;

/**
 * 发现
 */
public class TabDiscoveryFragment extends BaseTabFragment {
    @BindView(R.id.title_name_view)
    TextView titleNameView;
    @BindView(R.id.iv_right_tab_view)
    TabView ivRightTabView;
    @BindView(R.id.wv_content)
    protected DiscoveryWebView wvContent;
    /**
     * Captured once in createView and read by onViewClicked, so it reflects the user logged in
     * when the view was created.
     */
    private User now_user;
    private H5DataHandlerHelper h5DataHandlerHelper;
    /**
     * Each override only calls super, so behaviour is the default WebChromeClient's.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView webView, String arg1, String arg2, JsResult arg3) {
            return super.onJsAlert(webView, arg1, arg2, arg3);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery_view, container, false);
        unbinder = ButterKnife.bind(this, view);
        // init and the web view handlers set up in initWebView use this helper, so it must exist
        // before they run.
        h5DataHandlerHelper = new H5DataHandlerHelper(mActivity, null, null);
        now_user = UserBiz.getInstance().getLoginUser(mActivity);
        return view;
    }

    @Override
    protected void init() {
        super.init();
        h5DataHandlerHelper.setResponseToH5(null);
        initWebView();
        long timeDelay = 0;
        // If the web view loads its local cache, the live page is delayed 1000 ms so the cached
        // content shows first. Otherwise the delay is 0.
        if (wvContent.loadLocalCache()) {
            timeDelay = 1000;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The URL is resolved when the runnable runs, not when it is posted.
                wvContent.loadUrl(getStartPageUrl());
            }
        }, timeDelay);
        titleNameView.setText(mActivity.getString(R.string.discovery_str));
    }


    /**
     * Order of choice: the login user's startPage, then config.common.startPage. No login user, or
     * no config or no common section, gives "". Example: user startPage empty and config start
     * page P gives P.
     */
    public final String getStartPageUrl() {
        User loginUser = UserBiz.getInstance().getLoginUser(mActivity);
        if (loginUser == null) {
            return "";
        }
        if (TextUtils.isEmpty(loginUser.startPage)) {
            ConfigBean config = ConfigBiz.getInstance().getConfig(mActivity, null);
            if (config == null || config.common == null) {
                return "";
            }
            return config.common.startPage;
        } else {
            return loginUser.startPage;
        }

    }

    /**
     * Connects the chrome client, a view client that checks URLs and supplies the start page, and
     * the bridge data handler.
     */
    private void initWebView() {
        wvContent.setChromeClient(webChromeClient);
        wvContent.setViewClient(new DiscoveryWebView.Client(wvContent) {
            @Override
            public boolean checkUrl(String url) {
                // Without a helper every URL passes (true). Otherwise the helper decides.
                if (h5DataHandlerHelper == null) {
                    return true;
                }
                return h5DataHandlerHelper.checkUrl(url);
            }

            @Override
            public void pageFinished(WebView arg0, String arg1) {
                super.pageFinished(arg0, arg1);
            }

            @Override
            public String getStartPageUrl() {
                // The view client gets the same start URL that init loads.
                return TabDiscoveryFragment.this.getStartPageUrl();
            }

            @Override
            public Context getContext() {
                return mActivity;
            }

        });
        wvContent.setDataHandler(new H5BridgeWebView.DataHandler() {
            @Override
            public void loadError(String arg0) {
            }

            @Override
            public String handleData(int dataType, String data) {
                // Each bridge message goes to the helper, and the helper's result is returned
                // unchanged.
                return h5DataHandlerHelper.handleH5Data(dataType, data);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Resumes the web view and sends message type 8 with empty data, the same message onVisible
     * sends when this tab is selected. The null checks cover views already unbound.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (wvContent != null) {
            wvContent.onResume();
            wvContent.doSendDataToH5(8, "");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wvContent != null) {
            wvContent.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (wvContent != null) {
            wvContent.destroy();
        }
    }

    /**
     * Each button opens its activity, then logs one event: T_ for teachers, P_ for other users.
     */
    @OnClick({R.id.nav_header_left, R.id.nav_header_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nav_header_left:
                ScannerActivity.launch(mActivity);
                if (now_user.isTeacher())
                    UmengEventConst.umengEvent(mActivity, "T_scan");
                else
                    UmengEventConst.umengEvent(mActivity, "P_scan");
                break;
            case R.id.nav_header_search:
                SearchBookAct.launch(mActivity);
                if (now_user.isTeacher())
                    UmengEventConst.umengEvent(mActivity, "T_discover_search");
                else
                    UmengEventConst.umengEvent(mActivity, "P_discover_search");
                break;
            default:
                break;
        }

    }

    /**
     * Every subscribed tab gets every tab change, so this acts only on a change to id 2.
     */
    @Override
    protected void onVisible(MainTabChanged mainTabChanged) {
        // 2 is the discovery tab index
        if (2 == mainTabChanged.distinctId) {
            LogUtil.e("TAB_INDEX_DISCOVERY");
            if (wvContent != null) {
                wvContent.doSendDataToH5(8, "");
            }
        }
    }
}
