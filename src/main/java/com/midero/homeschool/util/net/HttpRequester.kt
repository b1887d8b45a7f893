/*
 * Sends the app's HTTP requests along two routes. The companion's J5 calls and the instance's
 * text-returning methods all go through requestJ5, which builds the URL from base and path, fills
 * {name} placeholders, sends through the netlib HttpManger and posts a NetReqCommCheck event for
 * any non-2xx reply. RequestBuilder takes the other route: it starts from buildHeaders, sends
 * through the singleton's shared OkhttpImpl, and posts a DownloadRequest event unless its callback
 * claims the response. j5Server is shared state read by every J5 call that has no explicit base or
 * headers, so it has to be set before those calls.
 */
package com.midero.homeschool.util.net

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.midero.homeschool.eventbus.NetReqCommCheck
import com.midero.homeschool.main.biz.AppConfigManager
import com.midero.homeschool.main.holder.DownloadRequest
import com.midero.homeschool.system.DeviceInfo
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.util.EventBusHelper
import com.midero.toolkit.net.http.HttpResponse
import com.midero.toolkit.net.http.OkhttpImpl
import com.midero.toolkit.query.NameValue
import xyz.talsadex.netlib.KeyValuePair
import xyz.talsadex.netlib.helper.HttpManger
import xyz.talsadex.netlib.http.HttpMode

/**
 * Instance methods return the reply body as text; the companion holds the header builder, the J5
 * configuration and the raw byte-returning calls.
 */
class HttpRequester private constructor() {
    companion object {
        /**
         * The SYNCHRONIZED lazy creates exactly one HttpRequester even when it is first accessed
         * from several threads.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HttpRequester() }

        @JvmStatic
        val instance: HttpRequester
            get() = instanceLazy.value

        /**
         * Builds a new map on every call, so a caller may add to it freely. The session and
         * Authorization headers appear only when the user is logged in and the value is non-empty,
         * and X-Yqj-Channel appears only when a grayscale token exists.
         */
        @Synchronized
        fun buildHeaders(ctx: Context): HashMap<String, String> {
            val headers = hashMapOf<String, String>()
            headers["User-Agent"] = DeviceInfo.instance.getUserAgent(ctx)
            headers["Yqj-User-Agent"] = DeviceInfo.instance.getUserAgent(ctx)
            headers["X-APP-KEY"] = "YOUR_APP_KEY"
            headers["X-WitWork-Product"] = "yqj-app"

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
                headers["X-Yqj-Channel"] = AppConfigManager.instance.getGrayscaleToken()
            }

            headers["YQJ-APP-BUSINESS-AGENT"] = "official"

            return headers
        }

        // J5 (Java) callers: the relative "v5/..." paths go to J5's server, and the raw response
        // of the netlib client is read as text or as an HttpOptMessage.

        /** J5's server address and common headers (ApiConst, ReqHeader): set by HomeSchool. */
        @JvmStatic
        var j5Server: J5Server? = null

        /**
         * With no j5Server set, callers get an empty map, and requestJ5 then sends no headers at
         * all.
         */
        @JvmStatic
        fun getNecessaryHeaders(ctx: Context): HashMap<String, String> = j5Server?.headers(ctx) ?: HashMap()

        /**
         * Null becomes an empty list. Otherwise the list is returned as it is, with its element
         * types unchecked, so a wrong element fails only when it is read.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun createParametersList(ctx: Context, params: List<*>?): List<KeyValuePair<String, String>> =
            (params ?: ArrayList<KeyValuePair<String, String>>()) as List<KeyValuePair<String, String>>

        /**
         * Success needs both a 2xx code and a body, so a 204 with no data counts as not OK.
         */
        @JvmStatic
        fun responseIsOk(response: xyz.talsadex.netlib.http.HttpResponse<ByteArray>?): Boolean =
            response != null && response.code in 200..299 && response.data != null

        /**
         * Passing null headers selects getNecessaryHeaders; the raw response is returned even
         * after a non-2xx NetReqCommCheck has been posted.
         */
        @JvmStatic
        fun postByteSync(ctx: Context, base: String?, path: String, headers: HashMap<String, String>?,
                         pathParams: List<*>?,
                         params: List<*>?): xyz.talsadex.netlib.http.HttpResponse<ByteArray> =
            requestJ5(ctx, HttpMode.POST, base, path, headers, pathParams, params, null)

        @JvmStatic
        fun putByteSync(ctx: Context, base: String?, path: String, headers: HashMap<String, String>?,
                        pathParams: List<*>?,
                        params: List<*>?): xyz.talsadex.netlib.http.HttpResponse<ByteArray> =
            requestJ5(ctx, HttpMode.PUT, base, path, headers, pathParams, params, null)

