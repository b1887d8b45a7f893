/*
 * Shows a URL in the web view screen; on back it starts MainActivity and closes itself.
 */
package com.midero.homeschool.main.ui.activity

import android.os.Bundle
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.util.ActivityStack

class ADDetailActivity : WebViewActivity() {

    override fun goBack() {
        MainActivity.launch(this)
        finish()
    }

    companion object {
        /**
         * Wraps the url in an OpenNewWebPage parcel under the "_DATA" key with closeLoadAnimByH5
         * off, then starts this activity through ActivityStack.
         */
        fun open(activity: android.app.Activity, url: String) {
            val openNewWebPage = WebViewContract.OpenNewWebPage()
            openNewWebPage.url = url
            openNewWebPage.closeLoadAnimByH5 = false
            val bundle = Bundle()
            bundle.putParcelable("_DATA", openNewWebPage)
            ActivityStack.startActivity(activity, ADDetailActivity::class.java, bundle, -1)
        }
    }
}
