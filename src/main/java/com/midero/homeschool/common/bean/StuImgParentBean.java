/*
 * Maps the server's student avatar and parent JSON onto fields, and turns it into a
 * MiddStuImgParent row for the local cache.
 */
package com.midero.homeschool.common.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.midero.db.storer.bean.MiddStuImgParent;

/**
 * 学生头像及家长信息的Json解析
 */

@Keep
public class StuImgParentBean {


    @SerializedName("student_id")
    public String  studentId;
    @SerializedName("name")
    public String name;
    @SerializedName("nick_name")
    public String nickName;
    @SerializedName("portrait")
    public String  portrait;

    @SerializedName("parent_identity")
    public String parentIdentity;

    @SerializedName("user_id")
    public String userId;
    @SerializedName("clazz_id")
    public String clazzId;


    /**
     * Copies each field into a new row and stamps createTime with the current time in
     * milliseconds. BindUserHeadImageBiz.overCacheTime measures age from that stamp, so a row
     * built here counts as fresh until more than 60 whole seconds have passed.
     */
    public MiddStuImgParent toMiddStuImgParent() {
        MiddStuImgParent parent = new MiddStuImgParent();
        parent.studentId = studentId;
        parent.name = name;
        parent.nickName = nickName;
        parent.portrait = portrait;
        parent.parentIdentity = parentIdentity;

        parent.userId = userId;
        parent.clazzId = clazzId;
        parent.createTime = System.currentTimeMillis();

        return parent;
    }
}
