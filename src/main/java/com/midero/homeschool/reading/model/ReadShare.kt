/*
 * State shared by the reading screens: album, texts, current text and index, and a result waiting
 * to be uploaded.
 */
package com.midero.homeschool.reading.model

/**
 * 朗读各界面共用的状态：当前专辑、文本列表、当前文本及其位置
 */
class ReadShare {
    var learningListId: String? = null
    var contentId: String? = null
    val readList = ArrayList<ReadBean?>()
    var readBean: ReadBean? = null
    var position: Int = 0
    /** 刚读完的评测结果，交给结果页上传 */
    var userReadResult: ReadResultBean? = null
}
