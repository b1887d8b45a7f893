/*
 * Holds one topic's answer under the JSON keys topic_id, answer_type, select, text, self_answer
 * and img_keys. select and imgKeys start as empty lists, and Gson keeps those when the keys are
 * absent, because it builds the object through the default constructor. Lists are parsed from a
 * JSON array string, and a single object through GsonHelper.
 */
package com.midero.homeschool.homework.online.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.util.data.GsonHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@Keep
public class UploadAnswerBean implements Cloneable {


    public static List<UploadAnswerBean> arrayUploadAnswerBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<UploadAnswerBean>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    public static UploadAnswerBean uploadAnswerBeanFromData(String json) {
        return GsonHelper.objectFromData(UploadAnswerBean.class, json);
    }

    /**
     * 题目id，也可以称为answerId
     */
    @SerializedName("topic_id")
    public       String       topicId;

    /**
     * 题目类型：type=“选择题”
     */
    @SerializedName("answer_type")
    public       String       answerType;

    /**
     * 选择 题，答案是选项选中列表；对应的选项为序号
     */
    @SerializedName("select")
    public       List<Integer> select = new ArrayList<>();

    /**
     * 根据图片获取的答案内容
     */
    @SerializedName("text")
    public       String          text;

    /**
     * 非选择题，输入的答案内容，为自身答案文本
     */
    @SerializedName("self_answer")
    public       String       selfAnswer;

    /**
     * 图片ID
     */
    @SerializedName("img_keys")
    public       List<String>       imgKeys = new ArrayList<>();

    @Override
    public UploadAnswerBean clone() {
        UploadAnswerBean clone = null;
        try {
            // super.clone copies field references only, so the clone shares its select and imgKeys
            // lists with the original, and changing either list changes both.
            clone = (UploadAnswerBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached because the class implements Cloneable, so clone does not return
            // null in practice.
            e.printStackTrace();
        }
        return clone;
    }
}
