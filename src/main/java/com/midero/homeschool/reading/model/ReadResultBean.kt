/*
 * Holds one reading's evaluation JSON, recording address and time.
 */
package com.midero.homeschool.reading.model

import com.google.gson.JsonObject

/**
 * 一次朗读的评测结果：评测 JSON、录音地址、用时（毫秒）
 */
class ReadResultBean {
    var result: JsonObject? = null
    var resultUrl: String? = null
    var usedTime: Long = 0L
}
