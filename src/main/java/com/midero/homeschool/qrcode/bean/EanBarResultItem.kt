/*
 * Holds one scan result row, tagged by type as TYPE_CATEGORY or TYPE_BOOK (the default), with name
 * and book null until set.
 */
package com.midero.homeschool.qrcode.bean

import com.midero.homeschool.resourcebox.bean.OnlineBookBean
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class EanBarResultItem{
    companion object{
        const val TYPE_CATEGORY=0
        const val TYPE_BOOK=1
        @Retention(AnnotationRetention.SOURCE)
        annotation class TYPE
    }
    @Companion.TYPE
    var type=TYPE_BOOK
    var name:String?=null
    var book:OnlineBookBean?=null
}
