package com.midero.homeschool.user.view;

/**
 * 支付对话框
 */
public interface ISettlementPaymentMethodView {
    /**
     * 关闭对话框
     */
    public void close();
}
