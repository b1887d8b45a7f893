/*
 * Carries the online book bean whose usage history changed, stored as given by the constructor.
 */
package com.midero.homeschool.eventbus.resbox;

import com.midero.homeschool.resourcebox.bean.OnlineBookBean;

/**
 * 书历史改变了
 */

public class BookUseHistoryChanged {
    public OnlineBookBean bookBean;

    public BookUseHistoryChanged(OnlineBookBean bookBean) {
        this.bookBean = bookBean;
    }
}
