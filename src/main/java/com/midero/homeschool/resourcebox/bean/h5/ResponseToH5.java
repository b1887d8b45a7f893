/*
 * Carries session, user and book context as one object that is serialized to JSON for an H5 web
 * page. build seeds a new instance from the logged-in user and the H5 user agent, callers then
 * fill in ids and page data, and toString produces the JSON through GsonHelper. setBaseUrl trims a
 * page url to its origin before storing it in base_url. The same object can also cross Android
 * components as a Parcelable, where writeToParcel and the Parcel constructor must keep identical
 * field order.
 */
package com.midero.homeschool.resourcebox.bean.h5;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.midero.homeschool.system.SystemVal;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.GsonHelper;

import java.util.ArrayList;

@Keep
public class ResponseToH5 implements Parcelable {

    @SerializedName("subject")
    public ArrayList<String> subject;
    @SerializedName("user_agent")
    public String user_agent;
    @SerializedName("session_id")
    public String session_id;
    @SerializedName("student_id")
    public String student_id;
    @SerializedName("clazz_id")
    public String clazz_id;
    @SerializedName("review_book_id")
    public String review_book_id;
    @SerializedName("project_book_id")
    public String project_book_id;
    @SerializedName("book_id")
    public String book_id;
    @SerializedName("book_name")
    public String book_name;
    @SerializedName("oid")
    public String oid;
    @SerializedName("user_role")
    public int user_role;
    @SerializedName("grade")
    public int grade;
    @SerializedName("user_id")
    public String user_id;
    @SerializedName("topic_title")
    public String topic_title;
    @SerializedName("topic_info")
    public TopicInfo topic_info;

    public String[] not_user_ids;

    @SerializedName("base_url")
    public String base_url;

    @SerializedName("data")
    public String data;
    @SerializedName("listening")
    public String listening;
    @SerializedName("values")
    public String values;

    /**
     * Returns the JSON form that GsonHelper produces from the current field values, so the output
     * changes as callers fill in fields.
     */
    @Override
    public String toString() {
        return GsonHelper.toJsonString(this);
    }

    /**
     * Keeps only scheme, host and port of the given url, ending with "/".
     */
    public final void setBaseUrl(String url) {
        // Null and empty input both set base_url to an empty string rather than leaving an older
        // value in place.
        if (TextUtils.isEmpty(url)) {
            base_url = "";
            return;
        }
        Uri uri = Uri.parse(url);
        StringBuilder sb = new StringBuilder();
        sb.append(uri.getScheme());
        sb.append("://");
        sb.append(uri.getHost());
        if (uri.getPort() > 0) {
            sb.append(":");
            sb.append(uri.getPort());
        }
        sb.append("/");
        base_url = sb.toString();
    }


    /**
     * Without a logged-in user, session_id and user_id stay null and user_role stays 0, but
     * user_agent is still set.
     */
    public static ResponseToH5 build(Context context) {
        ResponseToH5 responseToH5 = new ResponseToH5();
        User user = UserBiz.getInstance().getLoginUser(context);
        if (user != null) {
            responseToH5.session_id = user.sessionId;
            responseToH5.user_role = user.userType;
            responseToH5.user_id = user.userId;
        }
        responseToH5.user_agent = SystemVal.getH5UserAgent(context);
        return responseToH5;
    }

    public ResponseToH5() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each field is written in a fixed order that the Parcel constructor reads back one for one.
     * Adding a field means adding it at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_agent);
        dest.writeString(this.session_id);
        dest.writeString(this.student_id);
        dest.writeString(this.clazz_id);
        dest.writeString(this.review_book_id);
        dest.writeString(this.project_book_id);
        dest.writeString(this.book_id);
        dest.writeString(this.book_name);
        dest.writeString(this.oid);
        dest.writeInt(this.user_role);
        dest.writeInt(this.grade);
        dest.writeString(this.user_id);
        dest.writeString(this.topic_title);
        // topic_info is written with its class name so readParcelable can rebuild it with
        // TopicInfo's class loader; a null value round-trips as null.
        dest.writeParcelable(this.topic_info, flags);
        dest.writeStringArray(this.not_user_ids);
        dest.writeString(this.base_url);
        dest.writeString(this.data);
        dest.writeString(this.listening);
        dest.writeString(this.values);
    }

    protected ResponseToH5(Parcel in) {
        this.user_agent = in.readString();
        this.session_id = in.readString();
        this.student_id = in.readString();
        this.clazz_id = in.readString();
        this.review_book_id = in.readString();
        this.project_book_id = in.readString();
        this.book_id = in.readString();
        this.book_name = in.readString();
        this.oid = in.readString();
        this.user_role = in.readInt();
        this.grade = in.readInt();
        this.user_id = in.readString();
        this.topic_title = in.readString();
        this.topic_info = in.readParcelable(TopicInfo.class.getClassLoader());
        this.not_user_ids = in.createStringArray();
        this.base_url = in.readString();
        this.data = in.readString();
        this.listening = in.readString();
        this.values = in.readString();
    }

    public static final Parcelable.Creator<ResponseToH5> CREATOR = new Parcelable.Creator<ResponseToH5>() {
        @Override
        public ResponseToH5 createFromParcel(Parcel source) {
            return new ResponseToH5(source);
        }

        @Override
        public ResponseToH5[] newArray(int size) {
            return new ResponseToH5[size];
        }
    };
}
