/*
 * Rx mapping step that ignores its input string and posts the phone, password and verification
 * code as JSON to the phone-password-verify URL on the usercenter platform. It returns the parsed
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


/**
 * 描述: 提交手机号、密码和校验码
 */
class PhonePasswordVerifyLogin(private val phone: String, private val password:String, private val verifyCode:String, private val context: Context) : Function<String, NetResultEntity> {
    override fun apply(it: String): NetResultEntity {
        val requestBody = JsonObject()
        requestBody.addProperty("phone", phone)
        requestBody.addProperty("password", password)
        // The server key is verify_code, not the property name verifyCode.
        requestBody.addProperty("verify_code", verifyCode)
        val rb = HttpRequester.RequestBuilder(context, AppConfig.phonePasswordVerifyUrl())
        rb.setPlatform("usercenter")
        // Here the JSON body is set before the method, the reverse of the other requests; both
        // calls must happen before send().
        rb.setJson(requestBody.toString()).setMethod(HttpMode.POST)
        return NetResultEntity.parse(rb.send())
    }
}
