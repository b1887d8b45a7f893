/*
 * Sends a learning VIP request and returns the parsed NetResultEntity; the incoming string is
 * ignored and only the constructor values are sent.
 */
package com.midero.homeschool.user

import android.content.Context
import com.google.gson.JsonObject
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import io.reactivex.functions.Function

internal class LearningVipRequest(private val learningVipId: String?, private val context: Context) : Function<String, NetResultEntity> {

    override fun apply(t: String): NetResultEntity {
        return requestLearningVip(t)
    }

    private fun requestLearningVip(it: String): NetResultEntity {
        val body = JsonObject()
        // A null learningVipId is sent as an empty string rather than left out, so the key is
        // always present.
        body.addProperty("learningVipId", learningVipId ?: "")
        body.addProperty("type", "app")
        val builder = HttpRequester.RequestBuilder(context, AppConfig.learningVipPath())
        builder.setPlatform("go-discovery")
        builder.setMethod(2)
        // The JSON body also always carries type "app", and it goes to the "go-discovery"
        // platform.
        builder.setJson(body.toString())
        return NetResultEntity.parse(builder.send())
    }
}
