/*
 * Row model pairing an int type and a title with a BookDirectoryBean.Topic. playStatus is public
 * and mutable and starts at PlayStatus.PS_STOP.
 */
package com.midero.homeschool.resourcebox.bean;

public class ResBookTitleItemBean {
    public ResBookTitleItemBean(){

    }
    public ResBookTitleItemBean(int type, String titleName, BookDirectoryBean.Topic topic){
        this.type=type;
        this.titleName=titleName;
        this.topic=topic;
    }
    public int type;
    public String titleName;
    public BookDirectoryBean.Topic topic;
    public int playStatus = PlayStatus.PS_STOP;
}
