/*
 * Holds one class member, either a parent (keyed by student name) or a teacher (keyed by teacher
 * name). Members that have joined carry server ids and a confirmed flag, while members that have
 * not joined hold only a phone, name and class id. The static helpers convert between a
 * comma-joined course string and a list. getDisplayName builds the label from the key, role type
 * and courses. Parcelable support writes and reads fields in one fixed order, so the two sides
 * must change together.
 */
package com.midero.homeschool.AccountCenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 班级成员信息，包括已经进入班级的、未进入班级
 * */
public class ClassMemInfo implements Parcelable {
    private final int INVALID_ACCOUNT_ID = -1;

    static private final String COURSE_SEP = ",";
    /**
     * Splits on commas and drops entries equal to HEAD_TEACHER, ignoring case. For example
     * "语文,班主任,数学" gives [语文, 数学]. Null or empty input gives null, and so does "," because split
     * drops trailing empty strings and leaves a zero-length array.
     */
    static public ArrayList<String> GetCoursesArrFromCombineStr(String strCourses){
        ArrayList<String> oArr = null;

        if(TextUtils.isEmpty(strCourses) == false){
            String[] Courses = strCourses.split(COURSE_SEP);
            if(Courses.length != 0){
                oArr = new ArrayList<String>();
                for(int nIndex = 0; nIndex < Courses.length;nIndex++){
                    if(Courses[nIndex].equalsIgnoreCase(HEAD_TEACHER) == false){
                        oArr.add(Courses[nIndex]);
                    }
                }
            }
        }

        return oArr;
    }

    /**
     * Inverse of the split: [语文, 数学] gives "语文,数学" with no trailing comma. A null or empty list
     * gives null, not an empty string.
     */
    static public String GetCombineStrFromCoursesArr(ArrayList<String> oArr){
        String strCombineStr = null;
        if(oArr == null || oArr.size() == 0){
        } else{
            int nCnt = oArr.size();
            strCombineStr = "";
            for (int nIndex = 0; nIndex < nCnt;nIndex++){
                strCombineStr += oArr.get(nIndex);
                if(nIndex < (nCnt - 1)){
                    strCombineStr += COURSE_SEP;
                }
            }
        }

        return strCombineStr;
    }

    @Override
    public boolean equals(Object o) {
        boolean bEqual = true;
        do{
            if(this == o){
                break;
            }

            if(o == null || o.getClass() != ClassMemInfo.class){
                bEqual = false;
                break;
            }

            ClassMemInfo oCompared = (ClassMemInfo)o;
            if(oCompared.m_nRoleType != m_nRoleType || !TextUtils.equals(oCompared.m_strKey, m_strKey)){
                bEqual = false;
                break;
            }
        }while(false);

        return bEqual;
    }

    /**
     * Appends a role word to the key. For key "K" with role 2 and courses [数学], the result is
     * "K老师(班主任,数学)". Role 1 with no courses gives "K老师", and any role type other than 0, 1 or 2
     * yields only the key.
     */
    public String getDisplayName() {
        StringBuffer displayName = new StringBuffer();
        displayName.append(m_strKey);
        switch (m_nRoleType) {
            case 0:
                displayName.append("家长");
                break;
            case 1:
                displayName.append("老师");
                if (m_oArrCourses != null && !m_oArrCourses.isEmpty()) {
                    displayName.append("(");
                    displayName.append(GetCombineStrFromCoursesArr(m_oArrCourses));
                    displayName.append(")");
                }

                break;
            case 2:
                displayName.append("老师");
                displayName.append("(" + HEAD_TEACHER);
                if(m_oArrCourses != null && !m_oArrCourses.isEmpty()) {
                    displayName.append(","+GetCombineStrFromCoursesArr(m_oArrCourses));
                }
                displayName.append(")");
        }
        return displayName.toString();
    }

    private static final int UNCONFIRMED = 0;
    private static final int CONFIRMED = 1;
    private static final String HEAD_TEACHER = "班主任";
    private String m_strPhone;
    /**
     * Starts at -1 for members built by the short constructors, which do not join the class.
     */
    private int m_nAccountId = -1;
    private String m_strRoleName;
    private int m_nRoleType;      //角色类型，0代表家长，1代表老师，2代表班主任
    private int m_nClassId;
    private int m_nDefaultIconId;
    private String m_strCustomIconUrl;
    private String m_strKey;//角色name
    private int m_nMemberId;
    /**
     * Compared against UNCONFIRMED in HadJoinInClass; any non-zero value counts as joined.
     */
    private int m_nConfirmed;

    private ArrayList<String> m_oArrCourses = null;

