/*
 * Gson mapping for a homework payload listing students who have not confirmed, each entry carrying
 * a count, a student and a class. The outer bean and its nested entry type each offer a static
 * helper that parses a JSON array string into a list. The helpers build a fresh Gson per call, so
 * they share no state.
 */
package com.midero.homeschool.main.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@Keep
public class ClassHomeWorkBean {
    /**
     * Parses a JSON array such as [{"student_no_confirm_list":[...]}] into an ArrayList; the
     * anonymous TypeToken keeps the element type, which erasure would otherwise lose.
     */
    public static List<ClassHomeWorkBean> arrayClassHomeWorkFromData(String str) {

        Type listType = new TypeToken<ArrayList<ClassHomeWorkBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Filled from the "student_no_confirm_list" key and left null when the key is absent.
     */
    @SerializedName("student_no_confirm_list")
    public List<StudentNoConfirmListBean> studentNoConfirmList;

    @Keep
    public static class StudentNoConfirmListBean {
        /**
         * Same parsing as the outer helper, but each array element maps straight to one student
         * entry.
         */
        public static List<StudentNoConfirmListBean> arrayStudentNoConfirmListBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<StudentNoConfirmListBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        @SerializedName("count")
        public int count;
        @SerializedName("clazz_id")
        public String clazzId;
        @SerializedName("student_id")
        public String studentId;
        @SerializedName("student_name")
        public String studentName;
        @SerializedName("clazz_name")
        public String clazzName;
    }
}
