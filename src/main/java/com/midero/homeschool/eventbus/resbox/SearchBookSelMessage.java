/*
 * Wraps one online book bean in a public field set by the constructor.
 */
package com.midero.homeschool.eventbus.resbox;

import com.midero.homeschool.resourcebox.bean.OnlineBookBean;

public class SearchBookSelMessage {
    public OnlineBookBean bookBean;

    public SearchBookSelMessage(OnlineBookBean bookBean) {
        this.bookBean = bookBean;
    }
}
