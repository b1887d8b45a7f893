/*
 * Maps one question from JSON, with the "_id" key read into id; arrayQuestionDetailBeanFromData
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
public class QuestionDetailBean {


    public static List<QuestionDetailBean> arrayQuestionDetailBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<QuestionDetailBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    @SerializedName("_id")
    public String             id;
    @SerializedName("type")
    public String                type;
    @SerializedName("question")
    public String                question;
    /**
     * options, attchment and children stay as raw JsonElement lists, so the shape of each entry is
     * left to the code that reads them.
     */
    @SerializedName("options")
    public List<JsonElement>                  options;
    @SerializedName("multy")
    public boolean                  multy;
    /**
     * Unlike the raw lists, answers are mapped straight into AnswerBean objects.
     */
    @SerializedName("answers")
    public List<AnswerBean>               answers;
    @SerializedName("attchment")
    public List<JsonElement>             attchment;
    @SerializedName("children")
    public List<JsonElement>              children;
    /**
     * An int, so a missing "numId" key leaves 0.
     */
    @SerializedName("numId")
    public int numId;
}
