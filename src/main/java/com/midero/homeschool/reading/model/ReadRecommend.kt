package com.midero.homeschool.reading.model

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
    var click: Int = 0
    /** 当前用户已点赞 */
    var isClick: Boolean = false
}
