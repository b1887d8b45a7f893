package com.midero.homeschool.util.net

import android.content.Context
import com.midero.homeschool.main.biz.AppConfigManager
import com.midero.homeschool.main.holder.DownloadRequest
import com.midero.homeschool.system.DeviceInfo
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.util.EventBusHelper
import com.midero.toolkit.net.http.HttpResponse
import com.midero.toolkit.net.http.OkhttpImpl
import com.midero.toolkit.query.NameValue

class HttpRequester private constructor() {
    companion object {
        /**
         * One shared instance, and so one OkhttpImpl, for every thread and request.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HttpRequester() }

        private val instance: HttpRequester
            get() = instanceLazy.value

        /**
         * Each call returns a new map, so a builder's setPlatform never touches another builder's
         * headers.
         */
        @Synchronized
        fun buildHeaders(ctx: Context): HashMap<String, String> {
            val headers = hashMapOf<String, String>()
            headers["User-Agent"] = DeviceInfo.instance.getUserAgent(ctx)
            headers["Yqj-User-Agent"] = DeviceInfo.instance.getUserAgent(ctx)
            headers["X-APP-KEY"] = "YOUR_APP_KEY"
            headers["X-WitWork-Product"] = "yqj-app"

            // Session and Authorization are added only when logged in and non-empty, never sent
            // blank.
            if (UserBiz.getInstance().isLoggedIn) {
                val session = UserBiz.getInstance().sessionId
                val jwtToken = UserBiz.getInstance().jwtToken
                if (!session.isNullOrEmpty()) {
                    headers["YQJ-APP-USER-SESSION-ID"] = session
                }
                if (!jwtToken.isNullOrEmpty()) {
                    headers["Authorization"] = jwtToken
                }
            }

            if (AppConfigManager.instance.hasGrayscaleToken()) {
                headers["X-Yqj-Channel"] = AppConfigManager.instance.grayscaleToken
            }

            headers["YQJ-APP-BUSINESS-AGENT"] = "official"

            return headers
        }
    }

    private val okhttp = OkhttpImpl()

    private fun executeWithBody(method: Int, url: String, headers: HashMap<String, String>, json: String?): HttpResponse {
        val payload = json ?: ""
        return okhttp.requestJson(method, url, payload, headers)
    }

    private fun executeWithParams(method: Int, url: String, headers: HashMap<String, String>,
                                  parameters: List<NameValue<String, String>>?): HttpResponse {
        // Null parameters are sent as an empty form.
        val params = parameters ?: ArrayList()
        return okhttp.requestForm(method, url, params, headers)
    }

    abstract class ResponseCallback {
        /**
         * Return true when the response is handled, which suppresses the DownloadRequest event.
         */
        abstract fun onResponse(response: HttpResponse): Boolean
    }

    class RequestBuilder(
        private val context: Context,
        private var url: String
    ) {
        private var parameters: List<NameValue<String, String>>? = null
        private var json: String? = null
        private var headers = HttpRequester.buildHeaders(context)
        private var method = 1
        private var response = HttpResponse()

        init {
            // Every request starts with service "appapi"; call setPlatform afterwards to change
            // it.
            setPlatform("appapi")
        }

        fun setParameters(parameters: List<NameValue<String, String>>): RequestBuilder {
            this.parameters = parameters
            return this
        }

        fun setJson(json: String): RequestBuilder {
            this.json = json
            return this
        }

        fun setMethod(method: Int): RequestBuilder {
            this.method = method
            return this
        }

        fun send(callback: ResponseCallback? = null): HttpResponse {
            // With no network nothing is sent and the default empty HttpResponse still goes to the
            // callback and event bus.
            if (NetworkHelper.isNetworkAvailable(context)) {
                // A JSON body wins; parameters are ignored whenever json is set.
                if (json != null) {
                    // a JSON body keeps method 2 or 4, any other method is sent as 3
                    val bodyMethod = if (method != 2 && method != 4) 3 else method
                    response = HttpRequester.instance.executeWithBody(bodyMethod, url, headers, json)
                } else {
                    response = HttpRequester.instance.executeWithParams(method, url, headers, parameters)
                }
            }

            // No callback, or one returning false, posts a DownloadRequest carrying the response
            // code and url.
            val handled = callback?.onResponse(response) ?: false
            if (!handled) {
                EventBusHelper.post(DownloadRequest(response.code, response, url))
            }
            return response
        }

        fun setPathParams(pathList: List<NameValue<String, String>>): RequestBuilder {
            pathList.forEach {
                // Replaces every "{name}" occurrence, e.g. "/user/{id}" with id=7 becomes
                // "/user/7"; unmatched placeholders stay in the url.
                url = url.replace("{" + it.name + "}", it.value)
            }
            return this
        }

        fun setPlatform(platformValue: String): RequestBuilder {
            headers["X-Yqj-Service"] = platformValue
            return this
        }
    }
}
