/*
 * Holds one user coin account, stored as passed to the constructor in a public mutable field.
 */
package com.midero.homeschool.eventbus.pay;

import com.midero.homeschool.user.bean.UserCoinAccount;

/**
 * 钱包余额变化通知
 */
public class CoinBalanceChangedMessage {
    public UserCoinAccount userCoinAccount;

    public CoinBalanceChangedMessage(UserCoinAccount userCoinAccount) {
        this.userCoinAccount = userCoinAccount;
    }
}
