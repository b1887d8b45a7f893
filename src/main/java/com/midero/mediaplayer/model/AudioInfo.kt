/*
 * Holds one audio track's data, with each property bound by @SerializedName to its JSON key, and
 * can be passed around as a Serializable. toString renders the object as JSON through a Gson that
 * keeps null fields and routes String values through StringAdapter, so a null string shows up as
 * an empty string rather than JSON null. The same adapter, when reading, turns a JSON null into
 * "".
 */
package com.midero.mediaplayer.model

import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException
import java.io.Serializable

class AudioInfo : Serializable {
    @SerializedName("duration")
    var duration: Long = 0

    @SerializedName("is_lock")
    var isLock: Boolean = false

    @SerializedName("title")
    var title: String? = null

    @SerializedName("audio_id")
    @JvmField var audioId: String? = null

    @SerializedName("audio_url")
    var audioUrl: String? = null

    @SerializedName("lrc_content")
    var lrcContent: String? = null

    @SerializedName("product_title")
    @JvmField var productTitle: String? = null

    @SerializedName("product_id")
    @JvmField var productId: String? = null

    @SerializedName("topicId")
    var topicId: String? = null

    @SerializedName("catalogId")
    @JvmField var catalogId: String? = null

    override fun toString(): String {
        // A new Gson is built on each call. serializeNulls keeps every key in the output, and
        // StringAdapter decides how the null strings are written.
        return GsonBuilder().serializeNulls()
                .registerTypeAdapter(String::class.java, StringAdapter())
                .create().toJson(this)
    }

    class StringAdapter : TypeAdapter<String>() {
        @Throws(IOException::class)
        override fun read(reader: JsonReader): String {
            // A JSON null is consumed and mapped to "", so reading through this adapter never
            // yields a null String.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return ""
            }
            return reader.nextString()
        }

        @Throws(IOException::class)
        override fun write(writer: JsonWriter, value: String?) {
            // jsonValue writes the two quote characters as raw JSON, so a null becomes "" in the
            // output instead of null.
            if (value == null) {
                writer.jsonValue("\"\"")
                return
            }
            writer.value(value)
        }
    }

    companion object {
        private const val serialVersionUID = 75646543216846L
    }
}
