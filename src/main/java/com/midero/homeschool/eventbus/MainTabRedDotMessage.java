/*
 * Event pairing a tab index with a flag that shows or hides that tab's red dot.
 */
package com.midero.homeschool.eventbus;

/**
 * 通知做TAB红点的主动改变的通知
 */
public class MainTabRedDotMessage {
    // 此消息只通知隐藏或者显示对应TAB点
    public int tabIndex; // 0...1...2...3...4...
    public boolean isShow; // true--显示...false--不显示...

    public MainTabRedDotMessage(int tabIndex, boolean isShow) {
        this.tabIndex = tabIndex;
        this.isShow = isShow;
    }
}
