/*
 * Parcelable Gson model pairing a student with a parent: the student's portrait, name and ID plus
 * the parent's name, phone and ID. arraySameStudentBeanFromData builds lists of these from a JSON
 * response, and single instances cross component boundaries through the Parcel constructor and
 * CREATOR.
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
public class SameStudentBean implements Parcelable {
    @SerializedName("student_portrait")
    public String studentPortrait;
    @SerializedName("student_name")
    public String studentName;
    @SerializedName("student_id")
    public String studentId;
    @SerializedName("parent_name")
    public String parentName;
    @SerializedName("parent_phone")
    public String parentPhone;
    @SerializedName("parent_id")
    public String parentId;

    /**
     * Reads the six strings in exactly the order writeToParcel writes them; swapping any two would
     * quietly swap those fields.
     */
    protected SameStudentBean(Parcel in) {
        studentPortrait = in.readString();
        studentName = in.readString();
        studentId = in.readString();
        parentName = in.readString();
        parentPhone = in.readString();
        parentId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.studentPortrait);
        dest.writeString(this.studentName);
        dest.writeString(this.studentId);
        dest.writeString(this.parentName);
        dest.writeString(this.parentPhone);
        dest.writeString(this.parentId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances, or
     * arrays of them, from a Parcel.
     */
    public static final Creator<SameStudentBean> CREATOR = new Creator<SameStudentBean>() {
        @Override
        public SameStudentBean createFromParcel(Parcel source) {
            return new SameStudentBean(source);
        }

        @Override
        public SameStudentBean[] newArray(int size) {
            return new SameStudentBean[size];
        }
    };

    /**
     * Takes the value under key end of the JSON object in str, as text, and lets Gson build the
     * list; on JSONException it prints the trace and returns an empty list.
     */
    public static List<SameStudentBean> arraySameStudentBeanFromData(String str, String end) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<SameStudentBean>>() {}.getType();

            return new Gson().fromJson(jsonObject.getString(end), listType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<SameStudentBean>();
    }
}
