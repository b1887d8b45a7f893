/*
 * Holds the status code, raw body bytes and header map of one HTTP exchange. The code stays 0
 * until setCode is called.
 */
package com.midero.toolkit.net.http

import java.nio.charset.Charset

class HttpResponse {
    private var code = 0
    private var body: ByteArray? = null
    private var headers: HashMap<String, String>? = null

    fun getCode(): Int {
        return code
    }

    fun getBody(): ByteArray? {
        return body
    }

    fun setCode(code: Int) {
        this.code = code
    }

    fun setBody(body: ByteArray?) {
        this.body = body
    }

    fun setHeaders(headers: HashMap<String, String>?) {
        this.headers = headers
    }

    /**
     * Decodes the body as UTF-8 only for 2xx codes; any other code, or a null body, yields an
     * empty string, never null.
     */
    fun getBodyText(): String? {
        return if (body != null && code >= 200 && code < 300) {
            val charset = Charset.forName("UTF-8")
            String((body)!!, charset)
        } else ""
    }

    fun setMessage(message: String?) {}

    fun setUrl(url: String?) {}

    /**
     * Names match case-insensitively, and when several keys match, the last one iterated wins; a
     * null map gives null.
     */
    fun getHeader(headerName: String): String? {
        if (headers != null) {
            var value: String? = null
            for ((key, v) in headers!!) {
                if (key.equals(headerName, ignoreCase = true)) {
                    value = v
                }
            }
            return value
        }
        return null
    }
}
