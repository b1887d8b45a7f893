/*
 * Stand-in for the QQ Wallet open-pay SDK (mqqopenpay, not on a public registry): a plain payment
 * stand-in. Mobile QQ is never installed here, so no payment is made and every order stays unpaid.
 */
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {

    void onOpenResponse(BaseResponse response);
}
