/*
 * Stand-in for the QQ Wallet open-pay SDK (mqqopenpay, not on a public registry): a plain payment
 * stand-in. Mobile QQ counts as installed, takes the app's order and answers it unpaid (cancelled).
 */
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {

    void onOpenResponse(BaseResponse response);
}
