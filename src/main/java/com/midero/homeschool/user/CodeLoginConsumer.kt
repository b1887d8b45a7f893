/*
 * Finishes a verification-code login. handleResult turns the network result into user info, and
 * the callback receives that value, null included. Only for non-null info, a loginWithType call
 * with type "valid_code" is then posted with a delay of 500.
 */
package com.midero.homeschool.user

import android.content.Context
import com.midero.homeschool.postToHandler
import com.midero.homeschool.user.bean.UserInfo
import com.midero.homeschool.util.net.NetResultEntity
import io.reactivex.functions.Consumer

internal class CodeLoginConsumer(private val biz: UserBiz, private val context: Context, private val callback: (UserInfo?) -> Unit, private val phone: String) : Consumer<NetResultEntity> {
    override fun accept(netResultEntity: NetResultEntity) {
        biz.handleResult(context, netResultEntity, false) { userIdInfo ->
            callback(userIdInfo)
            if (userIdInfo != null) {
                // userId must be set here; the !! throws inside the posted Runnable if it is null.
                postToHandler(context, Runnable { biz.loginWithType(context, "valid_code", phone, userIdInfo.userId!!) }, 500)
            }
        }
    }
}
