/*
 * Holds a school's id and name, builds a list of schools from a search response, and travels
 * between screens as a Parcelable, writing and reading oid and then school_name.
 */
package com.midero.homeschool.cls.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A school found by v5/schools/search (or typed in to create one).
 */
public class School implements Parcelable {
    /**
     * There is no setter; Gson fills this field when parsing, or the Parcel constructor does. A
     * school built with setSchool_name alone therefore has a null oid.
     */
    private String oid;
    private String school_name;

    public School() {
    }

    protected School(Parcel in) {
        oid = in.readString();
        school_name = in.readString();
    }

    /** The "schools" member of a search response, or null when it is missing or unreadable. */
    public static ArrayList<School> arrayClassInfoFromData(String response) {
        try {
            // optString returns "" for a missing member, and the next check turns that into null.
            // Otherwise the member's text is parsed a second time, as an array, by Gson.
            String json = new JSONObject(response).optString("schools");
            if (StringUtil.isNullOrEmpty(json)) {
                return null;
            }
            return GsonHelper.objectArrayFromData(json, new TypeToken<ArrayList<School>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getOid() {
        return oid;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(oid);
        dest.writeString(school_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<School> CREATOR = new Creator<School>() {
        @Override
        public School createFromParcel(Parcel in) {
            return new School(in);
        }

        @Override
        public School[] newArray(int size) {
            return new School[size];
        }
    };
}
