/*
 * Holds the name, creator and school of a class as three strings and passes them between
 * components as a Parcelable. The fields are written and read in the same order: name, creator,
 * then school. @Keep stops code shrinking from removing the class.
 */
package com.midero.homeschool.cls.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ClassHad implements Parcelable {

    private String class_name;
    private String class_creator;
    private String school_belong;

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getClass_creator() {
        return class_creator;
    }

    public void setClass_creator(String class_creator) {
        this.class_creator = class_creator;
    }

    public String getSchool_belong() {
        return school_belong;
    }

    public void setSchool_belong(String school_belong) {
        this.school_belong = school_belong;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order has to match the reads in the Parcel constructor below.
        dest.writeString(this.class_name);
        dest.writeString(this.class_creator);
        dest.writeString(this.school_belong);
    }

    public ClassHad() {
    }

    private ClassHad(Parcel in) {
        this.class_name = in.readString();
        this.class_creator = in.readString();
        this.school_belong = in.readString();
    }

    public static final Parcelable.Creator<ClassHad> CREATOR = new Parcelable.Creator<ClassHad>() {
        @Override
        public ClassHad createFromParcel(Parcel source) {
            return new ClassHad(source);
        }

        @Override
        public ClassHad[] newArray(int size) {
            return new ClassHad[size];
        }
    };
}
