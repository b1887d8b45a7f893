/*
 * Stand-in for the NetEase Qiyu (Unicorn) customer-service SDK (com.qiyukf.unicorn.api, not served): power-saving settings.
 */
package com.qiyukf.unicorn.api;

public class SavePowerConfig {
}
