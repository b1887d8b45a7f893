/*
 * Holds a text to read, adding the reader's score, level, likes and other readers to the lesson
 * fields of ReciteBean.
 */
package com.midero.homeschool.reading.model

import com.midero.homeschool.recite.model.ReciteBean

/**
 * 朗读文本：课文的字段（标题、正文、逐句文本、拼音、范读音频）加上朗读成绩和其他读者
 */
class ReadBean : ReciteBean() {
    /** 成绩（评测分数乘以 10），0 表示还没有评分 */
    var score: Int = 0
    var level: Int = 0
    var lastLevel: Int = 0
    var zan: Int = 0
    /** 读过这篇的其他用户头像 */
    var readUsers: List<String>? = null
    var readUsersSize: Int = 0
}
