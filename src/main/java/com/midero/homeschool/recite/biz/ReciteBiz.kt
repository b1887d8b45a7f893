/*
 * Fetches recite text and submits recite results over HTTP without blocking the UI thread. Both
 * methods use the same chain. An `Observable.map` builds the request path parameters, sends the
 * request on an io scheduler thread and parses the response into a `NetResultEntity`. The listener
 * then receives that result on the Android main thread. `submitReciteResult` also sends a JSON
 * body built from the share and result objects. Callers reach the single shared instance through
 * `INSTANCE`.
 */
package com.midero.homeschool.recite.biz

import com.google.gson.JsonObject
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.recite.model.ReciteResultBean
import com.midero.homeschool.recite.model.ReciteShare
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.EmptyUtil
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.util.JsonConverter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import xyz.talsadex.netlib.http.HttpMode

import kotlin.LazyThreadSafetyMode

class ReciteBiz {
    companion object {
        /**
         * `SYNCHRONIZED` lazy guarantees only one `ReciteBiz` is ever created, even if several
         * threads read `INSTANCE` for the first time together.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ReciteBiz() }
        val INSTANCE: ReciteBiz
            get() = instanceLazy.value
    }

    fun fetchReciteContent(
        activity: BaseActivity,
        learningListId: String?,
        contentId: String?,
        listener: (NetResultEntity) -> Unit
    ) {
        // Loading is shown on the caller's thread before the chain is subscribed, so it appears
        // before any network work starts.
        activity.showLoading()
        // The item emitted by `just` is never read by `apply`; it only triggers `map`, so the
        // request runs on the scheduler chosen by `subscribeOn`.
        Observable.just("").map(object : Function<String, NetResultEntity> {
            override fun apply(t: String): NetResultEntity {
                var params: MutableList<NameValue<String, String>> = mutableListOf()
                // Null ids are replaced with empty strings, so both path parameters are always
                // present in the list.
                params.add(NameValue("learningListId", learningListId ?: ""))
                params.add(NameValue("contentId", contentId ?: ""))
                val requestBuilder = HttpRequester.RequestBuilder(activity, AppConfig.RECITE_TEXT_URL)
                requestBuilder.setPlatform("go-discovery")
                requestBuilder.setPathParams(params)
                // request method code
                requestBuilder.setMethod(HttpMode.GET)
                // Because of `subscribeOn(Schedulers.io())`, this send runs on an io thread, not
                // on the main thread.
                var requestSender = requestBuilder.send()
                EmptyUtil.runIfNotEmpty("====" + requestSender.getBodyText())
                return NetResultEntity.parse(requestSender)
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<NetResultEntity> {
                // `observeOn(mainThread)` runs this on the main thread, so the listener may update
                // views directly.
                override fun accept(value: NetResultEntity) {
                    listener.invoke(value)
                }
            })
    }

    fun submitReciteResult(
        activity: BaseActivity,
        reciteShare: ReciteShare,
        reciteResultBean: ReciteResultBean?,
        listener: (NetResultEntity) -> Unit
    ) {
        Observable.just("").map(object : Function<String, NetResultEntity> {
            override fun apply(t: String): NetResultEntity {
                var params: MutableList<NameValue<String, String>> = mutableListOf()
                params.add(NameValue("learningListId", reciteShare.learningListId ?: ""))
                params.add(NameValue("contentId", reciteShare.contentId ?: ""))
                var jo: JsonObject = JsonObject()
                // Gson's `addProperty` stores a JSON null when the value is null, so an absent
                // bean still sends all four keys.
                jo.addProperty("textId", reciteShare.reciteBean?.id)
                jo.addProperty("usedTime", reciteResultBean?.usedTime)
                jo.addProperty("result", reciteResultBean?.result)
                jo.addProperty("resultUrl", reciteResultBean?.resultUrl)
                // The paragraph key is left out entirely when no parts were chosen, rather than
                // being sent as an empty array.
                if (reciteShare.partList.isNotEmpty()) {
                    jo.add("paragraph", JsonConverter.toJsonElement(reciteShare.partList))
                }

                val requestBuilder = HttpRequester.RequestBuilder(activity, AppConfig.RECITE_RESULT_RREPORT_URL)
                requestBuilder.setPlatform("go-discovery")
                requestBuilder.setPathParams(params)
                // Ids travel as path parameters, while the result data goes in the POST JSON body.
                requestBuilder.setJson(jo.toString())
                // request method code
                requestBuilder.setMethod(HttpMode.POST)
                var requestSender = requestBuilder.send()
                EmptyUtil.runIfNotEmpty("====" + requestSender.getBodyText())
                return NetResultEntity.parse(requestSender)
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<NetResultEntity> {
                override fun accept(value: NetResultEntity) {
                    listener.invoke(value)
                }
            })
    }
}
