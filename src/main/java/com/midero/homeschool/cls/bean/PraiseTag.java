/*
 * Parcelable Gson model of a praise tag category and its tag strings. A static helper extracts a
 * list of these from a JSON response, and the Parcel pair carries single instances between
 * components.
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
public class PraiseTag implements Parcelable {
    /**
     * tag_type : 表现
     * tag_list : ["表现","qqq"]
     */

    @SerializedName("tag_type")
    public String tagType;
    @SerializedName("tag_list")
    public List<String> tagList;

    /**
     * Reads the value under key end of the JSON object in str as text and lets Gson build an
     * ArrayList of PraiseTag from it. A JSONException from bad input or a missing key prints its
     * trace and returns a new empty list.
     */
    public static List<PraiseTag> arrayPraiseTagFromData(String str, String end) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<PraiseTag>>() {
            }.getType();
            return new Gson().fromJson(jsonObject.getString(end), listType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<PraiseTag>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PraiseTag() {
    }

    protected PraiseTag(Parcel in) {
        tagType = in.readString();
        // createStringArrayList pairs with writeStringList, so a null list written out comes back
        // null; this read must follow tagType, as it is written.
        tagList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tagType);
        dest.writeStringList(this.tagList);
    }

    public static final Parcelable.Creator<PraiseTag> CREATOR = new Parcelable.Creator<PraiseTag>() {
        @Override
        public PraiseTag createFromParcel(Parcel source) {
            return new PraiseTag(source);
        }

        @Override
        public PraiseTag[] newArray(int size) {
            return new PraiseTag[size];
        }
    };
}
