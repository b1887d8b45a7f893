package com.midero.homeschool.cls.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.midero.db.storer.bean.MiddClassInfo;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 班级信息
 */
@Keep
public class ClassInfo implements Parcelable {

    /**
     * Gson fills oid from either an "oid" or a "clazz_id" key, so both response shapes land in the
     * same field.
     */
    @SerializedName(alternate = "clazz_id", value = "oid")
    public String oid;

    @SerializedName(value = "clazz_name")
    public String clazzName;

    @SerializedName(value = "school_name")
    public String schoolName;

    @SerializedName(value = "portrait")
    public String portrait;

    /**
     * A missing key leaves these numeric fields at zero, since Gson only sets fields whose keys
     * appear.
     */
    @SerializedName(value = "default_portrait_no")
    public int defaultPortraitNo;

    @SerializedName(value = "create_time")
    public long createTime;

    @SerializedName(value = "create_user_name")
    public String createUserName;

    @SerializedName(value = "create_user_portrait")
    public String create_user_portrait;

    @SerializedName(value = "clazz_number")
    public int clazzNumber;

    @SerializedName(value = "clazz_serial_no")
    public int clazzSerialNo;

    @SerializedName(value = "join_year")
    public int joinYear;

    @SerializedName(value = "student_count")
    public int studentCount;

    @SerializedName(value = "teacher_count")
    public int teacherCount;

    @SerializedName(value = "parent_count")
    public int parentCount;

    @SerializedName(value = "master_uid")
    public String masterUid;

    @SerializedName(value = "parent_aide")
    public List<String> parentAide;

    @SerializedName(value = "teachers_info")
    public List<User> teachersInfo;

    @SerializedName(value = "students_info")
    public List<StudentInfo> studentsInfo;

    public List<Long> newPostMsgIdList;//班级中的新发信息id

    /**
     * Compares only oid, ignoring case, and accepts either a ClassInfo or a bare id string. For
     * example, a ClassInfo with oid "Ab12" equals the string "ab12".
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof String) {
            return (this.oid.equalsIgnoreCase((String) obj));
        } else if (obj instanceof ClassInfo) {
            return this == obj || (this.oid.equalsIgnoreCase(((ClassInfo) obj).oid));
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Lowercases with Locale.ROOT so two ids that differ only in case hash the same, as equals
        // requires; a null oid hashes to 0.
        return (this.oid == null ? 0 : this.oid.toLowerCase(Locale.ROOT).hashCode());
    }

    public ClassInfo() {
    }

    @Override
    public String toString() {
        // The JSON produced here is also the stored form used by toMiddClassInfo and parsed back
        // by from.
        return GsonHelper.toJsonString(this);
    }

    /**
     * Reads the class array under the "clazzs" key of the response. It returns null when that key
     * is missing or empty, and also when any parse step throws, since the exception is only
     * printed.
     */
    public static List<ClassInfo> arrayClassInfoFromData(String response) {
        List<ClassInfo> classInfoList = null;
        try {
            JSONObject jsonObject = new JSONObject(response);

            String classJson = jsonObject.optString("clazzs");
            if (StringUtil.isNullOrEmpty(classJson)) {
                return classInfoList;
            }
            classInfoList = GsonHelper.objectArrayFromData(classJson, new TypeToken<ArrayList<ClassInfo>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return classInfoList;
    }

    /**
     * Returns false when no user is logged in; otherwise asks the login user whether masterUid is
     * the same person.
     */
    public final boolean isCreator(Context context) {
        User loginUser = UserBiz.getInstance().getLoginUser(context);

        return (loginUser == null ? false : loginUser.isSamePerson(this.masterUid));
    }

    /**
     * Returns null for a null record or one with empty data; otherwise parses the JSON that
     * toMiddClassInfo stored.
     */
    public static ClassInfo from(MiddClassInfo middClassInfo) {
        if (middClassInfo == null || TextUtils.isEmpty(middClassInfo.data)) {
            return null;
        } else {
            return GsonHelper.objectFromData(ClassInfo.class, middClassInfo.data);
        }
    }

    /**
     * The result is all or nothing: a null or empty list gives null, and so does any single null
     * record or empty data. One bad record out of five discards the other four.
     */
    public static List<ClassInfo> from(List<MiddClassInfo> middClassInfoList) {
        int listSize = (middClassInfoList == null ? 0 : middClassInfoList.size());
        if (listSize == 0) {
            return null;
        } else {
            List<ClassInfo> classInfoList = new ArrayList<>();
            for (int i = 0; i < listSize; i++) {
                MiddClassInfo middClassInfo = middClassInfoList.get(i);
                if (middClassInfo == null || TextUtils.isEmpty(middClassInfo.data)) {
                    return null;
                } else {
                    classInfoList.add(GsonHelper.objectFromData(ClassInfo.class, middClassInfo.data));
                }
            }
            return classInfoList;
        }
    }

    /**
     * Stores the id separately from the full JSON of this object, so records can be keyed by class
     * id.
     */
    public MiddClassInfo toMiddClassInfo() {
        MiddClassInfo ret = new MiddClassInfo();
        ret.classId = this.oid;
        ret.data = this.toString();
        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values carry no names, so this write order must stay the same as the reads in the
        // Parcel constructor, field for field.
        dest.writeString(this.oid);
        dest.writeString(this.clazzName);
        dest.writeString(this.schoolName);
        dest.writeString(this.portrait);
        dest.writeInt(this.defaultPortraitNo);
        dest.writeLong(this.createTime);
        dest.writeString(this.createUserName);
        dest.writeString(this.create_user_portrait);
        dest.writeInt(this.clazzNumber);
        dest.writeInt(this.clazzSerialNo);
        dest.writeInt(this.joinYear);
        dest.writeInt(this.studentCount);
        dest.writeInt(this.teacherCount);
        dest.writeInt(this.parentCount);
        dest.writeString(this.masterUid);
        dest.writeStringList(this.parentAide);
        // A null list written with writeTypedList comes back as null from createTypedArrayList.
        dest.writeTypedList(this.teachersInfo);
        dest.writeTypedList(this.studentsInfo);
        // Gson gives this field no key mapping of its own, so it is named newPostMsgIdList in the
        // stored JSON.
        dest.writeList(this.newPostMsgIdList);
    }

    protected ClassInfo(Parcel in) {
        this.oid = in.readString();
        this.clazzName = in.readString();
        this.schoolName = in.readString();
        this.portrait = in.readString();
        this.defaultPortraitNo = in.readInt();
        this.createTime = in.readLong();
        this.createUserName = in.readString();
        this.create_user_portrait = in.readString();
        this.clazzNumber = in.readInt();
        this.clazzSerialNo = in.readInt();
        this.joinYear = in.readInt();
        this.studentCount = in.readInt();
        this.teacherCount = in.readInt();
        this.parentCount = in.readInt();
        this.masterUid = in.readString();
        // parentAide is null after reading if it was null when written.
        this.parentAide = in.createStringArrayList();
        this.teachersInfo = in.createTypedArrayList(User.CREATOR);
        this.studentsInfo = in.createTypedArrayList(StudentInfo.CREATOR);
        // The list is created before reading, so a null list that was written comes back as an
        // empty list, not null.
        this.newPostMsgIdList = new ArrayList<>();
        in.readList(this.newPostMsgIdList, Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<ClassInfo> CREATOR = new Parcelable.Creator<ClassInfo>() {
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
