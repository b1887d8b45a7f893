/*
 * Describes one online book as Gson reads it from JSON (id, cover and title, catalogue, analysis
 * and audio flags, category, online state, sales pack types and sales points) and carries it
 * between Android components as a Parcelable. The nested BasicInfoBean and SalesPoints are
 * Parcelables of their own, written inside the outer parcel. Equality and hashing follow the id
 * alone, toString gives a JSON form, and the constants at the end name the online-state, category
 * and sales pack codes.
 */
package com.midero.homeschool.resourcebox.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.midero.homeschool.util.annotate.ObjectFieldExclude;
import com.midero.homeschool.util.data.GsonHelper;

import java.util.ArrayList;

@Keep
public class OnlineBookBean implements Parcelable {
  @SerializedName("_id")
  public String id;
  @SerializedName("hasCatalog")
  public boolean hasCatalog;
  @SerializedName("psn")
  public String psn;
  @SerializedName("basicInfo")
  public BasicInfoBean basicInfo;
  @SerializedName("hasAnalysis")
  public boolean hasAnalysis;
  @SerializedName("hasAudio")
  public boolean hasAudio;
  @SerializedName("categoryType")
  public int categoryType;
  @SerializedName("virtualCatalog")
  public String virtualCatalog;
  @SerializedName("online")
  public int online;
  @SerializedName("onlineTip")
  public int onlineTip;
  @SerializedName("salesPackTypesList")
  public ArrayList<String> salesPackTypesList;
  @SerializedName("salesPoints")
  public ArrayList<SalesPoints> salesPoints;
  @SerializedName("resourceType")
  public int resourceType;

  @Expose
  @ObjectFieldExclude
  public long appUserReadTime;//发布时自定义 发布历史到H5后 H5返回的时间戳

  @Expose
  @ObjectFieldExclude
  public String historyUrl;//发布后 缓存

  /**
   * Two books are equal when their ids match, whatever their other fields hold. With hashCode also
   * built from id alone, sets and map keys treat same-id books as one.
   */
  @Override public boolean equals(Object obj) {
    if (null != obj && obj instanceof OnlineBookBean) {
      return ((OnlineBookBean) obj).id.equals(id);
    }
    // Falls back to Object identity, which gives false for null and for any object that is not an
    // OnlineBookBean.
    return super.equals(obj);
  }

  @Override public int hashCode() {
    return id == null ? 0 : id.hashCode();
  }

  @Override
  public String toString() {
      return GsonHelper.toJsonString(this);
  }

  public OnlineBookBean() {
  }

  /**
   * Reads in the same order writeToParcel writes: id, flags and psn, then the nested basic info,
   * category, virtual catalogue, online codes, both lists, resource type, and finally the two
   * cached fields.
   */
  protected OnlineBookBean(Parcel in) {
    id = in.readString();
    hasCatalog = in.readByte() != 0;
    psn = in.readString();
    // writeParcelable records the concrete class name, so reading needs a class loader that can
    // find BasicInfoBean. A null basicInfo round-trips as null.
    basicInfo = in.readParcelable(BasicInfoBean.class.getClassLoader());
    hasAnalysis = in.readByte() != 0;
    hasAudio = in.readByte() != 0;
    categoryType = in.readInt();
    virtualCatalog = in.readString();
    online= in.readInt();
    onlineTip=in.readInt();
    salesPackTypesList=in.createStringArrayList();
    // Pairs with writeTypedList and rebuilds each element through SalesPoints.CREATOR. A null list
    // stays null after the round trip.
    salesPoints=in.createTypedArrayList(SalesPoints.CREATOR);
    resourceType=in.readInt();
    appUserReadTime = in.readLong();
    historyUrl = in.readString();
  }

  public static final Creator<OnlineBookBean> CREATOR = new Creator<OnlineBookBean>() {
    @Override
    public OnlineBookBean createFromParcel(Parcel in) {
      return new OnlineBookBean(in);
    }

    @Override
    public OnlineBookBean[] newArray(int size) {
      return new OnlineBookBean[size];
    }
  };

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeByte((byte) (hasCatalog ? 0x01 : 0x00));
    dest.writeString(psn);
    dest.writeParcelable(basicInfo, flags);
    dest.writeByte((byte) (hasAnalysis ? 0x01 : 0x00));
    dest.writeByte((byte) (hasAudio ? 0x01 : 0x00));
    dest.writeInt(categoryType);
    dest.writeString(virtualCatalog);
    dest.writeInt(online);
    dest.writeInt(onlineTip);
    dest.writeStringList(salesPackTypesList);
    dest.writeTypedList(salesPoints);
    dest.writeInt(resourceType);
    dest.writeLong(appUserReadTime);
    dest.writeString(historyUrl);
  }

  public static class SalesPoints implements Parcelable {
    @SerializedName("name")
    public String name;

    public SalesPoints() {
    }

    protected SalesPoints(Parcel in) {
      name = in.readString();
    }

    public static final Creator<SalesPoints> CREATOR = new Creator<SalesPoints>() {
      @Override
      public SalesPoints createFromParcel(Parcel in) {
        return new SalesPoints(in);
      }

      @Override
      public SalesPoints[] newArray(int size) {
        return new SalesPoints[size];
      }
    };

    @Override public int describeContents() {
      return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(name);
    }
  }

  /**
   * The JSON key coverUrl fills the cover field. The parcel order, cover then title, must match on
   * both sides.
   */
  public static class BasicInfoBean implements Parcelable {
    @SerializedName("coverUrl")
    public String cover;
    @SerializedName("title")
    public String title;

    public BasicInfoBean() {
    }

    protected BasicInfoBean(Parcel in) {
      cover = in.readString();
      title = in.readString();
    }

    public static final Creator<BasicInfoBean> CREATOR = new Creator<BasicInfoBean>() {
      @Override
      public BasicInfoBean createFromParcel(Parcel in) {
        return new BasicInfoBean(in);
      }

      @Override
      public BasicInfoBean[] newArray(int size) {
        return new BasicInfoBean[size];
      }
    };

    @Override public int describeContents() {
      return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(cover);
      dest.writeString(title);
    }
  }

  /**
   * Codes for the online field. OnlineStatus treats only STATUS_ONLINE as online.
   */
  public static final int STATUS_NOT_ONLINE = 0;
  public static final int STATUS_WAIT_ONLINE = 1;
  public static final int STATUS_ONLINE = 2;

  public static final int CATEGORY_TYPE_OTHER = 0;
  public static final int CATEGORY_TYPE_TEACHING = 1;
  public static final int CATEGORY_TYPE_PAPER = 3;

  /**
   * String-valued, matching the String elements of salesPackTypesList. SALESPACKTYPE_PRINT_STR is
   * a word form that sits beside the code "0".
   */
  public static final String SALESPACKTYPE_PRINT = "0";
  public static final String SALESPACKTYPE_PRINT_STR = "print";
  public static final String SALESPACKTYPE_ANSWER = "1";
  public static final String SALESPACKTYPE_ANALYSIS = "2";
  public static final String SALESPACKTYPE_EXAMINATION_PAPER = "3";
  public static final String SALESPACKTYPE_LISTENING = "4";

  public static final int SALESPACKCONTENTTYPE_TEXT = 1;
  public static final int SALESPACKCONTENTTYPE_AUDIO = 2;
  public static final int SALESPACKCONTENTTYPE_VIDEO = 3;
}
