/*
 * Maps the response that OnlineHomeworkBiz parses for both the homework request and the student
 * topic info request: student, book, topic count, ids in use and two raw JSON arrays.
 * arrayOptionBeanFromData parses a JSON array string into a list of these.
 */
package com.midero.homeschool.homework.online.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@Keep
public class OriginalResultBean {


    public static List<OriginalResultBean> arrayOptionBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<OriginalResultBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * An int, so a missing "code" key leaves 0.
     */
    @SerializedName("code")
    public int    code;
    @SerializedName("student_name")
    public String studentName;

    @SerializedName("student_id")
    public String       studentId;
    @SerializedName("use_ids")
    public List<String> useIds;
    /**
     * box_data and topic_report stay raw JsonArray values, and their entries must be parsed by the
     * caller.
     */
    @SerializedName("box_data")
    public JsonArray    boxData;
    @SerializedName("topic_count")
    public int          topicCount;
    @SerializedName("book_name")
    public String       bookName;
    @SerializedName("book_id")
    public String       bookId;
    @SerializedName("oid")
    public String          oid;
    @SerializedName("topic_report")
    public JsonArray topicReport;
}