    public ClassMemInfo() {}
    /**
     * Parent who has not joined: role type 0, with no account or member id.
     */
    public ClassMemInfo(int nClassId, String strPhone, String strStudentName) {
        m_strPhone = strPhone;
        m_strKey = strStudentName;
        m_nRoleType = 0;
        m_nClassId = nClassId;
    }
    /**
     * Teacher who has not joined. A null course list leaves the role type at 0. Otherwise the role
     * is 2 if any entry exactly equals HEAD_TEACHER, and 1 if none does.
     */
    public ClassMemInfo(int nClassId, String strPhone, String strTeacherName, ArrayList<String> oArrCourses) {
        m_strPhone = strPhone;
        m_strKey = strTeacherName;
        m_oArrCourses = oArrCourses;
        m_nClassId = nClassId;
        if(m_oArrCourses == null) {

        } else {
            int nCntCourse = m_oArrCourses.size();
            m_nRoleType = 1;
            for(int nIndex = 0; nIndex < nCntCourse; nIndex++) {
                if (m_oArrCourses.get(nIndex).equals(HEAD_TEACHER)) {
                    m_nRoleType = 2;
                    break;
                }
            }
        }
    }

    public ClassMemInfo(String strPhone,
                        int nAccountId, int nClassId, String strRoleName, int nRoleType, int nDefaultIconId, String strCustomIconUrl,
                        ArrayList<String> oArrCourses, String strKey, int nMemberId, int nConfirmed){

        m_strPhone = strPhone;
        m_nAccountId = nAccountId;
        m_strRoleName = strRoleName;
        m_nRoleType = nRoleType;
        m_nClassId = nClassId;
        m_nDefaultIconId = nDefaultIconId;
        m_strCustomIconUrl = strCustomIconUrl;
        m_strKey = strKey;
        m_nMemberId = nMemberId;
        m_nConfirmed = nConfirmed;

        m_oArrCourses = oArrCourses;
    }

    /**
     * RoleName() returns the composed display name, so the copy's raw role-name field holds that
     * label rather than the source's raw value. The course list is cloned shallowly so that later
     * edits to either list stay separate.
     */
    public ClassMemInfo(ClassMemInfo oMemInfo){
        m_strPhone = oMemInfo.Phone();
        m_nAccountId = oMemInfo.AccountId();
        m_strRoleName = oMemInfo.RoleName();
        m_nRoleType = oMemInfo.RoleType();
        m_nClassId = oMemInfo.ClassId();
        m_nDefaultIconId = oMemInfo.DefaultIconId();
        m_strCustomIconUrl = oMemInfo.CustomIconUrl();
        m_strKey = oMemInfo.KeyName();
        m_nMemberId = oMemInfo.MemberId();
        m_nConfirmed = oMemInfo.Confirmed();
        if(oMemInfo.ArrCourses() != null) {
            m_oArrCourses = (ArrayList<String>) oMemInfo.ArrCourses().clone();
        }
    }

    public String Phone(){return m_strPhone;}

    public int AccountId(){return m_nAccountId;}

    /**
     * Returns the composed display label; GetRoleName returns the raw stored field instead.
     */
    public String RoleName(){return getDisplayName();}

    public int RoleType(){return m_nRoleType;}

    public int ClassId(){return m_nClassId;}

    public int DefaultIconId(){return m_nDefaultIconId;}

    public String CustomIconUrl(){return m_strCustomIconUrl;}

    public String KeyName(){return m_strKey;}

    public void SetKeyName(String name){ m_strKey = name;}

    public void SetRoleName(String name){ m_strRoleName = name;}

    public String GetRoleName(){ return m_strRoleName;}

    public void SetPhone(String a_phone){
        m_strPhone = a_phone;
    }

    public int MemberId(){return m_nMemberId;}

    public int Confirmed(){return m_nConfirmed;}

    public ArrayList<String> ArrCourses(){return m_oArrCourses;}

    public boolean HadJoinInClass(){
        return m_nConfirmed != UNCONFIRMED;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<ClassMemInfo> CREATOR = new Parcelable.Creator<ClassMemInfo>() {

        @Override
        public ClassMemInfo[] newArray(int size) {
            return new ClassMemInfo[size];
        }

        @Override
        public ClassMemInfo createFromParcel(Parcel source) {

            // Reads fields in exactly the order writeToParcel writes them; any change to one must
            // be mirrored in the other.
            ClassMemInfo info = new ClassMemInfo();
            info.m_strPhone = source.readString();
            info.m_nAccountId = source.readInt();
            info.m_strRoleName = source.readString();
            info.m_nRoleType = source.readInt();
            info.m_nClassId = source.readInt();
            info.m_nDefaultIconId = source.readInt();
            info.m_strCustomIconUrl = source.readString();
            info.m_strKey = source.readString();
            info.m_nMemberId = source.readInt();
            info.m_nConfirmed = source.readInt();
            // A fresh list is created before reading, so a member read back from a parcel has a
            // non-null course list.
            info.m_oArrCourses = new ArrayList<String>();
            source.readStringList(info.m_oArrCourses);
            return info;
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_strPhone);
        dest.writeInt(m_nAccountId);
        dest.writeString(m_strRoleName);
        dest.writeInt(m_nRoleType);
        dest.writeInt(m_nClassId);
        dest.writeInt(m_nDefaultIconId);
        dest.writeString(m_strCustomIconUrl);
        dest.writeString(m_strKey);
        dest.writeInt(m_nMemberId);
        dest.writeInt(m_nConfirmed);
        dest.writeStringList(m_oArrCourses);
    }
}
