/*
 * Models the data-path configuration: grade entries that pair a display name with a number,
 * subject names, a subject string, a URL whitelist and praise tags. Gson fills the fields from
 * JSON. The two static helpers parse a JSON object string, take the array text under a given key
 * and deserialize it into a list. They fall back to an empty list when the outer JSON is invalid
 * or the key is missing. Parcel support carries only three of the five fields.
 */
package com.midero.homeschool.launch.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.cls.bean.PraiseTag;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *  *     data_path
 *  *     create_at
 *  *     {
 *  *         "comment": "全部数据路径配置",
 *  *         "grade_list": [
 *  *             {
 *  *                 "value": "一年级",
 *  *                 "value_number": 1
 *  *             },
 *  *             {
 *  *                 "value": "二年级",
 *  *                 "value_number": 2
 *  *             },
 *  *             {
 *  *                 "value": "三年级",
 *  *                 "value_number": 3
 *  *             },
 *  *             {
 *  *                 "value": "四年级",
 *  *                 "value_number": 4
 *  *             },
 *  *             {
 *  *                 "value": "五年级",
 *  *                 "value_number": 5
 *  *             },
 *  *             {
 *  *                 "value": "六年级",
 *  *                 "value_number": 6
 *  *             },
 *  *             {
 *  *                 "value": "初一",
 *  *                 "value_number": 7
 *  *             },
 *  *             {
 *  *                 "value": "初二",
 *  *                 "value_number": 8
 *  *             },
 *  *             {
 *  *                 "value": "初三",
 *  *                 "value_number": 9
 *  *             },
 *  *             {
 *  *                 "value": "高一",
 *  *                 "value_number": 10
 *  *             },
 *  *             {
 *  *                 "value": "高二",
 *  *                 "value_number": 11
 *  *             },
 *  *             {
 *  *                 "value": "高三",
 *  *                 "value_number": 12
 *  *             }
 *  *         ],
 *  *         "url_white_list": [...],
 *  *         "subject_type": ["语文","英语","数学",...]
 *  *     }
 * </pre>
 */
public class DataPathBean implements Parcelable {
    @SerializedName("grade_list")
    public List<GradeListBean> gradeList;
    @SerializedName("subject_type")
    public List<String> subjectType;
    @SerializedName("subjects_string")
    public String subjectsString;
    @SerializedName("url_white_list")
    public List<String> urlWhiteList;
    @SerializedName("top_tag_list")
    public List<PraiseTag> topTagList;

    /**
     * Private, so outside code gets instances only through Gson, the static helpers or the Parcel
     * creator.
     */
    private DataPathBean() {
    }

    public static class GradeListBean {
        @SerializedName("value_number")
        public int valueNumber;
        @SerializedName("value")
        public String value;

        /**
         * Example: strData {"grade_list":[{"value":"一年级","value_number":1}]} with key "grade_list"
         * yields one bean with valueNumber 1 and value 一年级. A missing key makes getString throw a
         * JSONException, which leads to the empty list.
         */
        public static List<GradeListBean> arrayGradeListBeanFromData(String strData, String key) {
            try {
                JSONObject jsonObject = new JSONObject(strData);
                Type listType = new TypeToken<ArrayList<GradeListBean>>() {
                }.getType();
                // Array text that Gson cannot read raises Gson's own exception, which the
                // JSONException catch does not handle.
                return new Gson().fromJson(jsonObject.getString(key), listType);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<GradeListBean>();
        }
    }

    /**
     * Same parse pattern as the GradeListBean helper, but each array element becomes a whole
     * DataPathBean.
     */
    public static List<DataPathBean> arrayDataPathBeanFromData(String strData, String key) {
        try {
            JSONObject jsonObject = new JSONObject(strData);
            Type listType = new TypeToken<ArrayList<DataPathBean>>() {
            }.getType();
            return new Gson().fromJson(jsonObject.getString(key), listType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<DataPathBean>();
    }

    /**
     * Reads in exactly the order writeToParcel writes: subjectsString, urlWhiteList, subjectType.
     * gradeList and topTagList are not parcelled, so they are null after unparcelling.
     */
    protected DataPathBean(Parcel in) {
        subjectsString = in.readString();
        urlWhiteList = in.createStringArrayList();
        subjectType = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // If this write order changes, the Parcel constructor must change with it, or the fields
        // are read into the wrong slots.
        dest.writeString(subjectsString);
        dest.writeStringList(urlWhiteList);
        dest.writeStringList(subjectType);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<DataPathBean> CREATOR = new Creator<DataPathBean>() {
        @Override
        public DataPathBean createFromParcel(Parcel in) {
            return new DataPathBean(in);
        }

        @Override
        public DataPathBean[] newArray(int size) {
            return new DataPathBean[size];
        }
    };
}
