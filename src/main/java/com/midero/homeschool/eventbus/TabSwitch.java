/*
 * Event naming a tab index plus an untyped data object and an optional Bundle, which stays null
 * with the two-argument constructor.
 */
package com.midero.homeschool.eventbus;

import android.os.Bundle;

/**
 * 切换TAB并执行特定操作的消息
 */
public class TabSwitch {

    public int tabIndex;
    public Object data;
    public Bundle bundle;
    public TabSwitch(int tab,Object data){
        this.tabIndex = tab;
        this.data = data;
    }

    public TabSwitch(int tab,Object data,Bundle bundle){
        this.tabIndex = tab;
        this.data = data;
        this.bundle = bundle;
    }
}
