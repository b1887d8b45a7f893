/*
 * Holds one export request (owner id and name, a review book name, the exporter's name, a
 * destination mail address and a set of topic ids), read from JSON by Gson and passed between
 * Android components as a Parcelable. On reading, Gson fills each field from its main key or from
 * any listed alternate key. On writing, Gson uses the main key. The Parcel constructor and
 * writeToParcel copy the same six fields in one fixed order.
 */
package com.midero.homeschool.resourcebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ExportRequestBean implements Parcelable {

  public ExportRequestBean() {

  }

  @SerializedName(value = "student_id", alternate = {"studentId", "ownerId"})
  public String ownerId;

  @SerializedName(value = "student_name", alternate = {"name", "studentName"})
  public String ownerName;

  @SerializedName(value = "review_book_name", alternate = {"project_book_name", "reviewBookName"})
  public String reviewBookName;

  @SerializedName(value = "send_user_name", alternate = {"exporterName", "exporter_name"})
  public String exporterName;

  @SerializedName(value = "mail", alternate = {"email", "mail_address"})
  public String toEmail;

  @SerializedName(value = "topic_ids", alternate = {"topicItemIds", "topic_item_ids"})
  public String[] topicItemId;


  /**
   * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field on
   * only one side shifts every later value. A null topic array written by writeStringArray comes
   * back as null.
   */
  protected ExportRequestBean(Parcel in) {
    ownerId = in.readString();
    ownerName = in.readString();
    reviewBookName = in.readString();
    exporterName = in.readString();
    toEmail = in.readString();
    topicItemId = in.createStringArray();
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(ownerId);
    dest.writeString(ownerName);
    dest.writeString(reviewBookName);
    dest.writeString(exporterName);
    dest.writeString(toEmail);
    dest.writeStringArray(topicItemId);
  }

  @Override public int describeContents() {
    return 0;
  }

  public static final Creator<ExportRequestBean> CREATOR = new Creator<ExportRequestBean>() {
    @Override public ExportRequestBean createFromParcel(Parcel in) {
      return new ExportRequestBean(in);
    }

    @Override public ExportRequestBean[] newArray(int size) {
      return new ExportRequestBean[size];
    }
  };
}
