/*
 * Holds a class post kept on the device and converts it to and from a LocalClassPost record.
 * toLocalClassPost stores the whole bean as JSON from toString, plus the message key and loading
 * flag as separate values. from() parses that JSON back and then takes isLoading from the record.
 */
package com.midero.homeschool.cls.bean;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.midero.db.green.user.bean.LocalClassPost;
import com.midero.homeschool.util.data.GsonHelper;

import java.util.List;

@Keep
public class LocalPostBean {
    @Expose
    public boolean isLoading = false;

    @Expose
    public List<PostAttachment> imgAttachmentTmp;//临时存储


    @SerializedName("belong_class_id")
    public String belongClassId;
    @SerializedName("content")
    public String content;

    @SerializedName("message_key")
    public String messageKey;
    @SerializedName("select_student_ids")
    public String selectStudentIds;
    @SerializedName("attachment")
    public List<PostAttachment> attachment;

    @SerializedName("confirm_status")
    public int confirmStatus;


    public LocalPostBean() {

    }

    @Override
    public String toString() {
        return GsonHelper.toJsonString(this);
    }

    /**
     * isLoading is written both inside the JSON and as its own value on the record.
     */
    public LocalClassPost toLocalClassPost() {
        LocalClassPost post = new LocalClassPost();
        post.setMessageKey(this.messageKey);
        post.setData(this.toString());
        post.setIsLoading(isLoading);
        return post;
    }

    /**
     * Returns null when the record or its data is missing. After parsing, isLoading is overwritten
     * from the record, so the record's flag wins over any value stored in the JSON.
     */
    public static LocalPostBean from(LocalClassPost post) {
        if ((post == null) || TextUtils.isEmpty(post.getData())) {
            return null;
        }
        LocalPostBean bean = GsonHelper.objectFromData(LocalPostBean.class, post.getData());
        bean.isLoading = post.getIsLoading();
        return bean;
    }


}
