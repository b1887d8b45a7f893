/*
 * One row of a flat search list. Its type is one of the ITEM_TYPE values, which are distinct bits
 * (1, 2, 4 and 8).
 */
package com.midero.homeschool.resourcebox.bean;

public class OnlineBookSearchItemBean {
  public String categoryId;
  public String categoryName;
  public int count;
  public OnlineBookBean onlineBookBean;
  public int type;
  public static final int ITEM_TYPE_TITLE = 1;
  public static final int ITEM_TYPE_BOOK = 2;
  public static final int ITEM_TYPE_MORE_INFO = 4;
  public static final int ITEM_TYPE_FOOTERINFO = 8;
}
