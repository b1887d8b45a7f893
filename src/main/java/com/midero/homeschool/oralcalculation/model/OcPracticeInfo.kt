/*
 * Gson model of a practice's equations. Each equation also carries a local inputAnswer that has no
 * serialized name, and derives the keyboard type from its items.
 */
package com.midero.homeschool.oralcalculation.model

import com.google.gson.annotations.SerializedName
import com.midero.toolkit.util.annotation.FieldAnnotation

class OcPracticeInfo {
    @SerializedName("equations")
    var equations: List<Equation>?          = null
    
    companion object {
        
    }
    class Equation {
        @SerializedName("items")
        var items: List<DataBean>?          = null
        @SerializedName("symbolLevel")
        var symbolLevel                     = 0
        @FieldAnnotation
        var inputAnswer                     = ""

        /**
         * Returns 0 when any blank item has type "number" or "result". Otherwise it returns 2 when
         * symbolLevel is 0, else 1. For example, symbolLevel 3 with no such blank gives 1. Null
         * items give the default.
         */
        val keyboardType:Int get() {
            val defaultType = if(this.symbolLevel == 0) 2 else 1
            val itemsLocal = items?:return defaultType
            for (item in itemsLocal) {
                if (item.isBlank && (item.type == "number" || item.type == "result")) {
                    return 0
                }
            }
            return defaultType
        }
        class DataBean {
            @SerializedName("isBlank")
            var isBlank                     = false
            @SerializedName("type")
            var type: String?               = null
            @SerializedName("value")
            var value: String?              = null
        }
    }
}
