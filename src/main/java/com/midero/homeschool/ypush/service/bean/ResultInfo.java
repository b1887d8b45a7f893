/*
 * Carries the result across a process boundary by writing its two fields to a Parcel and
 * rebuilding them through CREATOR.
 */
package com.midero.homeschool.ypush.service.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer of AIDLPushService.isLoginAtAnother: whether the push connection was closed because the
 * user logged in elsewhere, and when.
 */
public class ResultInfo implements Parcelable {
    public boolean loginAtAnother;
    /**
     * Written and read as a long; this class sets no unit for it.
     */
    public long loginTime;

    public ResultInfo() {
    }

    protected ResultInfo(Parcel in) {
        // Fields must be read in the order writeToParcel writes them, byte first and then long;
        // otherwise the values come back garbled.
        loginAtAnother = in.readByte() != 0;
        loginTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (loginAtAnother ? 1 : 0));
        dest.writeLong(loginTime);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<ResultInfo> CREATOR = new Creator<ResultInfo>() {
        @Override
        public ResultInfo createFromParcel(Parcel in) {
            return new ResultInfo(in);
        }

        @Override
        public ResultInfo[] newArray(int size) {
            return new ResultInfo[size];
        }
    };
}
