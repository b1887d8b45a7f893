/*
 * Gson model of a post's read status: how many students have and have not looked at the message,
 * plus lists of those students. @SerializedName maps each field to its snake_case JSON key, and
 * the nested bean holds one student's ID, name, portrait and nickname.
 */
package com.midero.homeschool.cls.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class PostLookData {

    @SerializedName("look_number")
    public int lookNumber;
    @SerializedName("un_look_number")
    public int unLookNumber;
    @SerializedName("message_id")
    public String messageId;
    @SerializedName("look_students")
    public List<LookStudentsBean> lookStudents;
    @SerializedName("un_look_students")
    public List<LookStudentsBean> unLookStudents;

    public static class LookStudentsBean {

        @SerializedName("student_id")
        public String studentId;
        @SerializedName("student_name")
        public String studentName;
        @SerializedName("student_portrait")
        public String studentPortrait;
        @SerializedName("student_nick_name")
        public String studentNickName;
    }
}
