/*
 * Gson model of a post's feedback summary: the message id, how many students have and have not
 * confirmed, and the unconfirmed students with id, name, nickname and portrait.
 */
package com.midero.homeschool.cls.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class PostFeedbackData {
    @SerializedName("message_id")
    public String messageId;

    @SerializedName("confirm_number")
    public int confirmNumber;

    @SerializedName("un_confirm_number")
    public int unConfirmNumber;

    @SerializedName("un_confirm_students")
    public List<UnConfirmStudentsBean> unConfirmStudents;

    @Keep
    public static class UnConfirmStudentsBean {
        @SerializedName("student_id")
        public String studentId;

        @SerializedName("student_name")
        public String studentName;

        @SerializedName("student_nick_name")
        public String studentNickName;

        @SerializedName("student_portrait")
        public String studentPortrait;
    }
}
