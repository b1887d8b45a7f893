/*
 * Gson model for post reminders: the count already sent, the maximum allowed, and SMS text and URL
 * templates that carry ${...} placeholders.
 */
package com.midero.homeschool.cls.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PostTemplateRemind {

    /**
     * remind_number : 2
     * max_remind_number : 3
     * sms_message_template : ${student_name+”的”parent_name}查看了您家长圈的信息，点击可查看（信息发布${time}），退订回T
     */

    @SerializedName("remind_number")
    public int remindNumber;
    @SerializedName("max_remind_number")
    public int maxRemindNumber;
    @SerializedName("sms_message_template")
    public String smsMessageTemplate;
    @SerializedName("url_template")
    public String urlTemplate;
}
