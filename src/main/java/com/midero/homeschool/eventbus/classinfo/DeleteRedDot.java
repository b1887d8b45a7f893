/*
 * Event carrying the ClassListItemBean whose red dot is being removed.
 */
package com.midero.homeschool.eventbus.classinfo;

import com.midero.homeschool.main.bean.ClassListItemBean;

/**
 * 删除班级的红点时取消监听消息的方法
 */
public class DeleteRedDot {
    public ClassListItemBean itemBean;

    public DeleteRedDot(ClassListItemBean itemBean){
        this.itemBean = itemBean;
    }
}
