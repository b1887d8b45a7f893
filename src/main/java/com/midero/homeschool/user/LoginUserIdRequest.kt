/*
 * Logs in with the given login type and returns the user id string from the server, or an empty
 * string when the result is not a success; the input string is ignored.
 */
package com.midero.homeschool.user

import android.content.Context
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.query.NameValue
import io.reactivex.functions.Function
import xyz.talsadex.netlib.http.HttpMode

/**
 * 请求登录服务
 */

internal class LoginUserIdRequest(private val loginType: String, private val phone: String?, private val userId: String?,
                                  private val context: Context) : Function<String, String> {

    override fun apply(t: String): String {
        return loadLoginUserId(t)
    }

    private fun loadLoginUserId(it: String): String {
        // Sent as name-value parameters, not JSON. A null phone or userId becomes an empty string,
        // so all three keys are always present.
        val parameters =
                listOf(
                        NameValue("login_type", loginType)
                        , NameValue("phone", phone ?: "")
                        , NameValue("user_id", userId ?: ""))
        val builder = HttpRequester.RequestBuilder(context, AppConfig.loginPath())
        builder.setPlatform("appapi")
        builder.setParameters(parameters)
        builder.setMethod(HttpMode.POST)
        val response = builder.send()
        //判断是否登录成功
        val netResultEntity = NetResultEntity.parse(response)
        // A failure and an empty data field both come back as "", so callers cannot tell them
        // apart by the return value.
        return if (netResultEntity.isSuccess()) netResultEntity.getDataAsString() else ""
    }
}
