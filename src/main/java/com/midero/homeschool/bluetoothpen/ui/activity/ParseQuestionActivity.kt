/*
 * Opens a web page screen for pen question parsing that slides up from the bottom and closes when
 * a ClosePenParseMsg event arrives. Both launch helpers post the same three EventBus messages
 * before they start the activity. startWithUrl also packs an OpenNewWebPage, with the URL and a
 * hidden title bar, under the _DATA key; onNewIntent reads that key to load a new URL into an
 * instance that is already open. The App parse-page flag is set to true in onResume and to false
 * in finish.
 */
package com.midero.homeschool.bluetoothpen.ui.activity

import android.content.Intent
import android.os.Bundle
import com.midero.homeschool.App
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.bluetoothpen.params.ClosePenParseMsg
import com.midero.homeschool.bluetoothpen.params.PenParsePrepareMsg
import com.midero.homeschool.bluetoothpen.params.PenParseOpeningMsg
import com.midero.homeschool.bluetoothpen.params.TrackLogger
import com.midero.homeschool.main.ui.activity.WebViewActivity
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ParseQuestionActivity : WebViewActivity()
{
    companion object
    {
        fun startParse(activity: BaseActivity)
        {
            EventBusHelper.post(PenParseOpeningMsg())
            EventBusHelper.post(PenParsePrepareMsg())
            EventBusHelper.post(TrackLogger())
            ActivityStack.startActivity(activity, ParseQuestionActivity::class.java)
        }

        fun startWithUrl(activity: BaseActivity, url: String?)
        {
            WebViewContract.OpenNewWebPage().apply {
                this.url = url
                this.titleBarVisible = false
            }.also {
                val data = Bundle()
                data.putParcelable("_DATA", it)
                EventBusHelper.post(PenParseOpeningMsg())
                EventBusHelper.post(PenParsePrepareMsg())
                EventBusHelper.post(TrackLogger())
                ActivityStack.startActivity(activity, ParseQuestionActivity::class.java, data, -1)
            }
        }
    }

    override fun finish()
    {
        super.finish()
        (application as App).setParsePageShowing(false)
        overridePendingTransition(R.anim.none, R.anim.push_bottom_out)
    }

    /**
     * Runs on the main thread, so goBack can touch the UI directly whatever thread posted the
     * message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onColsePenParseMsg(msg: ClosePenParseMsg)
    {
        goBack()
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        setTransitionEnabled(false)
        overridePendingTransition(R.anim.push_bottom_in, R.anim.none)
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?)
    {
        super.onNewIntent(intent)
        intent?.let {
            if (it.hasExtra("_DATA"))
            {
                openNewWebPage = it.getParcelableExtra("_DATA")
                // Reloads the existing web view instead of creating a new screen, using the URL
                // just stored in openNewWebPage.
                webViewHelper.loadUrl(openNewWebPage!!.url)
            }
        }
    }

    override fun onResume()
    {
        super.onResume()
        (application as App).setParsePageShowing(true)
    }
}
