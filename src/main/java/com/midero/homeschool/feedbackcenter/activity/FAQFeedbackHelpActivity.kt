/*
 * Web page screen for a FAQ help url, with "solved" and "unsolved" buttons added under the page
 * once layout completes. "Solved" closes the feedback activities through FAQFeedbackViewModel and
 * then this screen. "Unsolved" only closes this screen.
 */
package com.midero.homeschool.feedbackcenter.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.feedbackcenter.viewmodel.FAQFeedbackViewModel
import com.midero.homeschool.main.ui.activity.WebViewSlideActivity
import com.midero.homeschool.main.webengine.WebViewContract

class FAQFeedbackHelpActivity : WebViewSlideActivity(){
    companion object {
        fun start(activity : BaseActivity, url : String){
            val data = WebViewContract.OpenNewWebPage()
            // "&" appends to an existing query string, so the url passed in is expected to contain
            // one already.
            data.url = "$url&service_action=true"
            val intent = Intent(activity,FAQFeedbackHelpActivity::class.java)
            intent.putExtra("__DATA",data)
            activity.startActivity(intent)
        }
    }

    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)
        getCloseView().visibility = View.GONE
        val centerTextView : TextView = findViewById(R.id.barTitleView)
        centerTextView.text = getString(R.string.faq_hint_str)
        // With attachToRoot true, inflate returns the content layout, not the inflated view; the
        // buttons are still found because they are its descendants.
        var helpRootView = LayoutInflater.from(this).inflate(R.layout.view_faq_feedback_help,getContentLayout(),true)
        helpRootView.findViewById<View>(R.id.btn_solve_view).setOnClickListener {
            FAQFeedbackViewModel.finishFeedbackActivities()
            finish()
        }
        helpRootView.findViewById<View>(R.id.btn_unsolve_view).setOnClickListener {
            finish()
        }
    }
}
