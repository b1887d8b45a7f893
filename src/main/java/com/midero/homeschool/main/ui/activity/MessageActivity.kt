/*
 * Screen registered with ARouter under the "/needLogin/message" path in the "needLogin" group.
 * launch() navigates to that same path with an empty Bundle, and onCreate sets the layout and the
 * title.
 */
package com.midero.homeschool.main.ui.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R

@Route(group = "needLogin", path = "/needLogin/message")
class MessageActivity : BaseActivity() {
    companion object {
        fun launch() {
            val bundle = Bundle()
            // This string must match the @Route path above, or navigation finds no target.
            ARouter.getInstance().build("/needLogin/message").with(bundle).navigation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        setTitle("通知")
    }

}
