/*
 * Wraps the directory entry to open, a nested DirBean of the online book directory bean.
 */
package com.midero.homeschool.eventbus.resbox;

import com.midero.homeschool.resourcebox.bean.OnlineBookDirBean;

/**
 * 打开目录
 * */

public class HwOpenDirMessage {
    public OnlineBookDirBean.DirBean dirBean;

    public HwOpenDirMessage(OnlineBookDirBean.DirBean dirBean) {
        this.dirBean = dirBean;
    }
}
