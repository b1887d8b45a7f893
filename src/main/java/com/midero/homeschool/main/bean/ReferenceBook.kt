package com.midero.homeschool.main.bean

/** A reference book of a textbook edition; [use] marks the one the user studies with. */
class ReferenceBook {
    var _id: String? = null
    var name: String? = null
    var use: Boolean = false
    var basicInfo: TextbookInfo.BasicInfo? = null
}
