/*
 * Another user's reading with its audio, score, time and likes; the JSON key "isClick" fills
 * click, and isClick reads it back.
 */
package com.midero.homeschool.reading.model

import com.google.gson.annotations.SerializedName

/**
 * 朗读推荐（其他用户的朗读）
 */
class ReadRecommend {
    var id: String? = null
    var userName: String? = null
    var portrait: String? = null
    var audioUrl: String? = null
    var score: Int = 0
    var usedTime: Long = 0L
    var zan: Int = 0
    /** 当前用户已点赞 */
    @SerializedName("isClick")
    var click: Boolean = false
    val isClick: Boolean
        get() = click
}
