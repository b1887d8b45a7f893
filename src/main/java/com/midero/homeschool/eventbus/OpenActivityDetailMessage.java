/*
 * Event carrying a list item position and its PublicClassBean, used to open that item's detail
 * page.
 */
package com.midero.homeschool.eventbus;

import com.midero.homeschool.main.bean.PublicClassBean;

/**
 * 进入活动详情进入活动详情详情页面
 */
public class OpenActivityDetailMessage {
    public int itemPosition;
    public PublicClassBean bean;

    public OpenActivityDetailMessage(int postion, PublicClassBean classBean){
        itemPosition = postion;
        bean = classBean;
    }
}
