/*
 * Runnable posted after a third-party login that saves the account under the platform name held in
 * the shared reference, with an empty password.
 */
package com.midero.homeschool.user

import com.midero.homeschool.user.bean.UserInfo

import kotlin.jvm.internal.Ref

internal class DelayedThirdPlatformLogin(private val callback: ThirdPlatformLoginCallback, private val platform: Ref.ObjectRef<String>, private val info:UserInfo):Runnable {

    override fun run() {
        callback.consumer.userBiz.saveLoginAccount(callback.consumer.context, platform.element, "", info.userId!!)
    }
}
