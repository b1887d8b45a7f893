/*
 * Maps one topic's report entry from JSON: the student's answer as select, text, self answer,
 * image keys and URLs, the question answer, the result and the topic ids. arrayReportBeanFromData
 * parses a JSON array string into a list of them.
 */
package com.midero.homeschool.homework.online.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@Keep
public class ReportBean {


    public static List<ReportBean> arrayReportBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<ReportBean>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    @SerializedName("original_answer")
    public List<JsonElement>       originalAnswer;

    @SerializedName("question_answer")
    public AnswerBean questionAnswer;

    @SerializedName("img_urls")
    public List<String>  imgUrls;
    @SerializedName("no")
    public String           no;
    /**
     * Uses the same "select" key as UploadAnswerBean, but keeps each entry as a raw JsonElement
     * rather than an Integer.
     */
    @SerializedName("select")
    public List<JsonElement> select;
    @SerializedName("topic_id")
    public String topicId;
    @SerializedName("text")
    public String      text;
    @SerializedName("father_topic_id")
    public String     fatherTopicId;
    @SerializedName("result")
    public String    result;
    @SerializedName("self_answer")
    public String selfAnswer;
    /**
     * A boolean, so a missing "child" key reads as false.
     */
    @SerializedName("child")
    public boolean  child;
    @SerializedName("img_keys")
    public List<String>       imgKeys;
    @SerializedName("type")
    public String       type;
}
