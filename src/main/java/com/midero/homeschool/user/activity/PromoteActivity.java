/*
 * Shows a promotion page in a WebView whose address comes from the server. initData calls
 * UserBusiness.getActivities with this activity as listener; onRefreshView loads the returned URL,
 * hides the WebView when the URL is empty, or shows the error text. Back first steps through the
 * WebView's history before leaving.
 */
package com.midero.homeschool.user.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midero.homeschool.R;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.user.business.UserBusiness;
import com.midero.homeschool.util.ui.ActivityUtil;

/** 推广活动界面 */
public class PromoteActivity extends AHeadCommonBaseActivity implements IBaseRefreshViewListener {
	private UserBusiness	mBusiness;
	private WebView		mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promote);
		setTitle(getString(R.string.activity));
		initView();
		initData();
		setView();
	}

	@Override
	public void initView() {
		mWebView = (WebView)findViewById(R.id.webview_activity);
	}

	@Override
	public void initData() {
		mBusiness = new UserBusiness(getContext());
		mBusiness.getActivities(this);
	}

	@Override
	public void setView() {
		initWebView();
	}

	@Override
	public void release() {

	}

	private void initWebView() {
		// 100 sets the initial scale to 100 percent; wide viewport and zoom support let wide pages
		// fit and be zoomed, and JavaScript is enabled for the page's scripts.
		mWebView.setInitialScale(100);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new MyAndroidWebViewClient());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Returning true in both branches consumes the key, so the default back handling does not
		// also run.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			ActivityUtil.goBack(getContext());
		}
		return true;
	}

	@Override
	public void onRefreshView(int viewId, Object object) {
		switch (viewId) {
		case 516:
			stopLoading();
			showToastMsg(((Response) object).getError());
			break;
		case 517:
			String url = (String) object;
			if (!TextUtils.isEmpty(url)) {
				mWebView.loadUrl(url);
			} else {
				mWebView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Ties the activity's loading indicator to page loads: shown when a page starts, stopped when
	 * it finishes.
	 */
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
}
