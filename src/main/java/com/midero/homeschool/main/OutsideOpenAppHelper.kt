package com.midero.homeschool.main

import android.net.Uri
import android.util.Base64
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.main.holder.UriWrapper
import com.midero.homeschool.main.ui.activity.WebViewActivity
import com.midero.homeschool.mediaplayer.activity.PlayMainActivity
import com.midero.homeschool.mediaplayer.activity.VideoPlayerActivity
import com.midero.homeschool.util.EventBusHelper
import org.json.JSONException
import org.json.JSONObject

/**
 * Opens the deep link that started the app (posted by WelcomeActivity as a sticky UriWrapper) once the
 * main screen is up: an http(s) address in the web screen, or a "yiqijiaoweb://<base64 JSON>" link
 * {"type":1|2|3,"data":{...}}: 1 a web page (data.url), 2 an audio (data.productId, data.audioId),
 * 3 a video (data.url).
 */
object OutsideOpenAppHelper {
    const val TYPE_URL = 1
    const val TYPE_PLAY = 2
    const val TYPE_PLAY_VIDEO = 3
    const val SCHEME_YQJ_WEB = "yiqijiaoweb"

    @JvmStatic
    fun tryOpen(activity: BaseActivity) {
        EventBusHelper.withStickyEvent(UriWrapper::class.java) { wrapper ->
            wrapper.uri?.let { open(activity, it) }
        }
    }

    private fun open(activity: BaseActivity, uri: Uri) {
        when (uri.scheme) {
            "http", "https" -> WebViewActivity.startWithUrl(activity, uri.toString())
            SCHEME_YQJ_WEB -> {
                val str = uri.toString()
                val host = uri.host
                if (host.isNullOrEmpty()) return
                val payload = str.substring(str.indexOf(host))
                try {
                    val json = JSONObject(String(Base64.decode(payload, Base64.DEFAULT)))
                    val data = json.optJSONObject("data") ?: return
                    when (json.optInt("type")) {
                        TYPE_URL -> WebViewActivity.startWithUrl(activity, data.optString("url"))
                        TYPE_PLAY -> PlayMainActivity.start(activity, data.optString("productId"), data.optString("audioId"))
                        TYPE_PLAY_VIDEO -> VideoPlayerActivity.startVideoPlayer(activity, data.optString("url"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
