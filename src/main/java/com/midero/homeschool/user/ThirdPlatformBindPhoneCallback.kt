/*
 * Receives user info after a phone bind: it forwards it to the owner's callback, then, only for
 * non-null info, posts a BindPhoneRunnable through postToHandler with 500.
 */
package com.midero.homeschool.user

import com.midero.homeschool.postToHandler
import com.midero.homeschool.user.bean.UserInfo

class ThirdPlatformBindPhoneCallback(val owner: ThirdPlatformBindPhoneConsumer) : (UserInfo?) -> Unit {

    override fun invoke(info: UserInfo?) {
        owner.callback(info)
        if (info != null) {
            val runnable = BindPhoneRunnable(this, info)
            postToHandler(owner.activity, runnable, 500)
        }
    }

}
