/*
 * Models a student as received from the server or the local cache: identity, names, portrait,
 * parents, classes, authorities, birthday, gender, book packages and counts. Gson maps JSON into
 * the fields, and toString turns the whole object back into JSON. That JSON is what the cache
 * record stores, so toMiddStudentInfoCache and from(MiddStudentInfoCache) form a round trip.
 * Instances are equal when their ids match, which lets collections deduplicate them by id. The
 * Parcelable methods copy every field.
 */
package com.midero.homeschool.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.midero.db.storer.bean.cache.MiddStudentInfoCache;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.children.bean.Authority;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.biz.ClassBiz;
import com.midero.homeschool.resourcebox.bean.Book;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生信息
 */
@Keep
public class StudentInfo implements Parcelable {

    @SerializedName(value = "id",alternate = {"student_id","oid"})
    public String id;

    @SerializedName(value = "primitiveName",alternate = {"student_name","name"})
    public String primitiveName;

    @SerializedName(value = "image",alternate = {"student_portrait","portrait"})
    public String image;

    @SerializedName("parents_info")
    public List<Parent> parentsInfoList;
    @SerializedName("clazz_info")
    public List<ClassInfo> classInfoList;

    @SerializedName(value = "authority",alternate = {"authoritys","Authority"})
    public List<Authority> authority;
    @SerializedName(value = "birthday",alternate = {"Birthday"})
    public long  birthday;
    @SerializedName(value = "manager_user_uid",alternate = {"managerUserUid"})
    public String managerUserUid;
    @SerializedName(value = "nickName",alternate = {"student_nick_name"})
    public String nickName;
    @SerializedName(value = "gender")
    public int   gender;
    @SerializedName(value = "parent_count",alternate = {"parentCount","parents_count"})
    public int   parent_count;

    @SerializedName("error")
    public String error;

    @SerializedName(value = "book_package")
    public List<Book> book_package;
    @SerializedName(value = "book_package_number")
    public int book_package_number;
    @SerializedName(value = "max_book_package_number")
    public int max_book_package_number;

    public StudentInfo() {

    }

    /**
     * Gathers the oid of each embedded class and asks ClassBiz for the locally stored class
     * records with those ids under the current user's id. Returns null when no class list was
     * parsed.
     */
    public List<ClassInfo> findClassInfoList(BaseActivity activity) {
        if(classInfoList ==null ) return null ;
        List<String> oidList = new ArrayList<>();
        for (ClassInfo classInfo :  classInfoList) {
            oidList.add(classInfo.oid);
        }
        String user_id = UserBiz.getInstance().getUserId(activity);
        return ClassBiz.getInstance().findLocalClassArray(activity, user_id, oidList);
    }


    @Override
    public String toString() {
        return GsonHelper.toJsonString(this);
    }

    /**
     * Only ids are compared, through TextUtils.equals. Two records with null ids therefore count
     * as equal, and so do records that differ only in other fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj!=null&&obj instanceof StudentInfo) {
            return TextUtils.equals(id, ((StudentInfo)obj).id);
        }
        return false;
    }

    /**
     * Hashes the id alone, matching equals. A null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Reads the students value of a response and parses it as a list of StudentInfo. Invalid JSON,
     * or a missing or empty value, yields null rather than an empty list.
     */
    public static List<StudentInfo> listFromData(String response){
        List<StudentInfo> contactInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String students = jsonObject.optString("students");
            if(!StringUtil.isNullOrEmpty(students)){
                LogUtil.i(students);
                contactInfo = GsonHelper.objectArrayFromData(students,new TypeToken<ArrayList<StudentInfo>>(){});
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contactInfo;
    }

    /**
     * Rebuilds a student from the JSON kept in a cache record's data, as written by
     * toMiddStudentInfoCache. A null record or empty data gives null.
     */
    public static StudentInfo from(MiddStudentInfoCache cache){
        if (cache==null||TextUtils.isEmpty(cache.data)) {
            return null;
        }
        return GsonHelper.objectFromData(StudentInfo.class,cache.data);
    }

    /**
     * Converts cache records in order. A null or empty list gives null, and so does any single
     * null record or record with empty data, which discards entries already converted. For
     * example, three records whose second has empty data return null, not one student.
     */
    public static List<StudentInfo> from(List<MiddStudentInfoCache> cacheList){

        int cacheSize = cacheList==null?0:cacheList.size();
        if (cacheSize==0) {
            return null;
        }

        List<StudentInfo> studentInfos = new ArrayList<>();
        for (int i = 0; i < cacheSize; i++) {
            MiddStudentInfoCache cache = cacheList.get(i);
            if (cache==null||TextUtils.isEmpty(cache.data)) {
                return null;
            }

            StudentInfo studentInfo = GsonHelper.objectFromData(StudentInfo.class, cache.data);
            studentInfos.add(studentInfo);
        }

        return studentInfos;
    }

    /**
     * Copies the id and manager uid into the record's own fields and the full JSON from toString
     * into data, which from later parses back.
     */
    public MiddStudentInfoCache toMiddStudentInfoCache() {
        MiddStudentInfoCache cache = new MiddStudentInfoCache();
        cache.studentId = id;
        cache.managerUserUid = managerUserUid;
        cache.data = toString();
        return cache;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field. Lists use typed
        // writes, so a null list is read back as null rather than as an empty list.
        dest.writeString(this.id);
        dest.writeString(this.nickName);
        dest.writeString(this.primitiveName);
        dest.writeString(this.managerUserUid);
        dest.writeString(this.image);
        dest.writeLong(this.birthday);
        dest.writeInt(this.gender);
        dest.writeTypedList(this.classInfoList);
        dest.writeTypedList(this.parentsInfoList);
        dest.writeInt(this.parent_count);
        dest.writeTypedList(this.book_package);
        dest.writeInt(this.book_package_number);
        dest.writeInt(this.max_book_package_number);
        dest.writeTypedList(this.authority);
        dest.writeString(this.error);
    }

    protected StudentInfo(Parcel in) {
        this.id = in.readString();
        this.nickName = in.readString();
        this.primitiveName = in.readString();
        this.managerUserUid = in.readString();
        this.image = in.readString();
        this.birthday = in.readLong();
        this.gender = in.readInt();
        this.classInfoList = in.createTypedArrayList(ClassInfo.CREATOR);
        this.parentsInfoList = in.createTypedArrayList(Parent.CREATOR);
        this.parent_count = in.readInt();
        this.book_package = in.createTypedArrayList(Book.CREATOR);
        this.book_package_number = in.readInt();
        this.max_book_package_number = in.readInt();
        this.authority = in.createTypedArrayList(Authority.CREATOR);
        this.error = in.readString();
    }

    public static final Creator<StudentInfo> CREATOR = new Creator<StudentInfo>() {
        @Override
        public StudentInfo createFromParcel(Parcel source) {
            return new StudentInfo(source);
        }

        @Override
        public StudentInfo[] newArray(int size) {
            return new StudentInfo[size];
        }
    };
}
