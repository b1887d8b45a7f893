/*
 * Gson-mapped scan response splitting matched books into current and previous product lists,
 * either of which may be absent.
 */
package com.midero.homeschool.qrcode.bean

import com.google.gson.annotations.SerializedName
import com.midero.homeschool.resourcebox.bean.OnlineBookBean
import java.util.ArrayList

class EanBarScanResult {
    @SerializedName("currentProducts")
    var currentProducts:ArrayList<OnlineBookBean>?=null
    @SerializedName("previousProducts")
    var previousProducts:ArrayList<OnlineBookBean>?=null

    /**
     * Null lists count as size zero, so this is true when both lists are missing or empty.
     */
    fun isEmpty():Boolean{
        return (currentProducts?.size?:0)+ (previousProducts?.size?:0)==0
    }
}
