package com.midero.homeschool.homework.online.bean;

import android.support.annotation.Keep;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/** The answer of a question: its kind and its content, as the options are given. */
@Keep
public class AnswerBean {
    @SerializedName("type")
    public String type;
    @SerializedName("data")
    public JsonElement data;
}
