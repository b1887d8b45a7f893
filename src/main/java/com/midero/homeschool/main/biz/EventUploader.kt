/*
 * Posts a JSON event to the configured upload URL on an IO-scheduler thread, wrapped in an RxJava
 * chain whose Unit result goes to a consumer with an empty body. Callers get no response or status
 * back.
 */
package com.midero.homeschool.main.biz

import android.content.Context
import com.google.gson.JsonObject
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.net.HttpRequester
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import xyz.talsadex.netlib.http.HttpMode

object EventUploader {
    fun uploadEvent(ctx: Context, jsonObject: JsonObject) {
        io.reactivex.Observable.just(jsonObject)
        .map {
            val builder = HttpRequester.RequestBuilder(ctx, AppConfig.urls.getUploadUrl())
            // The whole JSON object is serialized into one form parameter named data.
            builder.setParameters(
                listOf<NameValue<String, String>>(NameValue("data", jsonObject.toString()))
            )
            builder.setPlatform("gladiolus")
            builder.setMethod(HttpMode.POST)
            builder.send()
            Unit
        }
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.schedulers.Schedulers.io())
        .subscribe(RxObserver(EmptyConsumer))
    }

    /**
     * Receives the Unit from the map step and does nothing with it, so the upload's reply is
     * dropped.
     */
    private object EmptyConsumer: io.reactivex.functions.Consumer<Unit> {
        override fun accept(unit: Unit?) {

        }

    }
}
