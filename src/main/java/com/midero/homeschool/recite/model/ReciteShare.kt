/*
 * State shared by the recitation screens, so each sees the same album, text and paragraphs.
 */
package com.midero.homeschool.recite.model

/**
 * 背诵各界面共用的状态：当前专辑、课文列表、当前课文及其位置、选中的段落序号
 */
class ReciteShare {
    var learningListId: String? = null
    var contentId: String? = null
    val reciteList = ArrayList<ReciteBean?>()
    var reciteBean: ReciteBean? = null
    var position: Int = 0
    val partList = ArrayList<Int>()
}
