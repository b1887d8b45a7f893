/*
 * Shows the settlement precautions page in an embedded web view, with a title and a load-progress
 * bar. createView inflates the layout and binds the annotated fields; init uses those fields, so
 * it relies on the binding having run first. init sets a bridge web client, then a chrome client
 * that mirrors load progress into the bar, then loads a URL built from ApiConst's H5 base for the
 * activity plus a fixed path.
 */
package com.midero.homeschool.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.widget.H5BridgeWebView;

public class SettlementPrecautionsFragment extends BaseFragment {

    @BindView(R.id.define_title)
    TextView titleView;
    @BindView(R.id.web_view)
    H5BridgeWebView webView;
    @BindView(R.id.pb_web_load_states)
    ProgressBar pbWebLoadStates;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.j5_fragment_settlement_board_precautions, container, false);
        // Stores the Unbinder in the inherited field so the base class can release these view
        // references later.
        unbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    protected void init() {
        super.init();
        webView.setViewClient(new H5BridgeWebView.H5WebViewClient(webView));
        titleView.setText(getString(R.string.settlement_precautions_str));

        webView.setChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pbWebLoadStates.setProgress(newProgress);
                // WebView reports 100 when loading completes, so the bar hides. Any lower value,
                // such as 30 at the start of a new navigation, makes it visible again.
                if (newProgress == 100) {
                    pbWebLoadStates.setVisibility(View.GONE);
                } else {
                    if (pbWebLoadStates.getVisibility() == View.GONE) {
                        pbWebLoadStates.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The base URL comes from ApiConst for this activity; the path is appended, so the base
        // must not end in a slash.
        webView.loadUrl(ApiConst.getSmartFactoryH5Url(mActivity)+"/static/find/purchasenotes");
    }
}
