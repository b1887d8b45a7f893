/*
 * Stand-in for the NetEase Qiyu (Unicorn) customer-service SDK (com.qiyukf.unicorn.api, not served): chat screen styling.
 */
package com.qiyukf.unicorn.api;

public class UICustomization {
    public int titleBarStyle;
    public int titleBackgroundResId;
    public int topTipBarTextColor;
    public float topTipBarTextSize;
    public int tipsTextColor;
    public int buttonTextColor;
    public int buttonBackgroundColorList;
}
