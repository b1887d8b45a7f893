/*
 * Maps one option from JSON as a type string plus a raw data element that is left unparsed;
 * arrayOptionBeanFromData turns a JSON array string into a list of them.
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
public class OptionBean {


    public static List<OptionBean> arrayOptionBeanFromData(String str) {

        // The anonymous TypeToken subclass keeps the ArrayList<OptionBean> element type at
        // runtime, which erasure would lose, so Gson builds OptionBean objects rather than maps.
        Type listType = new TypeToken<ArrayList<OptionBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    @SerializedName("type")
    public String type;

    @SerializedName("data")
    public JsonElement data;

}
