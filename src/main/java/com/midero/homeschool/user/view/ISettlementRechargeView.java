package com.midero.homeschool.user.view;

import com.midero.homeschool.user.bean.PaymentMethodBean;

/**
 * 充值接口
 */
public interface ISettlementRechargeView {

    /**
     * 跳转到充值页面进行充值
     *
     * @param methodId 选择的支付方式的id
     * @param payMoney 充值的金额
     */
    public void recharge(@PaymentMethodBean.PaymentMethodId int methodId, int payMoney);
}
