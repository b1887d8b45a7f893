package com.midero.homeschool.paycenter.bean

/**
 * The prepaid order the server opened: its id is what the payment channels pay.
 */
class PreSettlementInfo {
    var orderUUId: String? = null
    var totalPrice: Int = 0
    var payCoins: Int = 0
}
