/*
 * Two Gson shapes, H5Enter and H5Out. H5Enter carries selected topic ids, a page number and
 * catalogue JSON kept raw as a JsonElement. H5Out holds a returned status string with a topic id
 * and a numId.
 */
package com.midero.homeschool.resourcebox.bean;

import android.support.annotation.Keep;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.midero.homeschool.util.data.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class OnlineTopicPageBean {
  @Keep
  public static class H5Enter{
    @SerializedName("topic_ids")
    public List<String> selTopicIdList;

    @SerializedName("page")
    public int page;

    @SerializedName("catalogs")
    public JsonElement catalogs;

    /**
     * Swaps a null selTopicIdList for an empty list before serialising, so topic_ids comes out as
     * an empty list rather than null. Calling toString therefore changes the object.
     */
    @Override
    public String toString() {
      if (null==selTopicIdList){
        selTopicIdList =new ArrayList<>();
      }
      return GsonHelper.toJsonString(this,true);
    }
  }
  @Keep
  public static class H5Out{
    @SerializedName("status")
    public String selStatus;

    @SerializedName("topic_id")
    public String topicId;

    @SerializedName("numId")
    public String numId;

    public H5Out() {
    }
  }
}
