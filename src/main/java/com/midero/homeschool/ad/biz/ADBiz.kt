/*
 * Fetches ad settings from the server and records ad events. `getAllAD` blocks the calling thread.
 * `loadAds` sends the home ad request on the IO scheduler, then stores the start-window and
 * pop-window lists as JSON in the "AD_USER_DATA" preferences and starts their image downloads.
 * `uploadADLog` builds a small JSON event and passes it to `AppStatisticsBiz`. All callers share
 * the one instance kept in the companion object.
 */
package com.midero.homeschool.ad.biz

import android.app.Activity
import android.content.Context
import com.google.gson.JsonObject
import com.midero.homeschool.ad.ADHelper
import com.midero.homeschool.ad.bean.ADBean
import com.midero.homeschool.ad.bean.AllADBean
import com.midero.homeschool.main.biz.AppStatisticsBiz
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.prefs.SharedPrefsUtil
import com.midero.toolkit.util.toJsonString
import xyz.talsadex.netlib.http.HttpMode

class ADBiz {
    companion object {
        /**
         * `SYNCHRONIZED` mode means that if several threads read `instance` at the same time
         * before it exists, only one `ADBiz` is created.
         */
        private val instanceLazy: Lazy<ADBiz> =
                lazy (LazyThreadSafetyMode.SYNCHRONIZED) {ADBiz()}
        @JvmStatic
        val instance: ADBiz
            get() = instanceLazy.value
    }

    /** J5's main screen: the start and pop-up ads from J5's server (v5/ad/windows), as sent. */
    fun getAllAD(context: Context): HttpRequester.HttpOptMessage =
        HttpRequester.findOptMessage(HttpRequester.instance.getSync(context, "v5/ad/windows", null, null))

    /**
     * J5's pop-up ad: one event of an ad to the statistics log; type "aw" is the pop-up window,
     * action "10" shown, "1" opened, "0" closed.
     */
    fun uploadADLog(activity: Activity?, adBean: ADBean?, type: String, action: String) {
        // If either argument is null, nothing is recorded and the call returns silently.
        if (activity == null || adBean == null) return
        val data = JsonObject()
        data.addProperty("type", type)
        data.addProperty("ad_id", adBean.id)
        data.addProperty("action", action)
        AppStatisticsBiz.getInstance().record(activity, data)
    }

    /**
     * The request and the preference writes both run on IO threads, so nothing here touches the
     * main thread. Stored data changes only when the response parses as a success.
     */
    fun loadAds(activity: Activity) {
        // `just("")` emits a single item, so the blocking `send()` in `map` runs exactly once, on
        // the `subscribeOn` scheduler.
        io.reactivex.Observable.just("").map { it: String ->
            val builder = HttpRequester.RequestBuilder(activity, AppConfig.getHomeADUrl())
            builder.setMethod(HttpMode.GET)
            builder.setPlatform("appapi")
            val response = builder.send()
            NetResultEntity.parse(response)
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe {
            if (it.isSuccess) {
                val adBean = GsonHelper.fromJsonTree(AllADBean::class.java, it.data)
                // The start and pop lists are handled separately. A list that is missing from the
                // response leaves whatever was stored earlier under its key untouched.
                if (adBean?.startWindows != null) {
                    val json = adBean.startWindows?.toJsonString()
                    SharedPrefsUtil.putValue(activity, "ad_start_data", json, "AD_USER_DATA")
                    ADHelper.downloadADImages(adBean.startWindows)
                }
                if (adBean?.popWindows != null) {
                    val json = adBean.popWindows?.toJsonString()
                    SharedPrefsUtil.putValue(activity, "ad_pop_data", json, "AD_USER_DATA")
                    ADHelper.downloadADImages(adBean.popWindows)
                }

            }
        }
    }
}
