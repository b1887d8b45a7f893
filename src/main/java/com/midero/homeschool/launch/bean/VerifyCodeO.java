/*
 * Gson target for a number and value pair; both strings stay null when their keys are absent.
 */
package com.midero.homeschool.launch.bean;

import com.google.gson.annotations.SerializedName;

public class VerifyCodeO {
    public VerifyCodeO() {
    }

    @SerializedName("number")
    public String number;
    @SerializedName("value")
    public String value;
}
