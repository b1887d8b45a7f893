/*
 * One category of a book search result, with its books under the "products" key.
 * onlineBookListSize returns 0 when that list is missing, and count is kept as sent, with no check
 * against the list size.
 */
package com.midero.homeschool.resourcebox.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OnlineBookSearchBean {

  @SerializedName("categoryId")
  public String categoryId;
  @SerializedName("categoryName")
  public String categoryName;
  @SerializedName("count")
  public int count;

  @SerializedName("products")
  public ArrayList<OnlineBookBean> onlineBookList;

  public int onlineBookListSize() {
    return null == onlineBookList ? 0 : onlineBookList.size();
  }

}
