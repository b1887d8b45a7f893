/*
 * One row of a homework book list, pairing an int row type with a catalogue name, a title and a
 * topic. playStatus is public and mutable and starts at PlayStatus.PS_STOP.
 */
package com.midero.homeschool.resourcebox.bean;

import com.midero.homeschool.cls.bean.PostAttachment;

public class HwBookTitleItemBean {
  public HwBookTitleItemBean(){

  }
  public HwBookTitleItemBean(int type, String catalogueName, String titleName, PostAttachment.PublishTopic topic){
    this.type=type;
    this.catalogueName=catalogueName;
    this.titleName=titleName;
    this.topic=topic;
  }
  public int type;
  public String catalogueName;
  public String titleName;
  public PostAttachment.PublishTopic topic;
  public int playStatus = PlayStatus.PS_STOP;
}
