/*
 * Holds per-topic flags and a count attached to ResponseToH5, parsed from JSON or passed through a
 * Parcel. arrayTopicInfoFromData reads the array text under a given key and converts it with a
 * plain Gson instance. The Parcelable members encode the three booleans as single bytes.
 */
package com.midero.homeschool.resourcebox.bean.h5;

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
public class TopicInfo implements Parcelable {


    @SerializedName("topic_id")
    public String topic_id;
    @SerializedName("has_reported_to_teacher")
    public boolean has_reported_to_teacher;
    @SerializedName("has_added_to_reviewbook")
    public boolean has_added_to_reviewbook;
    @SerializedName("has_added_to_project_book")
    public boolean has_added_to_project_book;
    @SerializedName("not_user_count")
    public int not_user_count;

    /**
     * Unlike ReviewBook's parser, a missing key or malformed str yields an empty list rather than
     * null. getString throws JSONException for an absent key, and the catch then falls through to
     * the empty rsl.
     */
    public static List<TopicInfo> arrayTopicInfoFromData(String str, String node) {
        List<TopicInfo> rsl = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<TopicInfo>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(jsonObject.getString(node), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rsl;
    }

    public TopicInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.topic_id);
        // Each boolean is stored as one byte, 1 for true and 0 for false, and the Parcel
        // constructor reads any nonzero byte as true.
        dest.writeByte(this.has_reported_to_teacher ? (byte) 1 : (byte) 0);
        dest.writeByte(this.has_added_to_reviewbook ? (byte) 1 : (byte) 0);
        dest.writeByte(this.has_added_to_project_book ? (byte) 1 : (byte) 0);
        dest.writeInt(this.not_user_count);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; a mismatch would shift every later
     * value.
     */
    protected TopicInfo(Parcel in) {
        this.topic_id = in.readString();
        this.has_reported_to_teacher = in.readByte() != 0;
        this.has_added_to_reviewbook = in.readByte() != 0;
        this.has_added_to_project_book = in.readByte() != 0;
        this.not_user_count = in.readInt();
    }

    public static final Parcelable.Creator<TopicInfo> CREATOR = new Parcelable.Creator<TopicInfo>() {
        @Override
        public TopicInfo createFromParcel(Parcel source) {
            return new TopicInfo(source);
        }

        @Override
        public TopicInfo[] newArray(int size) {
            return new TopicInfo[size];
        }
    };
}
