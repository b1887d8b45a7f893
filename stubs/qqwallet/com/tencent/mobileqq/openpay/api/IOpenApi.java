/*
 * Stand-in for the QQ Wallet open-pay SDK (mqqopenpay, not on a public registry): a plain payment
 * stand-in. Mobile QQ counts as installed, takes the app's order and answers it unpaid (cancelled).
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public interface IOpenApi {

    boolean execApi(BaseApi api);

    boolean handleIntent(Intent intent, IOpenApiListener listener);

    boolean isMobileQQInstalled();

    boolean isMobileQQSupportApi(String api);
}
