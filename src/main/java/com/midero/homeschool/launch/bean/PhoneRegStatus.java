/*
 * Gson target for a phone number's password status, with constants naming the three values the
 * pwd_status field can hold.
 */
package com.midero.homeschool.launch.bean;

import com.google.gson.annotations.SerializedName;

public class PhoneRegStatus {
    /**
     * -1：未注册</br>
     * 0：已注册，未设置密码</br>
     * 1：已注册，已设置密码</br>
     */
    @SerializedName("pwd_status")
    public int pwdStatus;

    public static final int STATUS_NOT_REGIST = -1;
    public static final int STATUS_NOT_SET_PWD = 0;
    public static final int STATUS_HAS_SET_PWD = 1;
}
