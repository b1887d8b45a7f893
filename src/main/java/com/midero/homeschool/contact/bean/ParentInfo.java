/*
 * Carries a parent's four text fields between Android components as a Parcelable. The Parcel
 * constructor reads them in the same order writeToParcel writes them, so a new field has to go in
 * at the same place in both.
 */
package com.midero.homeschool.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A parent of the contact book: user id, name, phone and identity (父亲, 母亲...). */
public class ParentInfo implements Parcelable {
    public String id;
    public String name;
    public String phoneNumber;
    public String identityName;

    public ParentInfo() {
    }

    protected ParentInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        phoneNumber = in.readString();
        identityName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phoneNumber);
        dest.writeString(identityName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel rebuild single ParentInfo objects and arrays of them.
     */
    public static final Creator<ParentInfo> CREATOR = new Creator<ParentInfo>() {
        @Override
        public ParentInfo createFromParcel(Parcel in) {
            return new ParentInfo(in);
        }

        @Override
        public ParentInfo[] newArray(int size) {
            return new ParentInfo[size];
        }
    };
}
