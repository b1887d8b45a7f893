/*
 * Gson model for one homework entry: a book's id, name, cover, publisher and catalogue nodes, plus
 * the sending user, a use time and the topic ids already present. The not_user and
 * in_review_book_topic_ids values stay as raw JsonObject, so their shape is not checked here.
 */
package com.midero.homeschool.resourcebox.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.midero.homeschool.cls.bean.PostAttachment;

import java.util.ArrayList;

/**
 * 作业
 */

public class HomeworkBean {

  @SerializedName("book_id")
  public String bookId;

  @SerializedName("book_name")
  public String bookName;

  @SerializedName("book_portrait")
  public String bookPortrait;

  @SerializedName("book_data")
  public ArrayList<PostAttachment.PublishCatalogueNode> bookData;

  @SerializedName("press")
  public String press;//出版商

  @SerializedName("oid")
  public String oid;

  @SerializedName("user_id")
  public String sendUserId;//发送用户的id

  @SerializedName("not_user")
  public JsonObject notUser;

  @SerializedName("use_time")
  public int useTime;

  @SerializedName("exist_topics")
  public ArrayList<String> existTopics;

  @SerializedName("in_review_book_topic_ids")
  public JsonObject inReviewBookTopicIds;//加入复习列表的信息

}
