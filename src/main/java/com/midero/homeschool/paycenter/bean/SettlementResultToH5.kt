/*
 * Gson payload carrying a single paySuccess flag, which defaults to false.
 */
package com.midero.homeschool.paycenter.bean

import com.google.gson.annotations.SerializedName

class SettlementResultToH5 (
    @SerializedName("paySuccess")
    var paySuccess: Boolean = false
)
