/*
 * Shows the About screen: the installed version, links to the introduction, user agreement and
 * privacy pages, and an update check. onCreate only sets the layout and title. Views are looked up
 * and wired in onGlobalLayoutComplete, a BaseActivity callback, after super has run.
 */
package com.midero.homeschool.main.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.biz.AppUpdateBiz
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.telephone.TelephoneUtil
import com.midero.toolkit.util.ViewClickHelper

class AboutActivity : BaseActivity() {
    companion object {
        fun open(activity: BaseActivity) {
            com.midero.homeschool.util.ActivityStack.startActivity(activity,
                    AboutActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        val title = getString(R.string.about)
        setTitle(title)
    }

    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)
        val appVersionName = findViewById<TextView>(R.id.appVersionVew)
        // Fills the label's format string with the version name from TelephoneUtil.
        appVersionName.text = getString(R.string.cur_app_version_label_str, TelephoneUtil.getVersionName(this))

        findViewById<RelativeLayout>(R.id.itemIntroduction).setOnClickListener {
            WebViewActivity.startWithUrl(this, AppConfig.getIntroductionUrl())
        }

        findViewById<TextView>(R.id.tvUserAgreement).setOnClickListener {
            WebViewActivity.startWithUrl(this, AppConfig.getUserAgreementUrl())
        }

        findViewById<TextView>(R.id.tvPrivacyPolicy).setOnClickListener {
            WebViewActivity.startWithUrl(this, "https://www.app-site.example/privacy.html")
        }

        // A tap runs the check with true as the second argument, unlike the automatic check below.
        ViewClickHelper.bindClick(findViewById<RelativeLayout>(R.id.itemCheckUpdate), {
            AppUpdateBiz.checkUpdate(this, true)
        })
        // Runs a check with a callback each time this method runs; when an update exists the red
        // dot is shown, and nothing on this screen hides it again.
        AppUpdateBiz.checkUpdate(this) {
            if (it.hasNewUpdate()) {
                val view = findViewById<TextView>(R.id.redDotView)
                view.visibility = View.VISIBLE
            }
        }

    }
}
