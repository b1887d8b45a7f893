package com.midero.homeschool.util

import android.util.Log

/** Logging and emptiness helpers. */
object EmptyUtil {
    private const val TAG = "homeschool"

    @JvmStatic
    fun log(msg: Any?) { Log.i(TAG, msg.toString()) }

    @JvmStatic
    fun logE(msg: Any?) { Log.e(TAG, msg.toString()) }

    @JvmStatic
    fun logDebug(msg: Any?) { Log.d(TAG, msg.toString()) }

    @JvmStatic
    fun debug(msg: Any?) { Log.d(TAG, msg.toString()) }

    @JvmStatic
    fun d(msg: Any?) { Log.d(TAG, msg.toString()) }

    @JvmStatic
    fun e(tag: String, msg: Any?) { Log.e(tag, msg.toString()) }

    /** logs the text when it is not empty */
    @JvmStatic
    fun runIfNotEmpty(msg: String?) {
        if (!msg.isNullOrEmpty()) Log.d(TAG, msg)
    }

    /** null, an empty text or an empty collection/map/array */
    @JvmStatic
    fun isEmpty(value: Any?): Boolean = when (value) {
        null -> true
        is CharSequence -> value.isEmpty()
        is Collection<*> -> value.isEmpty()
        is Map<*, *> -> value.isEmpty()
        is Array<*> -> value.isEmpty()
        else -> false
    }

    /** runs [block] with the value when it is not null (nor empty) */
    @JvmStatic
    fun <T> doNotEmptyNorNull(value: T?, block: (T) -> Unit) {
        if (value != null && !isEmpty(value)) block(value)
    }
}
