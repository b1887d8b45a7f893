/*
 * Maps one wrong-book entry from JSON: whether the question was added, how many times it was
 * answered wrong that day, and its subject.
 */
package com.midero.homeschool.main.bean

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

class WrongBookBean {
    @SerializedName("added")
    var added: Boolean = false//false:是否加入到错题本
    @SerializedName("count")
    var count: Int = 0//int: 当天出错次数
    @SerializedName("subject")
    var subject: String? = null

    companion object {

        /**
         * The anonymous TypeToken subclass keeps the List<WrongBookBean> element type at runtime
         * for Gson; malformed JSON makes Gson throw JsonSyntaxException.
         */
        fun arrayWrongBookBeanFromData(str: String): List<WrongBookBean> {
            val listType = object : TypeToken<List<WrongBookBean>>() {

            }.type
            return Gson().fromJson<List<WrongBookBean>>(str, listType)
        }
    }
}
