/*
 * Shows a help-center page inside the shared web view screen, titled with the help-center label.
 * Kotlin callers use start, which goes through ActivityStack, and Java callers use launch, which
 * builds a plain Intent. Both pass an OpenNewWebPage holding the HelpEnum's URL under the same
 * "_DATA" key. After layout completes, a page-load listener hides the loading animation once
 * progress reaches 100, and onResume hides it again each time the screen comes back.
 */
package com.midero.homeschool.helpcenter

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.activity.WebViewActivity
import com.midero.homeschool.main.ui.view.CustomWebView
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.util.ActivityStack

class HelpActivity : WebViewActivity() {

    companion object {
        fun start(activity: BaseActivity, helpEnum: HelpEnum) {
            val bundle = Bundle()
            val data: WebViewContract.OpenNewWebPage =
                WebViewContract.OpenNewWebPage()
            // The URL comes from HelpEnum.helpUrl, so the topic's tag, question and role are
            // already appended as query parameters.
            data.url = helpEnum.helpUrl
            bundle.putParcelable("_DATA", data)
            ActivityStack.startActivity(activity, HelpActivity::class.java, bundle)
        }

        /** J5's (Java) screens open the same help page from their own activities. */
        @JvmStatic
        fun launch(activity: android.app.Activity, helpEnum: HelpEnum) {
            // Unlike start, this skips ActivityStack and starts the activity straight from the
            // caller.
            val data = WebViewContract.OpenNewWebPage()
            data.url = helpEnum.helpUrl
            val intent = android.content.Intent(activity, HelpActivity::class.java)
            intent.putExtra("_DATA", data)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = getString(R.string.help_center_label)
        setTitle(title)
    }

    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)
        webViewHelper.setPageLoadListener(object : WebViewContract.PageLoadListener() {
            override fun onProgressChanged(progress: Int) {
                // Hide the loading animation once the page has fully loaded
                if (progress >= 100) {
                    hideLoading()
                    val loadingViewLayout =
                        (findViewById<View>(R.id.loadingAnimLayout) as ConstraintLayout)
                    // Besides calling hideLoading, this collapses the animation's own layout so it
                    // no longer takes space.
                    loadingViewLayout.visibility = View.GONE
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        hideLoading()
    }

    override fun onPageFinished(view: CustomWebView, url: String) {
        super.onPageFinished(view, url)
    }
}
