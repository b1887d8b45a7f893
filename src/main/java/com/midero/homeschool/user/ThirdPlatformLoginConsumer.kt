/*
 * Rx consumer for a third-party login reply: it reads session and jwt strings from the data object
 * and calls onNoSession when either is null or empty. Otherwise it passes the result to
 * userBiz.handleUserData with false and a ThirdPlatformLoginCallback wrapping itself.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Consumer

import android.content.Context
import com.midero.homeschool.user.bean.UserInfo
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.util.JsonConverter

/**
 * 查询得到用户信息后的处理
 */
class ThirdPlatformLoginConsumer(
    val userBiz: UserBiz,
    val onNoSession: () -> Unit,
    val context: Context,
    val callback: (UserInfo?) -> Unit,
    val code: Int
) : Consumer<NetResultEntity> {

    override fun accept(data: NetResultEntity) {
        //check session and jwt not empty
        val session = data.data?.asJsonObject?.let { JsonConverter.getJsonValue<String>(it, "session", "") }
        val jwt = data.data?.asJsonObject?.let { JsonConverter.getJsonValue<String>(it, "jwt", "") }

        if (jwt.isNullOrEmpty() || session.isNullOrEmpty()) {
            onNoSession()
        } else {
            userBiz.handleUserData(context, data, false, ThirdPlatformLoginCallback(this))
        }
    }

}
