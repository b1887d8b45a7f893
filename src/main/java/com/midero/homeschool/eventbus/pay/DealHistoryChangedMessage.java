/*
 * Carries a recharge-history bean and a consume-history bean together, and the constructor stores
 * both as given.
 */
package com.midero.homeschool.eventbus.pay;

import com.midero.homeschool.user.bean.ConsumeHistoryBean;
import com.midero.homeschool.user.bean.RechargeHistoryBean;

/**
 *  交易历史改变
 * */

public class DealHistoryChangedMessage {
    public RechargeHistoryBean rechargeHistoryBean;
    public ConsumeHistoryBean consumeHistoryBean;

    /**
     * Neither argument is checked, so either may be stored as null.
     */
    public DealHistoryChangedMessage(RechargeHistoryBean rechargeHistoryBean, ConsumeHistoryBean consumeHistoryBean) {
        this.rechargeHistoryBean = rechargeHistoryBean;
        this.consumeHistoryBean = consumeHistoryBean;
    }
}
