/*
 * Declares a callback that reports the chosen payment method id, together with the pre-settlement
 * info selected for it, which may be null.
 */
package com.midero.homeschool.paycenter.ui.view

import com.midero.homeschool.paycenter.bean.PreSettlementInfo
import com.midero.homeschool.user.bean.PaymentMethodBean

interface PaymentMethodView {
    fun onPaymentMethodSelected(@PaymentMethodBean.PaymentMethodId type: Int, selectedPreSettlementInfo: PreSettlementInfo?)
}
