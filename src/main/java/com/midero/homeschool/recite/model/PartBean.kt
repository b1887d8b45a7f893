/*
 * One paragraph offered for recitation, with whether it is picked.
 */
package com.midero.homeschool.recite.model

/**
 * 背诵段落选择项
 */
class PartBean {
    var content: String? = null
    var isSelect: Boolean = false
}
