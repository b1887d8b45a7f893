/*
 * Stand-in for the NetEase Qiyu (Unicorn) customer-service SDK (com.qiyukf.unicorn.api, not served): SDK options.
 */
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public SavePowerConfig savePowerConfig;
    public UICustomization uiCustomization;
}
