/*
 * Gson payload naming a class and, optionally, the ids of selected students.
 */
package com.midero.homeschool.cls.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class NewPostNotiData {
    @SerializedName("clazz_id")
    public String clazzId;

    @SerializedName("select_object_ids")
    public List<String> selectStudentIds;

    /**
     * A null id list counts as including every student, so this returns true for any id.
     */
    public final boolean hasStudent(String stuId){
        if(null != selectStudentIds) {
            return selectStudentIds.contains(stuId);
        }
        return true;
    }
}
