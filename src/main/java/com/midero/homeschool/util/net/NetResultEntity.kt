/*
 * Holds a server reply mapped by Gson from {data, code, message, error} and reads it back as a
 * status, as text and as success. parse always returns an entity, an empty one when the response
 * is null or the body does not map. code starts at Integer.MIN_VALUE, so a reply without a code is
 * never a success.
 */
package com.midero.homeschool.util.net

import android.text.TextUtils
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.midero.toolkit.net.http.HttpResponse
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.toJsonString

class NetResultEntity private constructor() {

    @SerializedName("data")
    var data: JsonElement? = null
        private set

    @SerializedName("code")
    var code: Int = Integer.MIN_VALUE
        private set

    @SerializedName("message")
    private var message: String? = null

    @SerializedName("error")
    private var error: JsonElement? = null

    /**
     * Gives Integer.MIN_VALUE when data is missing, is not an object, or has no status or a
     * non-numeric one; the last cases throw and are caught.
     */
    fun getStatus(): Int {
        try {
            val tmp = data?.asJsonObject ?: return Integer.MIN_VALUE;
            return tmp.get("status").asInt;
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return Integer.MIN_VALUE;
    }

    fun getDataAsString(): String {
        val dataCache = this.data
        var dataJson: String = ""
        if (dataCache != null) {
            if (!dataCache.isJsonNull) {
                // A primitive is returned raw, so a data of "abc" gives abc without quotes;
                // objects and arrays come back as JSON, and null as "".
                dataJson = if (dataCache.isJsonPrimitive) {
                    dataCache.asString
                } else {
                    toJsonString(dataCache)
                }
            }
        }

        return dataJson
    }

    /**
     * JvmName keeps these getters from clashing on the JVM with the explicit get... and isSuccess
     * functions.
     */
    val errorMessage: String
        @JvmName("errorMessageValue") get() = getErrorMessage()

    val dataAsString: String
        @JvmName("dataAsStringValue") get() = getDataAsString()

    val isSuccess: Boolean
        @JvmName("isSuccessValue") get() = isSuccess()

    fun getErrorMessage(): String {
        val errorCache = error
        // A present, non-null error field takes priority over message; neither gives "".
        return if (errorCache == null || errorCache.isJsonNull) message ?: ""
        else if (errorCache.isJsonPrimitive) errorCache.asString else toJsonString(errorCache)
    }

    fun hasError(): Boolean {
        return !TextUtils.isEmpty(getErrorMessage())
    }

    /**
     * Only code is checked; an error text does not turn a code 0 reply into a failure.
     */
    fun isSuccess(): Boolean {
        return code == 0
    }

    companion object {
        fun parse(response: HttpResponse?): NetResultEntity {
            if (response == null) {
                return NetResultEntity()
            }
            return GsonHelper.fromJson2(NetResultEntity::class.java, response.getBodyText()) ?: NetResultEntity()
        }
    }
}
