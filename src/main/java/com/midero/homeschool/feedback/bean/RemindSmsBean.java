/*
 * Holds three strings, id, remindAcount and smsTemplate, behind plain getters and setters with no
 * logic. Because it is Serializable, it can be put into an Intent or a Bundle and passed between
 * screens whole.
 */
package com.midero.homeschool.feedback.bean;

import com.midero.homeschool.bean.BaseType;

import java.io.Serializable;

/**
 * RemindSmsBean: the fields its callers read and write.
 */
public class RemindSmsBean implements BaseType, Serializable {
    private String id;
    private String remindAcount;
    private String smsTemplate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemindAcount() {
        return remindAcount;
    }

    public void setRemindAcount(String remindAcount) {
        this.remindAcount = remindAcount;
    }

    public String getSmsTemplate() {
        return smsTemplate;
    }

    public void setSmsTemplate(String smsTemplate) {
        this.smsTemplate = smsTemplate;
    }
}
