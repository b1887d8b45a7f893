/*
 * Carries one activity's data as private fields, each with a plain getter and setter. No accessor
 * converts, checks or defaults, so an unset string reads null and an unset number reads 0.
 */
package com.midero.homeschool.user.bean;

import java.io.Serializable;
import com.midero.homeschool.bean.BaseType;

/**
 * ActivityBean: the fields its callers read and write.
 */
public class ActivityBean implements BaseType, Serializable {
    /**
     * Every field is a String or a primitive, so Java serialization of the bean covers all of them
     * with no extra handling.
     */
    private String content;
    /**
     * The three time fields are longs stored as given; nothing here attaches a unit or time zone
     * to createTime, fromTime or toTime.
     */
    private long createTime;
    private long fromTime;
    private String id;
    private String img;
    private int role;
    private int status;
    private String title;
    private long toTime;
    private String uid;
    private String url;
    /**
     * An int flag, read and written unchanged; nothing here maps it to a boolean.
     */
    private int isPushActivity;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getFromTime() {
        return fromTime;
    }

    public void setFromTime(long fromTime) {
        this.fromTime = fromTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getToTime() {
        return toTime;
    }

    public void setToTime(long toTime) {
        this.toTime = toTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsPushActivity() {
        return isPushActivity;
    }

    public void setIsPushActivity(int isPushActivity) {
        this.isPushActivity = isPushActivity;
    }
}
