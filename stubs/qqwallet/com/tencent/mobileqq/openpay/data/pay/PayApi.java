/*
 * Stand-in for the QQ Wallet open-pay SDK (mqqopenpay, not on a public registry): a plain payment
 * stand-in. Mobile QQ counts as installed, takes the app's order and answers it unpaid (cancelled).
 */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class PayApi extends BaseApi {

    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    @Override
    public boolean checkParams() {
        return super.checkParams() && tokenId != null && nonce != null && bargainorId != null && sig != null;
    }
}