        /**
         * The body read as {code, error, message, data}; text that is empty or no JSON object
         * gives code -1.
         */
        @JvmStatic
        fun findOptMessage(json: String?): HttpOptMessage {
            val message = HttpOptMessage()
            try {
                val root = if (TextUtils.isEmpty(json)) null else JsonParser().parse(json)
                if (root == null || !root.isJsonObject) {
                    message.code = -1
                    return message
                }
                val obj = root.asJsonObject
                // A missing code leaves the default 0, so an object with neither code nor error
                // reads as success; a non-numeric code throws and ends as -1.
                if (obj.has("code") && obj.get("code").isJsonPrimitive) message.code = obj.get("code").asInt
                if (obj.has("error") && obj.get("error").isJsonPrimitive) message.error = obj.get("error").asString
                if (obj.has("message") && obj.get("message").isJsonPrimitive) message.message = obj.get("message").asString
                // Without a data key the whole object becomes data, so {"code":0,"x":1} gives that
                // object back from getDataStr.
                message.data = if (obj.has("data")) obj.get("data") else root
            } catch (e: Exception) {
                message.code = -1
            }
            return message
        }

        /** Shows the server's error of that body, or that the action succeeded. */
        @JvmStatic
        fun showExecuteResult(ctx: Context, json: String?) {
            val message = findOptMessage(json)
            // An error text wins over the code. The toast is made directly, so this must be called
            // on a thread with a Looper.
            val text = if (message.hasError()) message.error else if (message.isSuccess()) "操作成功" else "操作失败"
            Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show()
        }

        /**
         * Sends one J5 request: base (ApiConst's server when null) + path with its {name}
         * placeholders filled from pathParams. A reply that is not 2xx is posted as a
         * NetReqCommCheck, which the open BaseActivity turns into a prompt or a session expiry.
         */
        private fun requestJ5(ctx: Context, mode: Int, base: String?, path: String?, headers: HashMap<String, String>?,
                              pathParams: List<*>?,
                              params: List<*>?, json: String?): xyz.talsadex.netlib.http.HttpResponse<ByteArray> {
            // base wins over j5Server's address, and when both are missing only the path is left.
            // For example, path "v5/user/{id}" with id=7 becomes "v5/user/7"; every occurrence is
            // replaced, and a null value is replaced by nothing.
            var url = (base ?: j5Server?.baseUrl(ctx) ?: "") + (path ?: "")
            pathParams?.forEach {
                // Each pathParams element must be a KeyValuePair, or the cast throws
                // ClassCastException.
                val pair = it as KeyValuePair<*, *>
                url = url.replace("{" + pair.key + "}", pair.value?.toString() ?: "")
            }
            @Suppress("UNCHECKED_CAST")
            val form = params as List<KeyValuePair<String, String>>?
            val heads = headers ?: getNecessaryHeaders(ctx)
            val manager = HttpManger.getInstance()
            // A non-null json always wins and is POSTed as the body whatever mode says; any mode
            // other than GET, PUT or DELETE falls through to a form POST.
            val response = when {
                json != null -> manager.postSync(url, heads, json)
                mode == HttpMode.GET -> manager.getSync(url, heads, form)
                mode == HttpMode.PUT -> manager.putSync(url, heads, form)
                mode == HttpMode.DELETE -> manager.deleteSync(url, heads, form)
                else -> manager.postSync(url, heads, form)
            }
            response.url = url
            // The event is posted for every non-2xx code, yet the response is still returned, so
            // callers also see the failure.
            if (response.code !in 200..299) {
                val body = response.data?.let { String(it, Charsets.UTF_8) }
                com.midero.appcompatlib.eventbus.EventBusHelper.post(NetReqCommCheck(response.code, body, url))
            }
            return response
        }

