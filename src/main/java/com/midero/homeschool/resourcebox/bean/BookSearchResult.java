/*
 * Parses book search responses. Each result wraps a page of Book entries with total page and size
 * counts. Both static helpers read one named member of a JSON object and convert its array with
 * Gson.
 */
package com.midero.homeschool.resourcebox.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookSearchResult {

    @SerializedName("result")
    public ResultBean result;
    @SerializedName("message")
    public String message;
    /**
     * typeGetKey names the member that holds the array. Bad JSON or a missing key is logged and
     * gives an empty list instead of null.
     */
    public static List<BookSearchResult> arrayBookSearchResultFromData(String str, String typeGetKey) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<BookSearchResult>>() {
            }.getType();
            // getString throws when the key is absent, so that case lands in the catch block.
            return new Gson().fromJson(jsonObject.getString(typeGetKey), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
    public static class ResultBean {
        @SerializedName("totalPage")
        public int totalPage;
        @SerializedName("totalSize")
        public int totalSize;
        @SerializedName("content")
        public List<Book> content;

        /**
         * Same pattern as the outer helper, but returns ResultBean items, and an empty list on any
         * JSONException.
         */
        public static List<ResultBean> arrayResultBeanFromData(String str, String typeGetKey) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<ResultBean>>() {
                }.getType();
                return new Gson().fromJson(jsonObject.getString(typeGetKey), listType);
            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList<ResultBean>();
            }
        }
    }
}
