/*
 * Wraps the online book bean to open in a public field set by the constructor.
 */
package com.midero.homeschool.eventbus.resbox;

import com.midero.homeschool.resourcebox.bean.OnlineBookBean;

/**
 *  打开书
 * */

public class HwOpenOnlineBookMessage {
    public OnlineBookBean bookBean;

    public HwOpenOnlineBookMessage(OnlineBookBean bookBean) {
        this.bookBean = bookBean;
    }
}
