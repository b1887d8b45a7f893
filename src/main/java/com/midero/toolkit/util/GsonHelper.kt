/*
 * Turns JSON text or Gson trees into objects and lists, returning null or an empty list instead of
 * throwing when input is missing or malformed. Most readers build a new Gson per call with
 * serializeNulls and StringJsonAdapter, so string fields accept JSON numbers and booleans as text;
 * the reified fromJson uses a plain Gson instead. The field readers first pull one key out with
 * org.json, then pass that text to the list or object reader. NullSafeStringAdapter reads and
 * writes null as an empty string, and StringJsonAdapter writes a null String as one.
 */
package com.midero.toolkit.util

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type

object GsonHelper {
    fun newJsonObject(): JsonObject {
        // Parsing "{}" gives a new empty JsonObject on each call, so callers never share one
        // instance.
        val jsp = JsonParser()
        val json = jsp.parse("{}")
        return  json.asJsonObject
    }

    fun <T> fromJsonTreeList(json: JsonElement?, typeToken: TypeToken<ArrayList<T>>): ArrayList<T>? {
        if (json == null) {
            return null
        }
        val type = typeToken.type
        try {
            // A string field given a JSON object or array makes StringJsonAdapter throw, and the
            // catch turns that into a null result for the whole list, never a partial one.
            val gb = GsonBuilder().serializeNulls().registerTypeAdapter(String::class.java, StringJsonAdapter()).create()
            return gb.fromJson<ArrayList<T>>(json, type)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    fun <T> fromJsonList(str: String?, typeToken: TypeToken<ArrayList<T>>): ArrayList<T>? {
        // Both null and "" return null before any Gson is built.
        if (str.isNullOrEmpty()) {
            return null
        }
        val type = typeToken.type
        try {
            val gb = GsonBuilder().serializeNulls().registerTypeAdapter(String::class.java, StringJsonAdapter()).create()
            return gb.fromJson<ArrayList<T>>(str, type)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun <T> fromJsonFieldList(key: String, str: String?, typeToken: TypeToken<ArrayList<T>>): ArrayList<T>? {
        // Example: str {"items":[1,2]} with key "items" gives the text [1,2] from optString, which
        // fromJsonList parses. A null or empty str, a missing key or unparsable str gives an empty
        // list, but a value fromJsonList can't read gives null.
        if (!str.isNullOrEmpty()) {
            try {
                val jsonObject = JSONObject(str)
                val js = jsonObject.optString(key)
                if (!js.isNullOrEmpty()) {
                    return fromJsonList(js, typeToken)
                }
            } catch (e:JSONException){
                e.printStackTrace()
            }
        }
        return arrayListOf()
    }

    fun <T> fromJsonTree(tClass: Class<T>, json: JsonElement?): T? {
        if (json == null) {
            return null
        }
        try {
            val gb = GsonBuilder().serializeNulls().registerTypeAdapter(String::class.java, StringJsonAdapter()).create()
            return gb.fromJson(json, tClass)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    fun <T> fromJson(tClass: Class<T>, str: String?): T? = fromJson2(tClass, str)

    /** the JSON element as a T (a generic type such as ArrayList<X> included); null for null or a mismatch */
    inline fun <reified T> fromJson(json: JsonElement?): T? {
        if (json == null || json.isJsonNull) return null
        return try {
            // The anonymous TypeToken subclass keeps the full reified type such as
            // ArrayList<Item>; this Gson has no StringJsonAdapter, so strings follow Gson's
            // defaults.
            com.google.gson.Gson().fromJson<T>(json, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun <T> fromTreeList(json: JsonElement?, typeToken: TypeToken<ArrayList<T>>): ArrayList<T>? = fromJsonTreeList(json, typeToken)

    /**
     * Delegates with skipFiled false, so nulls are kept and FieldAnnotation fields are dropped.
     */
    fun toJsonString(source: Any?): String = com.midero.toolkit.util.toJsonString(source)

    fun <T> fromJson2(tClass: Class<T>, str: String?): T? {
        if (str.isNullOrEmpty()) {
            return null
        }
        try {
            val gb = GsonBuilder().serializeNulls().registerTypeAdapter(String::class.java, StringJsonAdapter()).create()
            return gb.fromJson(str, tClass)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun <T> fromJsonField(tClass: Class<T>, str: String?, key: String): T? {
        if (!str.isNullOrEmpty()) {
            try {
                val jsonObject = JSONObject(str)
                // optString gives "" for a missing key, which ends in null; JSON errors are
                // dropped silently and also give null.
                val js = jsonObject.optString(key)
                if (!js.isNullOrEmpty()) {
                    return fromJson2(tClass, js)
                }
            } catch (ignore: JSONException) {

            }
        }
        return null
    }

    internal class NullSafeStringAdapter : TypeAdapter<String>() {

        override fun read(reader: JsonReader): String {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return ""
            }
            return reader.nextString()
        }

        override fun write(writer: JsonWriter, value: String?) {
            if (value == null) {
                writer.value("")
                return
            }
            writer.value(value)
        }
    }

    /**
     * Deserializing takes any JSON primitive as its text, so 42 and true become "42" and "true"; a
     * non-primitive throws IllegalStateException, which the readers above catch.
     */
    internal class StringJsonAdapter : JsonSerializer<String>, JsonDeserializer<String> {

        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): String {
            return json.asJsonPrimitive.asString
        }

        override fun serialize(src: String?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            if (src == null) {
                return JsonPrimitive("")
            }
            return JsonPrimitive(src.toString())
        }

    }
}
