/*
 * Wraps two reading-album requests to the go-discovery platform: fetching the album list and
 * recording which text was read. Each call shows the activity's loading indicator first. It then
 * builds and sends an `HttpRequester` request inside `RxHelper.subscribe`, with learningListId and
 * contentId as path parameters, and parses the response into a `NetResultEntity`. The result goes
 * to the listener through `RxObserver`. Callers reach the class through the lazily created
 * `instance`.
 */
package com.midero.homeschool.reading.biz

import com.google.gson.JsonObject
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.thirdparty.reactivex.RxHelper
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import xyz.talsadex.netlib.http.HttpMode
import kotlin.LazyThreadSafetyMode

class ReadBiz {

    /**
     * 获取朗读专辑列表
     */
    fun getReadListInfo(activity: BaseActivity, learningListId: String?, contentId: String?, listener: (entity: NetResultEntity) -> Unit) {
        // The loading indicator is shown before the request is subscribed. Nothing in this method
        // hides it again.
        activity.showLoading()
        RxHelper.subscribe({
            val mm = arrayListOf<NameValue<String, String>>()
            // Null ids are sent as empty strings, so the path always carries both parameters in
            // this order.
            mm.add(NameValue("learningListId", learningListId ?: ""))
            mm.add(NameValue("contentId", contentId ?: ""))
            val request = HttpRequester.RequestBuilder(
                activity, AppConfig.serverUrl).let {
                it.setPlatform("go-discovery")
                it.setPathParams(mm)
                it.setMethod(HttpMode.GET)
                it }
            // The blocking `send` and the parse run inside the subscribed block. Only the parsed
            // entity reaches the listener.
            NetResultEntity.parse(request.send())
        }, RxObserver({
            listener.invoke(it)
        }))
    }

    /**
     * 专辑更新朗读记录
     */
    fun putReadedInfo(activity: BaseActivity, learningListId: String?, contentId: String?, textId: String?, listener: (entity: NetResultEntity) -> Unit){
        activity.showLoading()
        RxHelper.subscribe({
            val mm = arrayListOf<NameValue<String, String>>()
            mm.add(NameValue("learningListId", learningListId?:""))
            mm.add(NameValue("contentId", contentId?:""))

            val json = JsonObject()
            // Gson stores a null `textId` as JSON null, so the body becomes {"textId":null} rather
            // than leaving the key out.
            json.addProperty("textId", textId)
            val request = HttpRequester.RequestBuilder(
                activity, AppConfig.serverUrl
            ).let {
                it.setPlatform("go-discovery")
                it.setPathParams(mm)
                it.setJson(json.toString())
                it.setMethod(HttpMode.POST)
                it
            }
            NetResultEntity.parse(request.send())
        }, RxObserver({
            listener.invoke(it)
        }))
    }

    companion object {
        /**
         * The synchronized lazy builds a single `ReadBiz` on first access, even when several
         * threads reach it at the same time.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ReadBiz() }
    }
}
