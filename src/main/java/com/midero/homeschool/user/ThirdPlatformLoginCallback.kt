/*
 * Third-party login callback that passes the info to the consumer's callback and, for non-null
 * info, posts DelayedThirdPlatformLogin after a delay of 500.
 */
package com.midero.homeschool.user

import com.midero.homeschool.postToHandler
import com.midero.homeschool.user.bean.UserInfo

import kotlin.jvm.internal.Ref

internal class ThirdPlatformLoginCallback(val consumer:ThirdPlatformLoginConsumer):(UserInfo?)->Unit {

    override fun invoke(info: UserInfo?) {
        consumer.callback(info)
        val platform = Ref.ObjectRef<String>()
        platform.element = ""
        // Code 1 maps to "qq" and code 2 to "wx". Any other code leaves the name empty, and that
        // empty name is still passed on and saved.
        when (consumer.code) {
            1 -> platform.element = "qq"
            2 -> platform.element = "wx"
        }
        if (info != null) {
            postToHandler(consumer.context, DelayedThirdPlatformLogin(this, platform, info), 500)
        }
    }
}
