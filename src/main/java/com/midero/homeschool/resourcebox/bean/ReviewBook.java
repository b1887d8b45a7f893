/*
 * Models one review book record and turns a JSON response into a list of them.
 * arrayReviewBookFromData pulls the JSON array text stored under a caller-chosen key and hands it,
 * with a Gson type token, to GsonHelper, while the @SerializedName keys map JSON fields onto the
 * public fields. The Parcelable members let a ReviewBook travel between Android components. They
 * depend on writeToParcel and the Parcel constructor handling the seven fields in the same order.
 */
package com.midero.homeschool.resourcebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewBook implements Parcelable {
    @SerializedName("oid")
    public String oid;
    @SerializedName("name")
    public String name;
    @SerializedName("last_modify_identity_name")
    public String last_modify_identity_name;
    @SerializedName("topic_number")
    public int topic_number;
    @SerializedName("updated_at")
    public long updated_at;
    @SerializedName("created_at")
    public long created_at;
    @SerializedName("error")
    public String error;


    /**
     * Returns null when the key is absent, because optString then gives an empty string. It also
     * returns null when str is not valid JSON, so callers must check for null rather than for an
     * empty list.
     */
    public static List<ReviewBook> arrayReviewBookFromData(String str, String node) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            String listArray = jsonObject.optString(node);
            if (StringUtil.isNullOrEmpty(listArray)) return null;
            LogUtil.i(listArray);
            // The anonymous TypeToken subclass keeps the generic ArrayList<ReviewBook> type
            // available at runtime, which a plain class literal could not carry.
            return GsonHelper.objectArrayFromData(listArray, new
                    TypeToken<ArrayList<ReviewBook>>() {
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public ReviewBook() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.oid);
        dest.writeString(this.name);
        dest.writeString(this.last_modify_identity_name);
        dest.writeInt(this.topic_number);
        dest.writeLong(this.updated_at);
        dest.writeLong(this.created_at);
        dest.writeString(this.error);
    }

    protected ReviewBook(Parcel in) {
        this.oid = in.readString();
        this.name = in.readString();
        this.last_modify_identity_name = in.readString();
        this.topic_number = in.readInt();
        this.updated_at = in.readLong();
        this.created_at = in.readLong();
        this.error = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ReviewBook> CREATOR = new Parcelable.Creator<ReviewBook>() {
        @Override
        public ReviewBook createFromParcel(Parcel source) {
            return new ReviewBook(source);
        }

        @Override
        public ReviewBook[] newArray(int size) {
            return new ReviewBook[size];
        }
    };
}
