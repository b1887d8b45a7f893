/*
 * Shows the notification settings screen: start opens it through ActivityStack, and onCreate sets
 * its layout and a title read from string resources.
 */
package com.midero.homeschool.main.ui.activity

import android.os.Bundle
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.util.ActivityStack

class NotificationSettingActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_setting)
        setTitle(getString(R.string.noti_setting))
    }

    companion object {
        fun start(activity: BaseActivity){
            ActivityStack.startActivity(activity, NotificationSettingActivity::class.java)
        }
    }
}
