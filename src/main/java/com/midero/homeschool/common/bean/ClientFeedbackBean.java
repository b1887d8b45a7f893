/*
 * Carries one client feedback report: the type code, the book location, the answer text and an
 * uploaded image key. getOtherData turns the bean into the JSON that UtilBiz.clientFeedbackSync
 * posts as other_data, next to its own feedback_type and img_key parameters.
 */
package com.midero.homeschool.common.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.midero.homeschool.util.annotate.ObjectFieldExclude;
import com.midero.homeschool.util.data.GsonHelper;

@Keep
public class ClientFeedbackBean {
    /**
     * Values for feedbackType, kept as strings because they are sent unchanged as form parameter
     * values.
     */
    public static final String TYPE_ONLINE_BOOK_URGE = "10";
    public static final String TYPE_FIND_BOOK_NOT_ONLINE = "20";
    public static final String TYPE_CAN_NOT_FIND_BOOK = "21";
    public static final String TYPE_TOPIC_SUGGEST = "30";
    @SerializedName("answer_text")
    public String answerText;//题目答案
    @ObjectFieldExclude
    @SerializedName("feedback_type")
    public String feedbackType;//反馈类型，取值见TYPE_常量
    @SerializedName("book_name")
    public String  bookName;//书名
    @SerializedName("chapter_name")
    public String chapterName;//章节名
    @SerializedName("topic_num")
    public String topicNum;//题号
    @SerializedName("url")
    public String url;//书在线阅读url
    @SerializedName("qrcode_url")
    public String qrcodeUrl;//二维码url
    @ObjectFieldExclude
    @SerializedName("img_key")
    public String imgKey;//调用七牛的token后上传，得到返回的key
    @SerializedName("sys_type")
    public String sysType = "app";//系统类型，默认为“app”

    /**
     * Serializes this whole bean to JSON through GsonHelper with its flag set to true, and
     * clientFeedbackSync sends the result as the other_data parameter.
     */
    public String getOtherData(){
        return GsonHelper.toJsonString(this, true);
    }
}
