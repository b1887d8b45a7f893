/*
 * Maps an option's content from JSON: its text, whether it is correct, an optional image and an
 * app form of the content with an equation map. Each class has its own Gson parser that turns a
 * JSON array string into an ArrayList of that class. SvgBean is not a field here, so it is only
 * filled through its own parser.
 */
package com.midero.homeschool.homework.online.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@Keep
public class OptionDataBean {


    public static List<OptionDataBean> arrayOptionBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<OptionDataBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Filled from either the "content" or the "text" key, so both payload forms land in this
     * field.
     */
    @SerializedName(value = "content", alternate = "text")
    public String       content;
    @SerializedName("correct")
    public boolean      correct;

    @SerializedName("image")
    public ImageBean         image;

    public static class ImageBean {

        public static List<ImageBean> arrayImageBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<ImageBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        @SerializedName("width")
        public int width;

        /**
         * Accepts "src" or "data" as the key for the image source.
         */
        @SerializedName(value = "src", alternate = "data")
        public String src;

        @SerializedName("height")
        public int    height;

    }

    @SerializedName("contentForApp")
    public ContentForAppBean contentForApp;

    public static class ContentForAppBean {

        public static List<ContentForAppBean> arrayContentForAppBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<ContentForAppBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        @SerializedName("content")
        public String content;

        /**
         * Kept as a raw JsonObject, and its entries are not mapped to a type here.
         */
        @SerializedName("equationMap")
        public JsonObject equationMap;

    }

    public static class SvgBean {

        public static List<SvgBean> arraySvgBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<SvgBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        @SerializedName("svg")
        public String svg;

    }
    public boolean              showOption = true;

}
