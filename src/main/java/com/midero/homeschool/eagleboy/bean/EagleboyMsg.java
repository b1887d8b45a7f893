/*
 * Holds one message as parsed from server JSON with Gson, and converts it to and from the
 * MiddEagleboyMessage database record. That record keeps a few fields as columns and the full JSON
 * in its data field. The class is also Parcelable. optStatus is the read flag: 1 means read, and
 * new records are written with 0.
 */
package com.midero.homeschool.eagleboy.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.midero.db.storer.bean.MiddEagleboyMessage;
import com.midero.homeschool.util.data.GsonHelper;

import java.util.ArrayList;
import java.util.List;

@Keep
public class EagleboyMsg implements Parcelable {
    @Expose
    public int optStatus = 0;
    @SerializedName(value = "id")
    public String id;
    @SerializedName(value = "title")
    public String title;
    @SerializedName(value = "digest")
    public String digest;
    @SerializedName(value = "authorName")
    public String authorName;
    @SerializedName(value = "requestUrl")
    public String requestUrl;
    @SerializedName(value = "createAt")
    public long createAt;
    @SerializedName(value = "category")
    public String category;
    @SerializedName(value = "publishAt")
    public long publishAt;
    @SerializedName(value = "coverUrl")
    public String coverUrl;

    /**
     * Rebuilds the message from the record's stored JSON, then takes optStatus from the record's
     * column, so a read flag updated in the database wins over whatever the JSON held.
     */
    public static EagleboyMsg create(MiddEagleboyMessage src) {
        EagleboyMsg eagleboyMsg = GsonHelper.objectFromData(EagleboyMsg.class, src.data);
        eagleboyMsg.optStatus = src.optStatus;
        return eagleboyMsg;
    }

    public static List<EagleboyMsg> create(String data) {
        if (TextUtils.isEmpty(data)) {
            // Null or empty response text gives null rather than an empty list; the sync task
            // counts that as zero messages.
            return null;
        }
        // Passes result as the key under which the message array is expected in the response.
        return GsonHelper.objectArrayFromData("result", data, new TypeToken<ArrayList<EagleboyMsg>>() {
        });
    }

    public final MiddEagleboyMessage toMiddEagleboyMessage() {
        MiddEagleboyMessage message = new MiddEagleboyMessage();
        message.category = this.category;
        message.createAt = this.createAt;
        message.id = this.id;
        // Always written as 0, whatever this object's optStatus is, so a freshly saved record
        // starts unread.
        message.optStatus = 0;
        message.publishAt = this.publishAt;
        // The whole object goes into data as JSON via toString, which is what
        // create(MiddEagleboyMessage) parses back.
        message.data = this.toString();
        return message;
    }

    @Override
    public String toString() {
        return GsonHelper.toJsonString(this);
    }

    public final boolean isRead() {
        return optStatus == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public EagleboyMsg() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly; optStatus is written last
        // and read last.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.digest);
        dest.writeString(this.authorName);
        dest.writeString(this.requestUrl);
        dest.writeLong(this.createAt);
        dest.writeString(this.category);
        dest.writeLong(this.publishAt);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.optStatus);
    }

    protected EagleboyMsg(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.digest = in.readString();
        this.authorName = in.readString();
        this.requestUrl = in.readString();
        this.createAt = in.readLong();
        this.category = in.readString();
        this.publishAt = in.readLong();
        this.coverUrl = in.readString();
        this.optStatus = in.readInt();
    }

    public static final Parcelable.Creator<EagleboyMsg> CREATOR = new Parcelable.Creator<EagleboyMsg>() {
        @Override
        public EagleboyMsg createFromParcel(Parcel source) {
            return new EagleboyMsg(source);
        }

        @Override
        public EagleboyMsg[] newArray(int size) {
            return new EagleboyMsg[size];
        }
    };
}
