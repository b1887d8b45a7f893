/*
 * Describes one project book (id, name, topic count, creation and update times, and an error
 * string), read from JSON by Gson and carried as a Parcelable. arrayProjectBookFromData pulls a
 * list of these from one key of a JSON object. The Parcel constructor and writeToParcel share one
 * field order.
 */
package com.midero.homeschool.resourcebox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectBook implements Parcelable {

    @SerializedName("project_book_id")
    public String project_book_id;
    @SerializedName("name")
    public String name;
    @SerializedName("topic_number")
    public int topic_number;
    @SerializedName("created_at")
    public long created_at;
    @SerializedName("updated_at")
    public long updated_at;
    @SerializedName("error")
    public String error;

    protected ProjectBook(Parcel in) {
        project_book_id = in.readString();
        name = in.readString();
        topic_number = in.readInt();
        created_at = in.readLong();
        updated_at = in.readLong();
        error = in.readString();
    }

    /**
     * Parses str, takes the text under key and lets Gson build the list. For example,
     * {"books":[{"project_book_id":"p1","topic_number":3}]} with key "books" gives one book with
     * id p1 and topic_number 3. A missing key gives optString's empty string, for which Gson
     * returns null, so the result can be null as well as an empty list. Only JSONException is
     * caught, so a malformed list value raises Gson's exception to the caller.
     */
    public static List<ProjectBook> arrayProjectBookFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<ProjectBook>>() {
            }.getType();
            return new Gson().fromJson(jsonObject.optString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(project_book_id);
        dest.writeString(name);
        dest.writeInt(topic_number);
        dest.writeLong(created_at);
        dest.writeLong(updated_at);
        dest.writeString(error);
    }

    @Override public int describeContents() {
        return 0;
    }

    public static final Creator<ProjectBook> CREATOR = new Creator<ProjectBook>() {
        @Override public ProjectBook createFromParcel(Parcel in) {
            return new ProjectBook(in);
        }

        @Override public ProjectBook[] newArray(int size) {
            return new ProjectBook[size];
        }
    };
}
