/*
 * Holds one class as the server describes it and as the local class table stores it, with the
 * current user's role and join state. It can travel between Android components both as a
 * Parcelable and as a Serializable. The Parcelable pair below must stay in step: writeToParcel and
 * the Parcel constructor handle the same fields in the same order.
 */
package com.midero.homeschool.clazz.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.midero.homeschool.bean.BaseType;

import java.io.Serializable;

public class ClassInfo implements Parcelable,BaseType,Serializable {

    public String classId;
    public int classNum;
    public String className;
    public String schoolName;
    public String creator;
    public int isCreator;
    public int memberCount;
    public String schoolId;
    public long createTime;
    public long joinTime;
    public String creatorId;

    public String childId;

    public int roleType;

    //0待定，1成功，2失败，3=未加入
    public int joinStatus;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * creatorId is written after roleType rather than in declaration order, and the Parcel
     * constructor reads it at that same position. Any added field must go into both methods at
     * matching positions, or every later field reads the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.classId);
        dest.writeInt(this.classNum);
        dest.writeString(this.className);
        dest.writeString(this.schoolName);
        dest.writeString(this.creator);
        dest.writeInt(this.isCreator);
        dest.writeInt(this.memberCount);
        dest.writeString(this.schoolId);
        dest.writeLong(this.createTime);
        dest.writeLong(this.joinTime);
        dest.writeString(this.childId);
        dest.writeInt(this.roleType);
        dest.writeString(this.creatorId);
        dest.writeInt(this.joinStatus);
    }

    public ClassInfo() {
    }

    protected ClassInfo(Parcel in) {
        this.classId = in.readString();
        this.classNum = in.readInt();
        this.className = in.readString();
        this.schoolName = in.readString();
        this.creator = in.readString();
        this.isCreator = in.readInt();
        this.memberCount = in.readInt();
        this.schoolId = in.readString();
        this.createTime = in.readLong();
        this.joinTime = in.readLong();
        this.childId = in.readString();
        this.roleType = in.readInt();
        this.creatorId = in.readString();
        this.joinStatus = in.readInt();
    }

    /**
     * Android uses this to rebuild single instances and typed arrays from a Parcel.
     */
    public static final Creator<ClassInfo> CREATOR = new Creator<ClassInfo>() {
        @Override
        public ClassInfo createFromParcel(Parcel source) {
            return new ClassInfo(source);
        }

        @Override
        public ClassInfo[] newArray(int size) {
            return new ClassInfo[size];
        }
    };
}
