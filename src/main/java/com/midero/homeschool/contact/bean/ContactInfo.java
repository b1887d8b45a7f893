/*
 * Holds one class contact record that Gson fills from JSON through the SerializedName keys, with
 * nested student and teacher beans. Each static helper parses a JSON object string, takes the
 * array stored under a given key and lets Gson map it to a typed list. Parceling carries only
 * clazzId, showType, createUserId and clazzName, in a fixed order, so studentInfo and teacherInfo
 * come back null after a parcel round trip.
 */
package com.midero.homeschool.contact.bean;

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
public class ContactInfo implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates a sized array of
     * null slots.
     */
    public static final Parcelable.Creator<ContactInfo> CREATOR = new Parcelable.Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel source) {
            return new ContactInfo(source);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };

    @SerializedName("clazz_id")
    public String clazzId;
    @SerializedName("show_type")
    public int showType;
    /**
     * student_id :
     * student_name :
     * parents_info : [{"parent_uid":"","parent_phone":""}]
     */

    @SerializedName("student_info")
    public StudentInfoBean studentInfo;
    @SerializedName("teacher_info")
    public TeacherInfoBean teacherInfo;
    @SerializedName("create_user_id")
    public String createUserId;

    @SerializedName("clazz_name")
    public String clazzName;

    public ContactInfo() {

    }

    /**
     * Reads must follow the exact order writeToParcel writes (string, int, string, string), or
     * every later field gets the wrong value.
     */
    protected ContactInfo(Parcel in) {
        this.clazzId = in.readString();
        this.showType = in.readInt();
        this.createUserId = in.readString();
        this.clazzName = in.readString();
    }

    /**
     * Parses str as a JSON object, reads the value under key as a string and hands it to Gson.
     * Example: str {"list":[{"clazz_id":"7"}]} with key "list" yields one ContactInfo whose
     * clazzId is "7". A bad str or a missing key throws JSONException, which is caught and turned
     * into an empty list; Gson's own runtime parse errors are not caught.
     */
    public static List<ContactInfo> arrayContactInfoFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            // The anonymous TypeToken subclass keeps the generic element type, which
            // ArrayList.class alone would lose at runtime.
            Type listType = new TypeToken<ArrayList<ContactInfo>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);

        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the contract the Parcel constructor reads back.
        dest.writeString(this.clazzId);
        dest.writeInt(this.showType);
        dest.writeString(this.createUserId);
        dest.writeString(this.clazzName);
    }

    /**
     * Teacher details, including a list of subject type strings.
     */
    @Keep
    public static class TeacherInfoBean {
        @SerializedName("teacher_name")
        public String teacherName;
        @SerializedName("teacher_portrait")
        public String teacherPortrait;
        @SerializedName("teacher_id")
        public String teacherId;
        @SerializedName("teacher_phone")
        public String teacherPhone;
        @SerializedName("subject_type")
        public ArrayList<String> subjectType;

        /**
         * Works like the outer helper, but yields TeacherInfoBean elements.
         */
        public static List<TeacherInfoBean> arrayTeacherInfoBeanFromData(String str, String key) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<TeacherInfoBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);

            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList();
            }
        }
    }

    /**
     * Student details plus the list of linked parents.
     */
    public static class StudentInfoBean {
        @SerializedName("student_id")
        public String id;
        @SerializedName("student_name")
        public String studentName;
        @SerializedName("student_nick_name")
        public String studentNickName;
        @SerializedName("student_portrait")
        public String studentPortrait;
        @SerializedName("manager_user_uid")
        public String managerUserUid;
        @SerializedName("parents_info")
        public List<Parent> parentsInfo;

        /**
         * Works like the outer helper, but yields StudentInfoBean elements.
         */
        public static List<StudentInfoBean> arrayStudentInfoBeanFromData(String str, String key) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<StudentInfoBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);

            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList();
            }
        }

    }
}
