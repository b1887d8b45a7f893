/*
 * Sends a password login for the given phone and returns the parsed server result; the incoming
 * string is ignored.
 */
package com.midero.homeschool.user

import android.content.Context
import com.google.gson.JsonObject
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import io.reactivex.functions.Function
import xyz.talsadex.netlib.http.HttpMode

/**
 * 使用密码登录
 */

 internal class PasswordLoginRequest(private val phone: String, private val password: String, private val context: Context) : Function<String, NetResultEntity> {

    override fun apply(t: String): NetResultEntity {
        return requestPasswordLogin(t)
    }

    /**
     * Phone and password go as a JSON POST body to the "usercenter" platform. The response is
     * parsed whatever its code, so callers must check for success themselves.
     */
    private fun requestPasswordLogin(it: String): NetResultEntity {
        val body = JsonObject()
        body.addProperty("phone", phone)
        body.addProperty("pwd", password)
        val builder = HttpRequester.RequestBuilder(context, AppConfig.passwordLoginPath())
        builder.setPlatform("usercenter")
        builder.setMethod(HttpMode.POST)
        builder.setJson(body.toString())
        val response = builder.send()
        return NetResultEntity.parse(response)
    }
}
