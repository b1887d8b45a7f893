package com.midero.homeschool.main.bean

/** A textbook edition offered for a subject and grade (learning/textbooks). */
class TextbookInfo {
    var _id: String? = null
    var basicInfo: BasicInfo? = null

    class BasicInfo {
        var title: String? = null
        var cover: String? = null
        var subject: String? = null
    }
}
