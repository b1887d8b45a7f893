/*
 * Holds the server's details of a text already read: recording, score, rank level, likes, time
 * used, portraits and whether it can be shared.
 */
package com.midero.homeschool.reading.model

/**
 * 已朗读文本的详情（服务器 "readingInfo"）
 */
class HasReadDetail {
    var readingId: String? = null
    var audioUrl: String? = null
    var city: String? = null
    var level: Int = 0
    var nextExp: Int = 0
    var nextUserPortrait: String? = null
    var userPortrait: String? = null
    var score: Int = 0
    var usedTime: Long = 0L
    var zan: Int = 0
    var canShare: Boolean = false
}
