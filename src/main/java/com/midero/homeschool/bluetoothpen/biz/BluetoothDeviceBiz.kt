package com.midero.homeschool.bluetoothpen.biz

import android.app.Activity
import com.google.gson.JsonElement
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.bluetoothpen.viewmodel.BluetoothPenViewModel
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.util.prefs.SharedPrefsUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import xyz.talsadex.netlib.http.HttpMode

/**
 * The reading pen's server calls: the user's pen binding, the audio packages, and what a tap in
 * each pen mode (read, mark, speak) asks for. Each result reaches its callback on the main thread,
 * null when the request failed.
 */
class BluetoothDeviceBiz private constructor() {

    companion object {
        val instanceLazy: BluetoothDeviceBiz by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BluetoothDeviceBiz() }
        val instance: BluetoothDeviceBiz get() = instanceLazy
        fun instance(): BluetoothDeviceBiz = instanceLazy
        fun getBiz(): BluetoothDeviceBiz = instanceLazy
    }

    private fun request(act: Activity, url: String, method: Int, params: List<NameValue<String, String>>,
                        complete: ((NetResultEntity?) -> Unit)?) {
        Observable.fromCallable {
            NetResultEntity.parse(HttpRequester.RequestBuilder(act, url).setMethod(method).setParameters(params).send())
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ complete?.invoke(it) }, { complete?.invoke(null) })
    }

    private fun tapParams(subjectOrder: String?, bookOrder: String?, code: String?) = listOf(
        NameValue("subject_order", subjectOrder ?: ""), NameValue("book_order", bookOrder ?: ""), NameValue("code", code ?: ""))

    fun loadAudioPackList(act: BaseActivity, complete: ((NetResultEntity?) -> Unit)?) {
        request(act, AppConfig.penAudioPacksUrl(), HttpMode.GET, emptyList(), complete)
    }

    /** Keeps the last package list, so the list shows before the next answer arrives. */
    fun saveAudioPackageList(act: Activity, data: JsonElement?) {
        SharedPrefsUtil.putValue(act, "audio_package_list", data?.toString() ?: "")
    }

    /** Binds the pen to the user; force replaces a pen bound before. The user info is reloaded after. */
    fun bindPen(act: BaseActivity, desc: String?, mac: String?, force: Boolean, complete: ((NetResultEntity?) -> Unit)?) {
        request(act, AppConfig.penBindUrl(), HttpMode.POST, listOf(NameValue("desc", desc ?: ""), NameValue("mac", mac ?: ""),
            NameValue("force", if (force) "1" else "0"))) { result ->
            UserBiz.instance.requestUserInfo(act) { complete?.invoke(result) }
        }
    }

    fun unBindPen(act: BaseActivity, complete: ((NetResultEntity?) -> Unit)?) {
        request(act, AppConfig.penUnbindUrl(), HttpMode.POST, emptyList()) { result ->
            UserBiz.instance.requestUserInfo(act) { complete?.invoke(result) }
        }
    }

    fun getReadModeData(act: BaseActivity, subjectOrder: String?, bookOrder: String?, code: String?, complete: ((NetResultEntity?) -> Unit)?) {
        request(act, AppConfig.penReadUrl(), HttpMode.GET, tapParams(subjectOrder, bookOrder, code), complete)
    }

    fun markQuestion(act: BaseActivity, subjectOrder: String?, bookOrder: String?, code: String?, complete: ((NetResultEntity?) -> Unit)?) {
        request(act, AppConfig.penMarkUrl(), HttpMode.POST, tapParams(subjectOrder, bookOrder, code), complete)
    }

    fun getSpeakModeData(act: BaseActivity, subjectOrder: String?, bookOrder: String?, code: String?, complete: ((NetResultEntity?) -> Unit)?) {
        request(act, AppConfig.penSpeakUrl(), HttpMode.GET, tapParams(subjectOrder, bookOrder, code), complete)
    }

    /** A pen answered the scan: its MAC is what the list shows; nothing else to do until the user binds it. */
    fun onDeviceFound(act: BaseActivity) {
        act.hideLoading()
    }

    /** Binds the pen's connection: the pen SDK's instance, which registerBle and the pen screens then use. */
    fun bindDevice(act: BaseActivity) {
        BluetoothPenViewModel.getOrCreateSwApi(act)
    }
}
