/*
 * Sends blocking HTTP requests through one OkHttpClient with 30-second connect, read and write
 * timeouts, and wraps each reply in an HttpResponse. Both public methods run the same chain:
 * buildUrl, buildRequestBody, buildRequest, then execute2. Methods are integer codes: 1 is GET, 2
 * PUT, 3 POST, 4 DELETE and 5 PATCH. Every call blocks the calling thread. Exceptions are caught
 * and printed, so a failure before a reply arrives leaves code 0 and no body instead of throwing.
 */
package com.midero.toolkit.net.http

import android.text.TextUtils
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.query.QueryStringBuilder
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.FormBody
import java.io.IOException
import java.util.concurrent.TimeUnit

class OkhttpImpl {
    private val client: OkHttpClient

    companion object {
        private val JSON_MEDIA_TYPE: MediaType? = MediaType.parse("application/json; charset=utf-8")
    }

    init {
        val _build = OkHttpClient.Builder()
        val timeout = 30L
        _build.connectTimeout(timeout, TimeUnit.SECONDS)
        _build.readTimeout(timeout, TimeUnit.SECONDS)
        _build.writeTimeout(timeout, TimeUnit.SECONDS)
        client = _build.build()
    }

    fun requestJson(
        method: Int,
        url: String,
        json: String,
        headers: HashMap<String, String>?
    ): HttpResponse {
        val newUrl = buildUrl(method, url, null)
        // A body is built even for method 1, where buildRequest drops it.
        val body = buildRequestBody(json, null)
        val request = buildRequest(method, newUrl, headers, body)
        return execute2(request)
    }

    fun requestForm(
        method: Int,
        url: String,
        valuePairs: List<NameValue<String, String>>,
        headers: HashMap<String, String>?
    ): HttpResponse {
        // The pairs go into the URL for method 1 only, and into a form body that only methods 2 to
        // 5 send.
        val newUrl = buildUrl(method, url, valuePairs)
        val body = buildRequestBody(null, valuePairs)
        val request = buildRequest(method, newUrl, headers, body)
        return execute2(request)
    }

    private fun buildUrl(method: Int, url: String, nvs: List<NameValue<String, String>>?): String {
        // only method 1 carries the pairs in the query string
        if (method == 1) {
            return url + QueryStringBuilder.toQueryString(nvs)
        }
        return url
    }

    private fun buildRequestBody(body: String?, nvs: List<NameValue<String, String>>?): RequestBody? {
        // A null pair list selects the JSON path, and a null JSON string becomes an empty JSON
        // body.
        if (nvs == null) {
            val body2 = body ?: ""
            return RequestBody.create(JSON_MEDIA_TYPE, body2)
        }
        val builder = FormBody.Builder()
        for (nv in nvs) {
            // Pairs with an empty name are dropped and never added to the form.
            if (TextUtils.isEmpty(nv.name)) {
                continue
            }
            builder.add(nv.name, nv.value)
        }
        val requestBody = builder.build()
        return requestBody
    }

    private fun buildRequest(
        method: Int,
        url: String,
        headers: HashMap<String, String>?,
        body: RequestBody?
    ): Request {
        val builder = Request.Builder()
        // method 1 sends no body, 2 to 5 attach it
        when (method) {
            // Codes outside 1 to 5 call nothing, which leaves the builder's default GET with no
            // body.
            1 -> builder.get()
            2 -> builder.put(body!!)
            3 -> builder.post(body!!)
            // DELETE is the only method here that accepts a null body.
            4 -> builder.delete(body)
            5 -> builder.patch(body!!)
            else -> {
            }
        }
        builder.url(url)
        if (headers != null) {
            for (key in headers.keys) {
                // Null map values are sent as empty headers rather than skipped.
                var value = headers[key]
                if (value == null) {
                    value = ""
                }
                builder.addHeader(key, value)
            }
        }
        val request = builder.build()
        return request
    }

    private fun execute2(request: Request): HttpResponse {
        val httpResponse = HttpResponse()
        try {
            val call = client.newCall(request).execute()
            val code = call.code()
            httpResponse.setCode(code)
            // The !! throws on a null body, and the catch below absorbs it, so the response keeps
            // its code but has no body.
            val respBody = call.body()!!
            // bytes() reads the whole body into memory and closes it.
            httpResponse.setBody(respBody.bytes())
            val message = call.message()
            httpResponse.setMessage(message)
            val headers = call.headers()
            httpResponse.setHeaders(parseHeaders(headers))
            val url = request.url().toString()
            httpResponse.setUrl(url)
        } catch (io: IOException) {
            io.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return httpResponse
    }

    private fun parseHeaders(headers: Headers?): HashMap<String, String> {
        val map = HashMap<String, String>()
        if (headers != null && headers.size() > 0) {
            val names = headers.names()
            if (names != null) {
                for (name in names) {
                    // Headers.get returns the last value for a repeated name, so a multi-valued
                    // header keeps only one value.
                    val value = headers.get(name)
                    map[name] = value ?: ""
                }
            }
        }
        return map
    }
}
