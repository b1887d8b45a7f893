/*
 * Describes one authority entry (goods name, deadline, icon URL, progress and goods id) that Gson
 * parses from JSON and Android passes between components as a Parcelable. listFromData takes the
 * "authority" string out of a JSON object and has GsonHelper turn it into a list. writeToParcel
 * and the Parcel constructor must write and read the fields in the same order.
 */
package com.midero.homeschool.children.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Authority implements Parcelable {
    /**
     * Gson accepts the main name or any alternate key; if more than one is present, the last one
     * read wins.
     */
    @SerializedName(value = "goods_name", alternate = {"goodsName", "goods"})
    public String goods_name;
    @SerializedName(value = "usage_deadline", alternate = {"deadline", "deadline_at"})
    public long usage_deadline;
    @SerializedName(value = "icon_url", alternate = {"icon", "url"})
    public String icon_url;
    @SerializedName(value = "progress", alternate = "Progress")
    public int progress;
    @SerializedName(value = "goods_id", alternate = "id")
    public int goods_id;

    @Override
    public int describeContents() {
        return 0;
    }



    public static List<Authority> listFromData(String data) {
        try {
            JSONObject res = new JSONObject(data);
            // optString gives an empty string when the key is missing, so a missing and an empty
            // authority both return null.
            String authorData = res.optString("authority");
            if (StringUtil.isNullOrEmpty(authorData)) {
                return null;
            }
            List<Authority> authorities = GsonHelper.objectArrayFromData(authorData, (new TypeToken<ArrayList<Authority>>() {
            }));
            return authorities;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goods_name);
        dest.writeLong(this.usage_deadline);
        dest.writeString(this.icon_url);
        dest.writeInt(this.progress);
        dest.writeInt(this.goods_id);
    }

    public Authority() {
    }

    protected Authority(Parcel in) {
        this.goods_name = in.readString();
        this.usage_deadline = in.readLong();
        this.icon_url = in.readString();
        this.progress = in.readInt();
        this.goods_id = in.readInt();
    }

    public static final Creator<Authority> CREATOR = new Creator<Authority>() {
        @Override
        public Authority createFromParcel(Parcel source) {
            return new Authority(source);
        }

        @Override
        public Authority[] newArray(int size) {
            return new Authority[size];
        }
    };
}
