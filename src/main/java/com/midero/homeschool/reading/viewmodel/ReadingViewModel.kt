/*
 * Drives the reading-aloud screens: it loads a text's sentences, steps through the ones not yet
 * read, and posts each sentence's score to the server. It also loads likes, read-aloud red
 * envelopes, recommendations and earlier readings. Each network call is built with HttpRequester
 * on the "go-discovery" platform inside RxHelper.subscribe, and the parsed result goes to a
 * listener through RxObserver. A process-wide ReadShare holds the session state between calls.
 * loadReadDataInfo fills it with the ids and sentence list, moveToNextUnstudied picks the current
 * sentence, and uploadReadResult sends that sentence's result.
 */
package com.midero.homeschool.reading.viewmodel

import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.AndroidViewModel
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.midero.homeschool.App
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.reading.biz.ReadBiz
import com.midero.homeschool.reading.model.HasReadDetail
import com.midero.homeschool.reading.model.ReadBean
import com.midero.homeschool.reading.model.ReadRecommend
import com.midero.homeschool.reading.model.ReadResultBean
import com.midero.homeschool.reading.model.ReadShare
import com.midero.homeschool.reading.model.ReadSocialInfo
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.thirdparty.reactivex.RxErrorThrowable
import com.midero.toolkit.thirdparty.reactivex.RxHelper
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.dpToPxFloat
import com.midero.toolkit.util.getJsonValue
import xyz.talsadex.netlib.http.HttpMode
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlin.LazyThreadSafetyMode
import kotlin.collections.withIndex

class ReadingViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        /**
         * One ReadShare for the whole process, created on first access under a lock, so every
         * ReadingViewModel instance reads and writes the same session state.
         */
        private val shareLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ReadShare() }
        val share: ReadShare
            get() = shareLazy.value

        /**
         * 格式化显示时间
         */
        fun formatDuration(duration: Long): String {
            // In the pattern each doubled quote prints one literal quote, so 90000 ms prints as
            // 01'30''. Only minutes and seconds are printed, so a duration of an hour or more
            // shows just its leftover minutes.
            val format = SimpleDateFormat("mm''ss''''")
            // UTC keeps the device's time-zone offset from being added to the millisecond count.
            format.timeZone = TimeZone.getTimeZone("UTC")
            return format.format(duration)
        }

        /**
         * 获取阅读红包
         */
        fun loadReadRedEnvelope(activity: BaseActivity, listener: (amount: Int, isReceived : Boolean) -> Unit) {
            RxHelper.subscribe({
                val requester = HttpRequester.RequestBuilder(activity, AppConfig.getReadRedEnvelopeUrl())
                requester.setPlatform("go-discovery")
                requester.setJson("{}")
                requester.setMethod(HttpMode.POST)
                val resultString = requester.send()
                return@subscribe NetResultEntity.parse(resultString)
            }, RxObserver({
                // A failed call, missing data or JSON null all reach the listener as (0, false),
                // so the caller gets an answer in every one of these cases.
                if(it.isSuccess() && it.data != null && it.data !is JsonNull){
                    val jsonObject = it.data as JsonObject
                    val amount = getJsonValue(jsonObject, "count", 0)
                    val isReceived = getJsonValue(jsonObject, "status", false)
                    listener.invoke(amount, isReceived)
                }else {
                    listener.invoke(0, false)
                }
            }))
        }

        /**
         * 根据时长更新控件宽度
         */
        fun updateLayoutWidth(view: View, lp: ViewGroup.LayoutParams, luse: Long) {
            val ctx = view.context
            val minWidth = ctx.dpToPxFloat(108f)
            val maxWidth = ctx.dpToPxFloat(200f)

            // Converts milliseconds to minutes and clamps the value to 1..5. For example, 30 s
            // becomes 1 and 8 min becomes 5.
            var time : Float = (luse/1000f/60f).run {
                if(this<=1) {
                    1f
                }else if(this>=5){
                    5f
                }else{
                    this
                }
            }
            // Width grows linearly with the minutes. 3 min gives 108 + 92/5·3 = 163.2 dp (as
            // pixels), 1 min gives 126.4 dp and 5 min gives the full 200 dp.
            val w = minWidth + (maxWidth - minWidth) / 5 * time
            lp.width = w.toInt()
            view.layoutParams = lp

        }

        /**
         * 设置书籍点赞
         * @param readingId 心声id
         */
        fun setReadLike(activity: BaseActivity, readingId : String, isAdd: Boolean = true, listener: (isLiked: Boolean) -> Unit) {
            // An empty id returns without calling the listener.
            if (readingId.isEmpty()) return
            RxHelper.subscribe({
                val jsonObject = JsonObject()
                jsonObject.addProperty("readingId", readingId)
                val requester = HttpRequester.RequestBuilder(activity, AppConfig.getReadLikeUrl())
                requester.setPlatform("go-discovery")
                requester.setJson(jsonObject.toString())
                requester.setMethod(HttpMode.POST)
                return@subscribe NetResultEntity.parse(requester.send())
            }, RxObserver({
                // The reported like state comes from "status" in the response data. When there is
                // no data, the listener receives false.
                val isAdded = if(it.data != null && it.data !is JsonNull){
                    val jsonObject = it.data?.asJsonObject
                    getJsonValue(jsonObject, "status", false)
                }else{
                    false
                }

                listener.invoke(isAdded)
            }), isAdd)
        }
    }

    /**
     * Holds this view model's copy of the sentence list. It is replaced together with
     * share.readList whenever a load succeeds.
     */
    val readBeans = ArrayList<ReadBean>()

    /**
     * 更改阅读状态
     */
    fun changeReadStatus(act: BaseActivity, learningListId: String?, contentId: String?, textId: String?, listener: ((result: NetResultEntity) -> Unit)?) {
        ReadBiz.instance.putReadedInfo(act, learningListId, contentId, textId) {
            listener?.invoke(it)
        }
    }



    /**
     * 移动到没有朗读的下一句
     * @return true：移动成功 false：移除失败 已经没有下一句
     */
    fun moveToNextUnstudied(): Boolean {
        // Picks the first entry whose studied flag is not true. Null entries and null flags count
        // as unstudied, and the scan always restarts from index 0.
        for (item in share.readList.withIndex()) {
            if (item.value?.studied == true) continue
            share.readBean = item.value
            share.position = item.index
            return true
        }

        return false
    }

    /**
     * 获取城市或者地区
     * 要求： 获取城市时，包含“XX市”时，不获取“XX区”
     */
    fun getCityOrDistrict(): String {
        val app = this.getApplication<App>()
        val city = app.getLocation().city
        val district = app.getLocation().district

        val sb = StringBuilder()
        // Takes the last character of the district. Only a district ending in "市" is used in place
        // of the city; otherwise the city is shown.
        val lastCity = if(district.isNullOrEmpty()) "" else district.substring(district.length - 1, district.length)
        if (lastCity == "市")
            sb.append(district)
        else
            sb.append(city)

        // If both values give nothing, a fixed "unknown area" label is returned so the upload
        // never sends an empty city.
        if (sb.isEmpty()){
            sb.append("未知地区")
        }

        return sb.toString()
    }

    /**
     * 加载已朗读的文本
     */
    fun loadHasReadDetail(activity: BaseActivity, textId: String?, listener: (readingInfo: HasReadDetail?) -> Unit) {
        // A null or empty textId returns without calling the listener.
        if (textId.isNullOrEmpty()) return
        RxHelper.subscribe({
            val params = ArrayList<NameValue<String, String>>()
            params.add(NameValue("textId", textId))

            val requester = HttpRequester.RequestBuilder(activity, AppConfig.getHasReadDetailUrl())
            requester.setPlatform("go-discovery")
            requester.setParameters(params)
            requester.setMethod(HttpMode.GET)
            val resultEntity = NetResultEntity.parse(requester.send())

            return@subscribe resultEntity
        }, RxObserver({
            // The detail object is read from the "readingInfo" field of the response data.
            val obj = GsonHelper.fromJsonField(HasReadDetail::class.java, it.getDataAsString(), "readingInfo")
            listener.invoke(obj)
        }))
    }

    /**
     * 加载朗读文本的推荐列表
     * @param textId   朗读文本的ID
     */
    fun loadReadRecommendList(activity: BaseActivity, textId: String, listener: (data: ArrayList<ReadRecommend>?) -> (Unit)) {
        // An empty textId returns without calling the listener.
        if (textId.isEmpty()) return

        RxHelper.subscribe({
            val requester = HttpRequester.RequestBuilder(activity, AppConfig.getReadRecommendListUrl())
            requester.setPlatform("go-discovery")
            requester.setParameters(listOf<NameValue<String, String>>(NameValue("textId", textId)))
            requester.setMethod(HttpMode.GET)
            return@subscribe NetResultEntity.parse(requester.send())
        }, RxObserver({
            val list: ArrayList<ReadRecommend>? = GsonHelper.fromTreeList(it.data, object : TypeToken<ArrayList<ReadRecommend>>() {})
            listener(list)
        }))
    }


    /**
     * 读取阅读列表
     */
    fun loadReadDataInfo(act: BaseActivity, learningListId: String?, contentId: String?, listener: ((result: NetResultEntity?) -> Unit)?) {
        // The ids are stored before the request starts, so uploadReadResult can use them later
        // even if this load fails.
        share.learningListId = learningListId
        share.contentId = contentId

        ReadBiz.instance.getReadListInfo(act, learningListId, contentId) {
            // The loading indicator is hidden on every outcome, before the result is checked.
            act.hideLoading()
            // Both lists are replaced only on a successful response with data. Otherwise the
            // previous sentences stay, but the listener still gets the result, which may be null.
            if (it != null && it.isSuccess() && (it.data != null)) {
                readBeans.clear()
                readBeans.addAll(GsonHelper.fromJsonList(it.getDataAsString(), object : TypeToken<ArrayList<ReadBean>>() {})!!)
                share.readList.clear()
                share.readList.addAll(readBeans)
            }

            listener?.invoke(it)
        }
    }

    /**
     * 上传当前句子和成绩
     * 现在默认句子就是当前的这一句
     */

    fun uploadReadResult(activity: BaseActivity, share: ReadShare, bean: ReadResultBean?, onSuccess: ((share: ReadSocialInfo) -> (Unit))?) {
        if (bean == null) return

        RxHelper.subscribe({
            val params = ArrayList<NameValue<String, String>>()
            // These ids come from the share parameter, not the companion's share, and are sent as
            // path parameters. A null id is sent as an empty string.
            params.add(NameValue("learningListId", share.learningListId ?: ""))
            params.add(NameValue("contentId", share.contentId ?: ""))

            val jsonObj = JsonObject()
            // The text id comes from the sentence that moveToNextUnstudied last made current.
            jsonObj.addProperty("textId", share.readBean?.id)
            jsonObj.addProperty("usedTime", bean.usedTime)
            jsonObj.addProperty("result", bean.result.toString())
            jsonObj.addProperty("resultUrl", bean.resultUrl)

            // 每个句子的分数乘以10，为0时记为1
            jsonObj.addProperty("score", (getJsonValue(bean.result, "score", 0f) * 10).toInt().run { if (this == 0) 1 else this })
            val app = activity.application as App
            jsonObj.addProperty("city", getCityOrDistrict())

            val requester = HttpRequester.RequestBuilder(activity, AppConfig.getUploadReadResultUrl())
            requester.setPlatform("go-discovery")
            requester.setPathParams(params)
            requester.setJson(jsonObj.toString())
            requester.setMethod(HttpMode.POST)
            val resultString = requester.send()
            val resultEntity = NetResultEntity.parse(resultString)
            // If the response data cannot be parsed into ReadSocialInfo, RxErrorThrowable is
            // thrown, so onSuccess is not called with a null value.
            return@subscribe GsonHelper.fromJsonTree(ReadSocialInfo::class.java, resultEntity.data) ?: throw RxErrorThrowable()
        }, RxObserver({
            onSuccess?.invoke(it)
        }))

    }


}
