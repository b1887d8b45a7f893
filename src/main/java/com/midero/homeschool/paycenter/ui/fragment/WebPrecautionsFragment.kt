/*
 * Shows a titled page that loads a precautions web address, taken from the app settings, into an
 * embedded web view. createView inflates the layout and then calls initWebView right away.
 * initWebView sets the title, wraps the view in a WebViewHelper with a PageProgressListener and
 * starts the load.
 */
package com.midero.homeschool.paycenter.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.midero.homeschool.R
import com.midero.homeschool.bindView
import com.midero.homeschool.main.ui.view.CustomWebView
import com.midero.homeschool.main.webengine.WebViewHelper
import com.midero.homeschool.system.AppConfig

class WebPrecautionsFragment : SettlementBaseFragment() {

    val webView:CustomWebView by bindView(R.id.web_view)
    val titleView:TextView by bindView(R.id.defineTitleView)
    /**
     * Assigned only in initWebView; because it is lateinit, reading it before createView has run
     * throws.
     */
    protected lateinit var webViewHelper: WebViewHelper

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_settlement_board_precautions, container, false)
        rootView = view

        initWebView()

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    protected fun initWebView() {
        titleView.text = getString(R.string.settlement_precautions_str)
        webViewHelper = WebViewHelper(baseActivity, webView)
        webViewHelper.setPageLoadListener(PageProgressListener())
        webViewHelper.loadUrl(AppConfig.settings.getPrecautionsUrl())
    }

}
