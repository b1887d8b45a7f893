package com.midero.homeschool.paycenter.bean

/**
 * The prepaid order the server opened. completed: the coins paid it all; else price less maxCoins
 * (in cents) is left to pay through a payment channel under orderUUId.
 */
class PreSettlementInfo {
    var orderUUId: String? = null
    var completed: Boolean = false
    var type: Int = 0
    var price: Int = 0
    var maxCoins: Int = 0
    var cardBagId: Int = 0
    var fromPlatform: Int = 0
}
