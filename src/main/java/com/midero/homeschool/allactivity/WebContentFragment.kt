/*
 * Shows a web page in a fragment: the layout is inflated, and once the view exists a WebViewHelper
 * is built over the webContent view and asked to load the stored url.
 */
package com.midero.homeschool.allactivity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.BaseFragment
import com.midero.homeschool.R
import com.midero.homeschool.main.webengine.WebViewHelper

class WebContentFragment: BaseFragment() {
    private lateinit var webViewHelper: WebViewHelper
    private var url = ""

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_all_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the fragment has no host activity or the host is not a BaseActivity.
        webViewHelper = WebViewHelper(activity as BaseActivity, requireView().findViewById(R.id.webContent))
        // The url is read only here, so setUrl must run before the view is created; a later call
        // changes the field but loads nothing, and with no call the empty string is passed.
        webViewHelper.loadUrl(url)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setUrl(url: String) {
        this.url = url
    }
}
