/*
 * Event pairing a tab index with an unread count for that tab's number badge.
 */
package com.midero.homeschool.eventbus;

/**
 * 通知首页TAB栏界面的主动改变未读数量
 */
public class MainTabNumberRedDotMessage {
    // 此消息只通知隐藏或者显示对应TAB的数字红点
    public int tabIndex; // 0...1...2...3...4...
    public int number; // 未读数量

    public MainTabNumberRedDotMessage(int tabIndex, int number) {
        this.tabIndex = tabIndex;
        this.number = number;
    }

}
