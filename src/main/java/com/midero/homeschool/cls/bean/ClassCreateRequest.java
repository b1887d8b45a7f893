/*
 * Carries the fields of a class-creation request as strings and lets the request travel between
 * Android components as a Parcelable. Fields are set through setters, then writeToParcel writes
 * all ten in a fixed order. The private Parcel constructor reads them back in that same order, and
 * CREATOR calls that constructor when a Parcel is turned back into an object.
 */
package com.midero.homeschool.cls.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Field names use snake_case, unlike the getters' Java casing.
 */
public class ClassCreateRequest implements Parcelable {
    public String getIs_must_create() {
        return is_must_create;
    }

    public void setIs_must_create(String is_must_create) {
        this.is_must_create = is_must_create;
    }

    private String school_name;
    private String clazz_name;
    private String join_year;
    private String clazz_serial_no;
    private String default_portrait_no;
    private String portrait_key;
    private String create_province;
    private String create_city;
    private String school_id;
    private String is_must_create;

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getClazz_name() {
        return clazz_name;
    }

    public void setClazz_name(String clazz_name) {
        this.clazz_name = clazz_name;
    }

    public String getJoin_year() {
        return join_year;
    }

    public void setJoin_year(String join_year) {
        this.join_year = join_year;
    }

    public String getClazz_serial_no() {
        return clazz_serial_no;
    }

    public void setClazz_serial_no(String clazz_serial_no) {
        this.clazz_serial_no = clazz_serial_no;
    }

    public String getDefault_portrait_no() {
        return default_portrait_no;
    }

    public void setDefault_portrait_no(String default_portrait_no) {
        this.default_portrait_no = default_portrait_no;
    }

    public String getPortrait_key() {
        return portrait_key;
    }

    public void setPortrait_key(String portrait_key) {
        this.portrait_key = portrait_key;
    }

    public String getCreate_province() {
        return create_province;
    }

    public void setCreate_province(String create_province) {
        this.create_province = create_province;
    }

    public String getCreate_city() {
        return create_city;
    }

    public void setCreate_city(String create_city) {
        this.create_city = create_city;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    @Override
    public int describeContents() {
        // Zero: the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values carry no names, so this write order must match the read order in the
        // Parcel constructor. Any added field has to go in both places at the same position, or
        // every later field reads the wrong value.
        dest.writeString(this.school_name);
        dest.writeString(this.clazz_name);
        dest.writeString(this.join_year);
        dest.writeString(this.clazz_serial_no);
        dest.writeString(this.default_portrait_no);
        dest.writeString(this.portrait_key);
        dest.writeString(this.create_province);
        dest.writeString(this.create_city);
        dest.writeString(this.school_id);
        dest.writeString(this.is_must_create);
    }

    /**
     * The public no-argument constructor leaves every field null until a setter runs.
     */
    public ClassCreateRequest() {
    }

    /**
     * Null strings survive the round trip, since writeString and readString both accept null.
     */
    private ClassCreateRequest(Parcel in) {
        this.school_name = in.readString();
        this.clazz_name = in.readString();
        this.join_year = in.readString();
        this.clazz_serial_no = in.readString();
        this.default_portrait_no = in.readString();
        this.portrait_key = in.readString();
        this.create_province = in.readString();
        this.create_city = in.readString();
        this.school_id = in.readString();
        this.is_must_create = in.readString();
    }

    /**
     * Used by Parcel consumers to rebuild requests and to allocate typed arrays of them.
     */
    public static final Creator<ClassCreateRequest> CREATOR = new Creator<ClassCreateRequest>() {
        @Override
        public ClassCreateRequest createFromParcel(Parcel source) {
            return new ClassCreateRequest(source);
        }

        @Override
        public ClassCreateRequest[] newArray(int size) {
            return new ClassCreateRequest[size];
        }
    };
}
