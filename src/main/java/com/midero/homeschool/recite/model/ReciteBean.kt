/*
 * Defines the Gson model of one recitation text, with nested media and evaluation records. Each
 * class has a companion function that parses a JSON array string into a list. A TypeToken subclass
 * keeps the generic element type for Gson. Every property is mutable and has a default, which
 * stays in place when its key is missing from the JSON.
 */
package com.midero.homeschool.recite.model

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

open class ReciteBean {

    @SerializedName("reading")
    var reading: List<String>? = null

    @SerializedName("studied")
    var studied: Boolean = false

    @SerializedName("isReading")
    var isReading: Boolean = false

    @SerializedName("status")
    var status: Int = 0

    /**
     * pinyin is kept as a raw JsonElement. Its shape, whether object, array or primitive, is left
     * for the reading code to handle.
     */
    @SerializedName("pinyin")
    var pinyin: JsonElement? = null

    @SerializedName("content")
    var content: String? = null

    /**
     * The JSON key "_id" fills the id property.
     */
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("author")
    var author: String? = null

    @SerializedName("contents")
    var contents: List<String>? = null

    @SerializedName("subject")
    var subject: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("textbookId")
    var textbookId: String? = null

    @SerializedName("textCatalogId")
    var textCatalogId: String? = null

    @SerializedName("recite")
    var recite: String? = null

    @SerializedName("numId")
    var numId: Int = 0

    @SerializedName("media")
    var media: MediaBean? = null

    @SerializedName("evaluate")
    var evaluate: EvaluateBean? = null

    companion object {
        fun arrayReciteBeanFromData(str: String): List<ReciteBean> {

            // The anonymous TypeToken subclass captures List<ReciteBean>. A plain class literal
            // would lose the element type at runtime.
            val listType = object : TypeToken<List<ReciteBean>>() {}.type
            // Malformed JSON makes Gson throw JsonSyntaxException.
            return Gson().fromJson(str, listType)
        }
    }

    class MediaBean {
        @SerializedName("duration")
        var duration: Double = 0.0

        @SerializedName("name")
        var name: String? = null

        @SerializedName("suffix")
        var suffix: String? = null

        @SerializedName("type")
        var type: String? = null

        @SerializedName("url")
        var url: String? = null

        companion object {
            fun arrayMediaBeanFromData(str: String): List<MediaBean> {

                val listType = object : TypeToken<List<MediaBean>>() {}.type
                // This parses in the same way as arrayReciteBeanFromData, with MediaBean as the
                // element type.
                return Gson().fromJson(str, listType)
            }
        }
    }

    class EvaluateBean {
        @SerializedName("historyId")
        var historyId: String? = null

        /**
         * paragraph is a list of integers read straight from the JSON array.
         */
        @SerializedName("paragraph")
        var paragraph: List<Int>? = null

        @SerializedName("recordId")
        var recordId: String? = null

        @SerializedName("result")
        var result: String? = null

        @SerializedName("resultUrl")
        var resultUrl: String? = null

        @SerializedName("usedTime")
        var usedTime: Long = 0

        companion object {
            fun arrayEvaluateBeanFromData(str: String): List<EvaluateBean> {

                val listType = object : TypeToken<List<EvaluateBean>>() {}.type
                // This parses in the same way as the other companions, with EvaluateBean as the
                // element type.
                return Gson().fromJson(str, listType)
            }
        }
    }
}
