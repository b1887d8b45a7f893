/*
 * An RxJava Function that, when applied, posts the phone as the JSON {"phone": ...} to the
 * verify-code address with platform "usercenter" and returns the parsed reply. The input string t
 * is not used.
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
 * 发送验证码 (to the given phone, with no daily limit; VerifyCodeSender is the counted variant)
 */
internal class VerifyCodeRequest(private val phone: String?, private val context: Context) : Function<String, NetResultEntity> {
    override fun apply(t: String): NetResultEntity {
        val requestBody = JsonObject()
        // A null phone is sent as an empty string rather than being left out of the body.
        requestBody.addProperty("phone", phone ?: "")
        val rb = HttpRequester.RequestBuilder(context, AppConfig.sendVerifyCodeUrl())
        rb.setPlatform("usercenter")
        rb.setMethod(HttpMode.POST).setJson(requestBody.toString())
        // The request is made inside apply, so it runs on whatever thread the surrounding chain
        // applies this function on.
        return NetResultEntity.parse(rb.send())
    }
}
