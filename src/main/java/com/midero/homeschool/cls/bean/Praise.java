/*
 * Parcelable Gson model of one praise entry: a name, a user type code and an HTML-like content
 * string. arrayPraiseFromData pulls a list of these out of a JSON response, and the Parcel
 * constructor with writeToParcel lets instances pass between Android components.
 */
package com.midero.homeschool.cls.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class Praise implements Parcelable {


    /**
     * name : 1111
     * user_type : 1
     * content : <font color ><font color><a herf="http://www.com">by就巴拉巴拉</a></font>！</font>
     */

    @SerializedName("name")
    public String name;
    @SerializedName("user_type")
    public int userType;
    @SerializedName("content")
    public String content;

    /**
     * Parses str as a JSON object and hands the value under key end, as text, to Gson as a list;
     * with end "data" and str {"data":[{"name":"a","user_type":1}]} it yields one Praise.
     * Malformed JSON or a missing key gives an empty list.
     */
    public static List<Praise> arrayPraiseFromData(String str, String end) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<Praise>>() {
            }.getType();
            return new Gson().fromJson(jsonObject.getString(end), listType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<Praise>();
    }

    public Praise() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    protected Praise(Parcel in) {
        name = in.readString();
        userType = in.readInt();
        content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.userType);
        dest.writeString(this.content);
    }

    public static final Parcelable.Creator<Praise> CREATOR = new Parcelable.Creator<Praise>() {
        @Override
        public Praise createFromParcel(Parcel source) {
            return new Praise(source);
        }

        @Override
        public Praise[] newArray(int size) {
            return new Praise[size];
        }
    };
}
