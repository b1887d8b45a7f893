/*
 * Rx mapping step that ignores its input string and posts the phone number as JSON to the
 * send-verification-code URL. After a successful send it increments the counter it shares with
 * VerifyRequestLimiter and stores the new value. The limiter must run first in the chain, so that
 * the counter holds today's stored count before it is incremented here.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Function

import com.google.gson.JsonObject
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.main.AppPreferenceStore
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import xyz.talsadex.netlib.http.HttpMode


import kotlin.jvm.internal.Ref

/**
 * 描述: 发送获取校验码请求
 *
 */
internal class VerifyCodeSender(private val phone: String, private val activity: BaseActivity, private val count: Ref.IntRef) : Function<String, NetResultEntity> {
    override fun apply(it: String): NetResultEntity {
        val requestBody = JsonObject()
        requestBody.addProperty("phone", phone)
        val rb = HttpRequester.RequestBuilder(activity, AppConfig.sendVerifyCodeUrl())
        rb.setPlatform("usercenter")
        rb.setMethod(HttpMode.POST).setJson(requestBody.toString())
        val res = NetResultEntity.parse(rb.send())
        if (res.isSuccess()) {
            // The pre-increment updates the shared counter and saves the new value, for example 2
            // becomes 3. A failed send leaves the count unchanged, so only successful sends count
            // toward the daily limit.
            AppPreferenceStore.putInt(activity, "KEY_VERIFY_REQUEST_COUNT", ++count.element)
        }
        return res
    }
}
