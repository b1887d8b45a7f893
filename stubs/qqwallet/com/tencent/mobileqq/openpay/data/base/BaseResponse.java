/*
 * Stand-in for the QQ Wallet open-pay SDK (mqqopenpay, not on a public registry): a plain payment
 * stand-in. Mobile QQ counts as installed, takes the app's order and answers it unpaid (cancelled).
 */
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {

    public int retCode = -1;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
