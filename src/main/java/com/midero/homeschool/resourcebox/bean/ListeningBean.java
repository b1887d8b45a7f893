/*
 * Describes one listening item (url, a pop flag, player type, book name, cover, publisher and
 * extra info), read from JSON by Gson and carried as a Parcelable. arrayListeningBeanFromData
 * pulls a list of these out of one key of a JSON object. The Parcel constructor and writeToParcel
 * keep the fields in one shared order.
 */
package com.midero.homeschool.resourcebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListeningBean implements Parcelable {

  @SerializedName("url")
  public String url;
  @SerializedName("isPop")
  public boolean isPop;
  @SerializedName("playerType")
  public String playerType;
  @SerializedName("bookName")
  public String bookName;
  @SerializedName("coverUrl")
  public String coverUrl;
  @SerializedName("publisher")
  public String publisher;
  @SerializedName("extendInfo")
  public String extendInfo;



  /**
   * Private, so code outside this class cannot build an empty bean. Gson can still call it by
   * reflection when building beans from JSON.
   */
  private ListeningBean() {
  }

  protected ListeningBean(Parcel in) {
    url = in.readString();
    // The boolean travels as one byte, matching writeToParcel, where true is 1 and false is 0.
    isPop = in.readByte() != 0;
    playerType = in.readString();
    bookName = in.readString();
    coverUrl = in.readString();
    publisher = in.readString();
    extendInfo = in.readString();
  }

  /**
   * Parses str as a JSON object, takes the value under key as text, and lets Gson turn it into a
   * list of beans. For example, {"items":[{"url":"a","isPop":true}]} with key "items" gives one
   * bean with url "a", isPop true and the other fields null. A malformed str, a missing key or a
   * value that is not a list of objects is caught, and the method returns a new empty list.
   */
  public static List<ListeningBean> arrayListeningBeanFromData(String str, String key) {
    try {
      JSONObject jsonObject = new JSONObject(str);
      Type listType = new TypeToken<ArrayList<ListeningBean>>() {
      }.getType();
      // getString throws JSONException when the key is absent. An array value is returned as its
      // JSON text, which Gson then parses.
      List<ListeningBean> list = new Gson().fromJson(jsonObject.getString(key), listType);
      // Gson yields null for a JSON null value, so this check makes the method fall through to the
      // empty list instead of returning null.
      if (list != null) {
        return list;
      }
    } catch (JSONException | JsonParseException e) {
      e.printStackTrace();
    }

    return new ArrayList<>();
  }

  public static final Creator<ListeningBean> CREATOR = new Creator<ListeningBean>() {
    @Override
    public ListeningBean createFromParcel(Parcel in) {
      return new ListeningBean(in);
    }

    @Override
    public ListeningBean[] newArray(int size) {
      return new ListeningBean[size];
    }
  };


  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(url);
    dest.writeByte((byte) (isPop ? 1 : 0));
    dest.writeString(playerType);
    dest.writeString(bookName);
    dest.writeString(coverUrl);
    dest.writeString(publisher);
    dest.writeString(extendInfo);
  }

  @Override public int describeContents() {
    return 0;
  }
}
