/*
 * Deferred step after a phone bind that saves the login account through the owner consumer's
 * userBiz and activity.
 */
package com.midero.homeschool.user

import com.midero.homeschool.user.bean.UserInfo

class BindPhoneRunnable(private val callback: ThirdPlatformBindPhoneCallback, private val info: UserInfo) : Runnable {

    override fun run() {
        callback.owner.run {
            userBiz.saveLoginAccount(
                activity,
                ref.element as String,
                "",
                info.userId!!
            )
        }

    }
}
