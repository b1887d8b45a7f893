/*
 * Stand-in for the NetEase Qiyu (Unicorn) customer-service SDK (com.qiyukf.unicorn.api, not served): the user shown to the service.
 */
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
