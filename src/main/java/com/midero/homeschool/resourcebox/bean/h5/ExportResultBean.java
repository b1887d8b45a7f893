package com.midero.homeschool.resourcebox.bean.h5;

import com.google.gson.annotations.SerializedName;

/** Reply of a review book or project book export: whether the user may export, and whether it was sent. */
public class ExportResultBean {
    @SerializedName("result")
    public Result result;
    @SerializedName("message")
    public String message;

    public static class Result {
        @SerializedName("hasPrivilege")
        public boolean hasPrivilege;
        @SerializedName("success")
        public boolean success;
    }
}
