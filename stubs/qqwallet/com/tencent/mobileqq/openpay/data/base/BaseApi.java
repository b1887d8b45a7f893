/*
 * Stand-in for the QQ Wallet open-pay SDK (mqqopenpay, not on a public registry): a plain payment
 * stand-in. Mobile QQ counts as installed, takes the app's order and answers it unpaid (cancelled).
 */
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseApi {

    public String appId;
    public String serialNumber;
    public String callbackScheme;

    public boolean checkParams() {
        return appId != null && !appId.isEmpty() && serialNumber != null && callbackScheme != null;
    }
}
