/*
 * Gson body sent when a practice is submitted. It holds the total used time and, for each
 * equation, its items with the user's answer.
 */
package com.midero.homeschool.oralcalculation.model

import com.google.gson.annotations.SerializedName

class OcPracticeCommitInfo {
    @SerializedName("usedTime")
    var usedTime                            = 0
    @SerializedName("equations")
    var equations                           = ArrayList<Equation>()
    
    class Equation {
        @SerializedName("items")
        var items                           = ArrayList<DataBean>()
        
        class DataBean {
            @SerializedName("isBlank")
            var isBlank                     = false
            @SerializedName("type")
            var type: String?               = null
            @SerializedName("value")
            var value:String?               = null
            // Defaults to an empty string rather than null, so an item with no answer still
            // serializes a value.
            @SerializedName("userAnswer")
            var userAnswer                  = ""//用户答案

        }
    }
}
