package com.midero.homeschool.main.biz

import android.content.Context
import com.google.gson.JsonObject
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.net.HttpRequester
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import e.a.d_2
import e.a.i.c_2
import e.a.m.a_2

object EventUploader {
    fun uploadEvent(ctx: Context, jsonObject: JsonObject) {
        d_2.c(jsonObject)
        .d {
            val builder = HttpRequester.RequestBuilder(ctx, AppConfig.urls.getUploadUrl())
            builder.setParameters(
                listOf<NameValue>(NameValue("data", jsonObject.toString()))
            )
            builder.setPlatform("gladiolus")
            builder.setMethod(3)
            builder.send()
            Unit
        }
        .l(a_2.b())
        .e(a_2.b())
        .a(RxObserver(EmptyConsumer))
    }

    /**
     * Discards the result, so uploads are fire-and-forget and no caller hears back.
     */
    private object EmptyConsumer: c_2<Unit> {
        override fun a(unit: Unit?) {

        }

    }
}
