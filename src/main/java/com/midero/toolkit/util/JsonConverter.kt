/*
 * Converts objects to Gson trees and JSON text, and reads typed values out of a JsonObject with a
 * fallback. toJsonString goes through toJsonTree2, which picks one of two Gson setups by
 * skipFiled; both drop fields marked with FieldAnnotation. The JsonConverter object forwards to
 * these top-level functions with @JvmStatic so Java callers get static methods and default
 * arguments.
 */
package com.midero.toolkit.util

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.midero.toolkit.util.annotation.FieldAnnotation

/**
 * The runtime type of defValue picks the conversion: defValue 0 with a member "12" gives 12. A
 * null obj, a missing name or JSON null gives defValue, as does a defValue of any other type such
 * as Short; a member that can't convert throws, since nothing here catches it.
 */
fun <T> getJsonValue(obj: JsonObject?, name: String, defValue: T): T {
    if (obj == null) {
        return defValue
    }
    val value = obj.get(name)
    var result = defValue
    if (value != null) {
        if (value.isJsonNull) {
            return defValue
        }
        if (defValue is String) {
            result = value.asString as T
        } else if (defValue is Int) {
            result = value.asInt as T
        } else if (defValue is Boolean) {
            result = value.asBoolean as T
        } else if (defValue is Double) {
            result = value.asDouble as T
        } else if (defValue is Float) {
            result = value.asFloat as T
        } else if (defValue is Long) {
            result = value.asLong as T
        }
    }
    return result
}

fun toJsonTree2(source: Any?, skipFiled: Boolean = false): JsonElement? {
    if (source == null) {
        return null
    }
    try {
        // With skipFiled true, null fields are left out and strings use Gson's defaults; otherwise
        // serializeNulls keeps null fields and strings go to NullSafeStringAdapter, which writes a
        // null as "".
        val build = if (skipFiled) GsonBuilder().addSerializationExclusionStrategy(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes): Boolean {
                return f.getAnnotation(FieldAnnotation::class.java) != null
            }

            override fun shouldSkipClass(clazz: Class<*>): Boolean {
                return false
            }
        }).create() else GsonBuilder().serializeNulls().addSerializationExclusionStrategy(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes): Boolean {
                return f.getAnnotation(FieldAnnotation::class.java) != null
            }

            override fun shouldSkipClass(clazz: Class<*>): Boolean {
                return false
            }
        }).registerTypeAdapter(String::class.java, GsonHelper.NullSafeStringAdapter()).create()
        // Any exception here is printed and becomes null, which toJsonString turns into "".
        return build.toJsonTree(source)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }

}

fun toJsonString(source: Any?, skipFiled: Boolean = false): String {
    if (source == null) {
        return ""
    }
    // A null source and a failed conversion both give "".
    val json = toJsonTree2(source, skipFiled)
    return if (json == null) "" else json.toString()
}

/** The same conversions under one name, as most callers use them. */
object JsonConverter {
    @JvmStatic
    fun <T> getJsonValue(obj: JsonObject?, name: String, defValue: T): T = com.midero.toolkit.util.getJsonValue(obj, name, defValue)

    @JvmStatic
    @JvmOverloads
    fun toJsonTree2(source: Any?, skipFiled: Boolean = false): JsonElement? = com.midero.toolkit.util.toJsonTree2(source, skipFiled)

    @JvmStatic
    @JvmOverloads
    fun toJsonString(source: Any?, skipFiled: Boolean = false): String = com.midero.toolkit.util.toJsonString(source, skipFiled)

    @JvmStatic
    fun toJsonElement(source: Any?): JsonElement? = toJsonTree2(source)

    /** the element as JSON text; "" for null */
    @JvmStatic
    fun getJsonString(element: JsonElement?): String = element?.toString() ?: ""
}
