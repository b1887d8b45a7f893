/*
 * Fetches play lists, video lists and audio detail for the media screens, running each blocking
 * HTTP call on an io scheduler and delivering the result on the main thread. The RxJava 2 methods
 * call the discovery platform through HttpRequester.RequestBuilder and hand results to Kotlin
 * callbacks, where null means failure; the RxJava 1 methods go through requestJ5 and pass data or
 * thrown errors to an rx.Subscriber. Both play list paths store the raw reply data under
 * "play_list_data" before parsing. One lazily built INSTANCE is shared, and uploadVideoBuyLog
 * records a statistics event instead of fetching.
 */
package com.midero.homeschool.mediaplayer.biz

import android.app.Activity
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.mediaplayer.bean.PlayListResultBean
import com.midero.homeschool.mediaplayer.bean.VideoInfo
import com.midero.homeschool.main.biz.AppStatisticsBiz
import com.midero.homeschool.system.ApiConst
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.data.PreferenceUtil
import com.midero.homeschool.util.log.LogUtil
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.util.showToastText
import com.midero.toolkit.net.http.HttpResponse
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.prefs.SharedPrefsUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import xyz.talsadex.netlib.KeyValuePair
import xyz.talsadex.netlib.http.HttpMode

class MediaBiz {
    /**
     * The empty string only starts the chain; the request runs inside map on the io thread. An
     * error reply hides the loading view and shows its message on the UI thread, and a reply that
     * is neither success nor error just yields null. Because RxJava 2 turns a null from map into a
     * NullPointerException, every null here reaches listener through the error Consumer.
     */
    fun loadPlayList(activity:BaseActivity, id:String, listener :(PlayListResultBean?)  ->Unit) {
        Observable.just("").map(object : Function<String, PlayListResultBean?> {
            override fun apply(it: String): PlayListResultBean? {
                val response = requestDiscovery(activity, id)
                val result = NetResultEntity.parse(response)
                LogUtil.d("result=" + result)
                if (result.isSuccess()) {
                    SharedPrefsUtil.putValue(activity, "play_list_data", result.dataAsString)
                    val playList = GsonHelper.fromJson2(PlayListResultBean::class.java, result.dataAsString)
                    return playList
                } else if (result.hasError()) {
                    activity.runOnUiThread(Runnable {
                        activity.hideLoading()
                        showToastText(activity, result.errorMessage)
                    })
                }

                return null
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<PlayListResultBean?> {
                override fun accept(t: PlayListResultBean?) {
                    listener(t)
                }

            }, Consumer<Throwable> { _ -> listener(null) })
    }

    /**
     * Same shape as loadPlayList; VideoListFetcher does the request and parsing, so a null list
     * again arrives through the error Consumer.
     */
    fun loadVideos(activity:BaseActivity, productId:String, salepackType:String, listener: (List<VideoInfo>?) -> Unit) {
        Observable.just("")
            .map(VideoListFetcher(productId, salepackType, activity))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(VideoListCallback(listener), Consumer<Throwable> { _ -> listener(null) })
    }

    /**
     * The listener gets the parsed NetResultEntity whether or not the call succeeded, so the
     * caller must check it.
     */
    fun loadAudioDetail(activity: Activity, productId: String, audioId: String, listener: (NetResultEntity) ->Unit) {
        Observable.just("")
            .map(AudioDetailFetcher(productId, audioId, activity))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AudioDetailCallback(listener))
    }

    /**
     * Blocking call, so it must run off the main thread; the id fills the "id" path parameter.
     */
    private fun requestDiscovery(activity:Activity, id:String):HttpResponse {
        var addressParams = ArrayList<NameValue<String, String>>()
        addressParams.add(NameValue("id", id))
        val request = HttpRequester.RequestBuilder(activity, AppConfig.playListUrl())
        request.setPlatform("discovery")
        request.setPathParams(addressParams)
        val response = request.send()
        LogUtil.d("Medias:" + response)
        return  response
    }

    // J5 (Java) screens: the same lists from J5's resource box server, handed to an RxJava 1
    // subscriber on the main thread.

    /** The product's play list; the raw data is also kept as "play_list_data" (BaseWebActivity reads it). */
    fun getMediasSync(activity: com.midero.homeschool.base.BaseActivity, productId: String?,
                      subscriber: rx.Subscriber<PlayListResultBean>) {
        // requestJ5 throws on an error reply, so the subscriber's onError gets it and nothing is
        // stored; on success the data is stored before it is parsed.
        rx.Observable.just(productId).map { id ->
            val data = requestJ5(activity, ApiConst.URL_SMART_FACTORY_PRODUCT_MEDIAS, id, null)
            PreferenceUtil.putString(activity, "play_list_data", data)
            com.midero.homeschool.util.data.GsonHelper.objectFromData(PlayListResultBean::class.java, data)
        }.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    /** The videos of one sales pack of the product. */
    fun getVideoSync(activity: com.midero.homeschool.base.BaseActivity, productId: String?, salesPackType: String?,
                     subscriber: rx.Subscriber<List<VideoInfo>>) {
        rx.Observable.just(productId).map<List<VideoInfo>> { id ->
            val params = ArrayList<KeyValuePair<String, String>>()
            // A null salesPackType is sent as an empty value rather than dropped.
            params.add(KeyValuePair("salesPackType", salesPackType ?: ""))
            val data = requestJ5(activity, ApiConst.URL_SMART_FACTORY_PRODUCT_VIDEOS, id, params)
            com.midero.homeschool.util.data.GsonHelper.objectArrayFromData(data, VideoListToken())
        }.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    /** Logs the answer to the "buy this video" prompt: action "1" went to buy, "2" declined. */
    fun uploadVideoBuyLog(activity: Activity, video: VideoInfo?, action: String) {
        // Without a video there is nothing to log, so the call returns at once.
        if (video == null) return
        val data = JsonObject()
        data.addProperty("type", "video_buy")
        data.addProperty("product_id", video.productId)
        data.addProperty("video_id", video.videoId)
        data.addProperty("sales_pack_type", video.salesPackType)
        data.addProperty("action", action)
        AppStatisticsBiz.getInstance().record(activity, data)
    }

    /** The data of a J5 reply; an error reply is thrown, so it reaches the subscriber's onError. */
    private fun requestJ5(activity: com.midero.homeschool.base.BaseActivity, path: String, productId: String?,
                          params: List<KeyValuePair<String, String>>?): String {
        val pathParams = ArrayList<KeyValuePair<String, String>>()
        // A null productId becomes an empty "id" path parameter.
        pathParams.add(KeyValuePair("id", productId ?: ""))
        val message = HttpRequester.findOptMessage(HttpRequester.instance.getSync(activity,
            ApiConst.getResourceBoxApiUrl(activity), path, pathParams, params))
        if (!message.isSuccess()) {
            // The message text prefers error, then message, then a fixed fallback.
            throw IllegalStateException(message.error ?: message.message ?: "请求失败")
        }
        return message.getDataStr()
    }

    /**
     * Subclassing TypeToken keeps the ArrayList<VideoInfo> type argument at runtime so Gson can
     * build the list.
     */
    private class VideoListToken : com.google.gson.reflect.TypeToken<ArrayList<VideoInfo>>()

    companion object {
        @JvmStatic
        val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MediaBiz() }
    }

    /**
     * Sends productId as the "id" path parameter and salepackType as a query parameter, and on
     * success returns the "videos" array of the data object. An error reply also hides loading and
     * shows a toast on the UI thread.
     */
    private class VideoListFetcher(val productId: String, val salepackType:String, val activity: BaseActivity) :Function<String, ArrayList<VideoInfo>?> {
        class VideoListToken: TypeToken<ArrayList<VideoInfo>>()
        override fun apply(it: String): ArrayList<VideoInfo>? {
            var addressParams = ArrayList<NameValue<String, String>>()
            addressParams.add(NameValue("id", productId))
            var queryParams = ArrayList<NameValue<String, String>>()
            queryParams.add(NameValue("salepackType", salepackType))
            val request = HttpRequester.RequestBuilder(activity, AppConfig.videoListUrl())
            request.setPlatform("discovery")
            request.setPathParams(addressParams)
            request.setParameters(queryParams)
            val response = request.send()
            LogUtil.d("result=" + response)
            val result = NetResultEntity.parse(response)
            if (result.isSuccess()) {
                // A success without a data object throws here and one without "videos" returns
                // null; under RxJava 2 both end as listener(null).
                val obj = result.data?.asJsonObject
                if (obj!!.has("videos")) {
                    return GsonHelper.fromJsonList(obj.get("videos").asJsonArray.toString(), VideoListToken());
                }
            } else if (result.hasError()) {
                activity.runOnUiThread(Runnable {
                    activity.hideLoading()
                    showToastText(activity, result.errorMessage)
                })
            }
            return null
        }
    }

    private class VideoListCallback(val listener: (List<VideoInfo>?) -> Unit) : Consumer<ArrayList<VideoInfo>?> {
        override fun accept(result: ArrayList<VideoInfo>?) {
            listener(result)
        }

    }

    /**
     * Sends productId and audioId as path parameters with PATCH and returns the parsed reply
     * without checking whether it succeeded.
     */
    private class AudioDetailFetcher(private val productId:String, private val audioId:String, private val hostActivity: Activity) :Function<String, NetResultEntity> {
        override fun apply(it: String): NetResultEntity {
            var addressParams = ArrayList<NameValue<String, String>>()
            addressParams.add(NameValue("productId", productId))
            addressParams.add(NameValue("audioId", audioId))
            val request = HttpRequester.RequestBuilder(hostActivity, AppConfig.audioDetailUrl())
            request.setPlatform("discovery")
            request.setMethod(HttpMode.PATCH);
            request.setPathParams(addressParams)
            val response = request.send()
            val result = NetResultEntity.parse(response)
            return result
        }
    }

    private class AudioDetailCallback(private val listener: (NetResultEntity) -> Unit) :Consumer<NetResultEntity> {
        override fun accept(result: NetResultEntity) {
            listener(result)
        }
    }
}
