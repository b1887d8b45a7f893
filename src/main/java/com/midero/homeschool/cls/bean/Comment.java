/*
 * Models one comment, mapped from JSON by Gson and passed between Android components as a
 * Parcelable. The static helpers build a single Comment from the object stored under a given key
 * of a JSON string, or a list from the "comments" key. isCreater compares the comment's sender id
 * with the logged-in user that UserBiz returns. writeToParcel and the Parcel constructor handle
 * the same twelve fields in the same order, and the nested MetaDataBean is written as its own
 * Parcelable.
 */
package com.midero.homeschool.cls.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.GsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class Comment implements Parcelable {

    /**
     * Rebuilds a Comment through the protected Parcel constructor, which reads the fields in the
     * order writeToParcel wrote them.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    @SerializedName("from_user_name")
    public String fromUserName;
    @SerializedName("content")
    public String content;
    @SerializedName("to_user_name")
    public String toUserName;
    @SerializedName("comment_type")
    public int commentType;
    @SerializedName("meta_data")
    public MetaDataBean metaData;
    @SerializedName("oid")
    public String oid;
    @SerializedName("from_user_id")
    public String fromUserId;
    @SerializedName("from_student_id")
    public String fromStudentId;
    @SerializedName("to_user_id")
    public String toUserId;
    @SerializedName("to_student_id")
    public String toStudentId;
    @SerializedName("created_at")
    public long createdAt;
    @SerializedName("message_id")
    public String messageId;

    /**
     * Returns false when nobody is logged in. Otherwise it returns whatever isSamePerson reports
     * for fromUserId, so a comment is treated as the user's own only when the sender id matches.
     */
    public boolean isCreater(Context context) {
        User loginUser = UserBiz.getInstance().getLoginUser(context);
        if ((loginUser != null) && (loginUser.isSamePerson(this.fromUserId))) {
            return true;
        }
        return false;
    }

    /**
     * The outer JSON is parsed only to pull out the string under key, which Gson then maps onto
     * Comment. getString throws when the key is missing, so a missing key and malformed outer JSON
     * both end in the catch and return null.
     */
    public static Comment objectFromData(String json, String key) {
        try {
            return new Gson().fromJson(new JSONObject(json).getString(key), Comment.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * There are three outcomes. An empty or null json returns null, unparsable outer JSON returns
     * an empty list, and anything else returns whatever GsonHelper produces from the "comments"
     * value. optString yields "" rather than throwing when the key is absent.
     */
    public static List<Comment> arrayCommentFromData(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            List<Comment> retComments = GsonHelper.objectArrayFromData(new JSONObject(json).optString("comments"), new TypeToken<ArrayList<Comment>>() {
            });
            return retComments;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public Comment() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is a contract with the Parcel constructor below. Adding, removing
     * or reordering a field on one side only shifts every later read onto the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fromUserName);
        dest.writeString(this.content);
        dest.writeString(this.toUserName);
        dest.writeInt(this.commentType);
        // A null metaData survives the round trip, because writeParcelable records null and
        // readParcelable returns null for it.
        dest.writeParcelable(this.metaData, flags);
        dest.writeString(this.oid);
        dest.writeString(this.fromUserId);
        dest.writeString(this.fromStudentId);
        dest.writeString(this.toUserId);
        dest.writeString(this.toStudentId);
        dest.writeLong(this.createdAt);
        dest.writeString(this.messageId);
    }

    protected Comment(Parcel in) {
        this.fromUserName = in.readString();
        this.content = in.readString();
        this.toUserName = in.readString();
        this.commentType = in.readInt();
        this.metaData = in.readParcelable(MetaDataBean.class.getClassLoader());
        this.oid = in.readString();
        this.fromUserId = in.readString();
        this.fromStudentId = in.readString();
        this.toUserId = in.readString();
        this.toStudentId = in.readString();
        this.createdAt = in.readLong();
        this.messageId = in.readString();
    }

    /**
     * Carries the "meta_data" object of a comment, which here holds only a confirm message id. It
     * is Parcelable so that Comment can write it with writeParcelable.
     */
    public static class MetaDataBean implements Parcelable {

        public static final Creator<MetaDataBean> CREATOR = new Creator<MetaDataBean>() {
            @Override
            public MetaDataBean createFromParcel(Parcel source) {
                return new MetaDataBean(source);
            }

            @Override
            public MetaDataBean[] newArray(int size) {
                return new MetaDataBean[size];
            }
        };

        @SerializedName("confirm_message_id")
        public String confirmMessageId;

        public MetaDataBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.confirmMessageId);
        }

        protected MetaDataBean(Parcel in) {
            this.confirmMessageId = in.readString();
        }
    }
}
