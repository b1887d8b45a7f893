/*
 * Gathers one feedback submission in public string fields. generate starts a new bean with only
 * device, account and account_id filled in; every other field stays null until the caller sets it
 * before sending.
 */
package com.midero.homeschool.feedbackcenter.bean;

import android.content.Context;
import android.os.Build;

import com.midero.homeschool.user.UserBiz;
import com.midero.homeschool.user.bean.UserInfo;

/**
 * The feedback sent to the server; generate fills in the device and the current account.
 */
public class FAQCommitBean {
    public String product_id;
    public String product_name;
    public String label_id;
    public String input_type;
    public String device;
    public String topic_id;
    public String account;
    public String account_id;
    public String cell_name;
    public String topic_number;
    public String input_image_key;
    public String input_image;
    public String input_text;
    public String input_contact;
    public String metadata;

    public static FAQCommitBean generate(Context context) {
        FAQCommitBean bean = new FAQCommitBean();
        // Manufacturer, model and release joined by spaces, e.g. manufacturer M, model P and
        // release 13 give "M P Android 13".
        bean.device = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
        UserInfo user = UserBiz.Companion.getInstance().getCurrentUserInfo();
        // With no current user, account and account_id stay null.
        if (user != null) {
            bean.account = user.getPhone();
            bean.account_id = user.getUserId();
        }
        return bean;
    }
}