        /**
         * An absent body reads as "", which the text-returning methods pass on.
         */
        private fun bodyOf(response: xyz.talsadex.netlib.http.HttpResponse<ByteArray>): String =
            response.data?.let { String(it, Charsets.UTF_8) } ?: ""
    }

    /** Where J5's requests go, and the headers they carry. */
    interface J5Server {
        fun baseUrl(ctx: Context): String

        fun headers(ctx: Context): HashMap<String, String>
    }

    /** A J5 reply read as {code, error, message, data}: code 0 without error is success. */
    class HttpOptMessage {
        @JvmField var code: Int = 0
        @JvmField var error: String? = null
        @JvmField var message: String? = null
        @JvmField var data: JsonElement? = null

        /**
         * Both checks are needed: a reply with code 0 but an error text is a failure here.
         */
        fun isSuccess(): Boolean = code == 0 && TextUtils.isEmpty(error)

        fun hasError(): Boolean = !TextUtils.isEmpty(error)

        /** The data as text: a string as it is, anything else as JSON, nothing as "". */
        fun getDataStr(): String {
            val d = data ?: return ""
            if (d.isJsonNull) return ""
            return if (d.isJsonPrimitive) d.asString else d.toString()
        }
    }

    // J5 requests returning the reply's body as text ("" when nothing came back).

    fun getSync(ctx: Context, path: String?, pathParams: List<*>?,
                params: List<*>?): String = getSync(ctx, null, path, pathParams, params)

    /**
     * Headers are always null on this route, so instance calls carry only getNecessaryHeaders; a
     * null base means j5Server's address.
     */
    fun getSync(ctx: Context, base: String?, path: String?, pathParams: List<*>?,
                params: List<*>?): String =
        bodyOf(requestJ5(ctx, HttpMode.GET, base, path, null, pathParams, params, null))

    fun postSync(ctx: Context, path: String?, pathParams: List<*>?,
                 params: List<*>?): String = postSync(ctx, null, path, pathParams, params)

    /**
     * Unlike getSync, a null params is replaced by an empty form list before sending.
     */
    fun postSync(ctx: Context, base: String?, path: String?, pathParams: List<*>?,
                 params: List<*>?): String =
        bodyOf(requestJ5(ctx, HttpMode.POST, base, path, null, pathParams, params ?: ArrayList<KeyValuePair<String, String>>(), null))

    /**
     * There is no overload with a base, so PUT always goes to j5Server's address.
     */
    fun putSync(ctx: Context, path: String?, pathParams: List<*>?,
                params: List<*>?): String =
        bodyOf(requestJ5(ctx, HttpMode.PUT, null, path, null, pathParams, params ?: ArrayList<KeyValuePair<String, String>>(), null))

    fun deleteSync(ctx: Context, path: String?, pathParams: List<*>?,
                   params: List<*>?): String = deleteSync(ctx, null, path, pathParams, params)

    fun deleteSync(ctx: Context, base: String?, path: String?, pathParams: List<*>?,
                   params: List<*>?): String =
        bodyOf(requestJ5(ctx, HttpMode.DELETE, base, path, null, pathParams, params ?: ArrayList<KeyValuePair<String, String>>(), null))

    /** Posts json as the body. */
    fun jsonPostSync(ctx: Context, base: String?, path: String?, pathParams: List<*>?,
                     json: String?): String =
        bodyOf(requestJ5(ctx, HttpMode.POST, base, path, null, pathParams, null, json ?: ""))

    /**
     * One OkhttpImpl per singleton; every RequestBuilder sends through HttpRequester.instance and
     * so shares it.
     */
    private val okhttp = OkhttpImpl()

    /**
     * A null json becomes "", which keeps jsonPostSync on requestJ5's body branch, so that call is
     * still a POST with an empty body rather than a form.
     */
    private fun executeWithBody(method: Int, url: String, headers: HashMap<String, String>, json: String?): HttpResponse {
        val payload = json ?: ""
        return okhttp.requestJson(method, url, payload, headers)
    }

    private fun executeWithParams(method: Int, url: String, headers: HashMap<String, String>,
                                  parameters: List<NameValue<String, String>>?): HttpResponse {
        val params = parameters ?: ArrayList()
        return okhttp.requestForm(method, url, params, headers)
    }

    /**
     * Return true from onResponse to claim the response and stop send from posting a
     * DownloadRequest event.
     */
    abstract class ResponseCallback {
        abstract fun onResponse(response: HttpResponse): Boolean
    }

    /**
     * Headers are built once at construction, so the login state and tokens are those of that
     * moment. Path parameters and the platform should be set before send, which may be called more
     * than once.
     */
    class RequestBuilder(
        private val context: Context,
        private var url: String
    ) {
        private var parameters: List<NameValue<String, String>>? = null
        private var json: String? = null
        private var headers = HttpRequester.buildHeaders(context)
        private var method = HttpMode.GET
        /**
         * This empty response is what send returns and reports when no network is available,
         * because no request is made then.
         */
        private var response = HttpResponse()

        init {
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
            if (NetworkUtil.isNetworkAvailable(context)) {
                if (json != null) {
                    // JSON goes out as PUT or DELETE when asked for, otherwise as POST;
                    // setMethod(GET) together with setJson sends a POST.
                    val bodyMethod = if (method != HttpMode.PUT && method != HttpMode.DELETE) HttpMode.POST else method
                    response = HttpRequester.instance.executeWithBody(bodyMethod, url, headers, json)
                } else {
                    response = HttpRequester.instance.executeWithParams(method, url, headers, parameters)
                }
            }

            // No callback counts as unhandled, so the DownloadRequest event is then always posted.
            val handled = callback?.onResponse(response) ?: false
            if (!handled) {
                EventBusHelper.post(DownloadRequest(response.getCode(), response, url))
            }
            return response
        }

        fun setPathParams(pathList: List<NameValue<String, String>>): RequestBuilder {
            pathList.forEach {
                // Replaces every occurrence of {name}; placeholders with no matching entry stay in
                // the URL.
                url = url.replace("{" + it.name + "}", it.value)
            }
            return this
        }

        fun setPlatform(platformValue: String): RequestBuilder {
            // Overwrites the value set in init, so the last call wins.
            headers["X-Yqj-Service"] = platformValue
            return this
        }
    }
}
