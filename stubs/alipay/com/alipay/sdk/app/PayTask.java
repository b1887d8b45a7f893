/*
 * Stand-in for the Alipay SDK's PayTask (vendor aar, not served): a plain payment stand-in. No
 * Alipay here, so every payment answers "user cancelled" (6001) and the order stays unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
