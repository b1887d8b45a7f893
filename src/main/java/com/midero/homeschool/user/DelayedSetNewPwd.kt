/*
 * Runnable posted after setting a new password that saves the account as "password" with that
 * password; userId must be non-null.
 */
package com.midero.homeschool.user

import com.midero.homeschool.user.bean.UserInfo

internal class DelayedSetNewPwd(private val callback:SetNewPwdCallback, private val info: UserInfo):Runnable {
    override fun run() {
        callback.consumer.biz.saveLoginAccount(callback.consumer.context, "password", callback.consumer.password, info.userId!!)
    }
}
