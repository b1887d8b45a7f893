/*
 * Opens the web-view-based micro-lesson PPT player through ActivityStack and passes the page
 * request as a parcelable under "_DATA".
 */
package com.midero.homeschool.discovery.ui.activity

import android.os.Bundle
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.main.ui.activity.WebViewActivity
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.util.ActivityStack

/**
 * <p>desc:微课PPT播放
 */
class MicroLessonPPTActivity : WebViewActivity() {
    companion object {
        /**
         * 新启一个微课ppt播放
         */
        fun start(activity: BaseActivity, openNewWebPage: WebViewContract.OpenNewWebPage) {
            val bundle = Bundle()
            bundle.putParcelable("_DATA", openNewWebPage)

            val clozeLastPage = openNewWebPage.clozeLastPage

            // A refresh request starts the player with code 1008 and any other request with -1; in
            // both cases clozeLastPage decides whether the current screen is finished.
            if (openNewWebPage.refresh) {
                ActivityStack.startActivity(activity, MicroLessonPPTActivity::class.java,
                    bundle, 1008, finishCurrent = clozeLastPage)
            } else {
                ActivityStack.startActivity(activity, MicroLessonPPTActivity::class.java, bundle, -1,
                    finishCurrent = clozeLastPage)
            }
        }
    }
}
