/*
 * Callable request that posts the platform user's unionId as JSON to the QQ or wx login URL on the
 * usercenter platform and returns the parsed result. It runs on the calling thread.
 */
package com.midero.homeschool.user

import android.content.Context

import com.google.gson.JsonObject
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.thirdparty.sharesdk.PlatformUserInfo
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import xyz.talsadex.netlib.http.HttpMode

/**
 * 描述: 第三方登录请求
 *
 */
class ThirdPlatformRequest(private val loginType: Int, private val platUserInfo: PlatformUserInfo, private val ctx: Context) : () -> NetResultEntity {
    override fun invoke(): NetResultEntity {
        // A loginType of 1 picks the QQ URL. Every other value, not only 2, falls through to
        // wxLoginUrl.
        val url = if (1 == loginType) AppConfig.qqLoginUrl() else AppConfig.wxLoginUrl()
        val requestBody = JsonObject()
        requestBody.addProperty("unionid", platUserInfo.unionId)
        val rb = HttpRequester.RequestBuilder(ctx, url)
        rb.setPlatform("usercenter")
        rb.setMethod(HttpMode.POST).setJson(requestBody.toString())
        val res = NetResultEntity.parse(rb.send())
        return res
    }
}
