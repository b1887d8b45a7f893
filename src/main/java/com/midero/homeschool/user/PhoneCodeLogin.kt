/*
 * Rx mapping step that ignores its input string and posts a JSON body with the phone and code
 * fields to the phone-code login URL, tagged with the usercenter platform. It returns the parsed
 * result.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Function

import android.content.Context

import com.google.gson.JsonObject
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import xyz.talsadex.netlib.http.HttpMode


class PhoneCodeLogin(private val phone: String, private val code: String, private val context: Context) : Function<String, NetResultEntity> {
    override fun apply(it: String): NetResultEntity {
        val requestBody = JsonObject()
        requestBody.addProperty("phone", phone)
        requestBody.addProperty("code", code)
        val rb = HttpRequester.RequestBuilder(context, AppConfig.phoneCodeLoginUrl())
        rb.setPlatform("usercenter")
        rb.setMethod(HttpMode.POST).setJson(requestBody.toString())
        // send() returns the response directly, so the request runs on whichever thread executes
        // this step of the chain.
        return NetResultEntity.parse(rb.send())
    }
}
