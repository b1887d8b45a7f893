/*
 * Rx mapping step that ignores its input string and sends the phone number as a request parameter
 * to the phone-channel URL on the usercenter platform. It returns the parsed NetResultEntity. When
 * the response carries the channel header, that value is stored as the grayscale token.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Function

import android.content.Context

import com.midero.homeschool.App
import com.midero.homeschool.main.biz.AppConfigManager
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.query.NameValue


/**
 * 描述: 按手机号请求，并保存返回的渠道头
 *
 */
class ChannelHeaderFetch(private val phone: String, private val context: Context) : Function<String, NetResultEntity> {
    override fun apply(it: String): NetResultEntity {
        val headers = ArrayList<NameValue<String, String>>()
        headers.add(NameValue("phone", phone))
        val rb = HttpRequester.RequestBuilder(context, AppConfig.phoneChannelUrl())
        rb.setPlatform("usercenter")
        rb.setParameters(headers)
        val res = rb.send()
        val token = res.getHeader("X-Yqj-Channel")
        // A null or empty header value skips the save, so any token stored earlier is kept.
        if (token.isNullOrEmpty()) {
        } else {
            //保存
            (context.applicationContext as App).mainHandler().post(Runnable { AppConfigManager.instance.saveGrayscaleToken(context, token) })
        }
        return NetResultEntity.parse(res)
    }
}
