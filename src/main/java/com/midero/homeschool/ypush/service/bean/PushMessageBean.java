/*
 * Holds a push message as mapped by Gson from the JSON names in the annotations. The factory
 * create builds one from a received YQJPackage, and getAlert reads the alert text. create parses
 * the package body as JSON, then overwrites the routing ids, package id, push type and optStatus
 * from the package header, so those fields never come from the JSON body.
 */
package com.midero.homeschool.ypush.service.bean;

import android.support.annotation.Keep;

import com.d.ws.model.thrift.SysPkgTypeRelay;
import com.d.ws.protocol.YQJPackage;
import com.d.ws.protocol.YQJPkgType;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.midero.homeschool.util.data.GsonHelper;

@Keep
public class PushMessageBean {
    @SerializedName("from_id")
    public String fromId;
    @SerializedName("group_id")
    public String groupId;
    @SerializedName("pkg_id")
    public long pkgId;
    @SerializedName("time")
    public long time;
    @SerializedName("to_id")
    public String toId;
    @SerializedName("alert")
    public JsonObject alert;
    @SerializedName("data")
    public JsonObject data;
    @SerializedName("txt")
    public String txt;
    @SerializedName("push_type")
    public int pushType;
    @SerializedName("utype")
    public int userType;
    @SerializedName("window_type")
    public String windowType;
    @SerializedName("version")
    public String version;
    @SerializedName("opt_status")
    public int optStatus;       //!! 处理状态
    @SerializedName("id")
    public String id;            //!!通知消息的唯一标识

    public static PushMessageBean create(YQJPackage yqjPackage) {
        if (yqjPackage == null) return null;
        // The body bytes are decoded with the platform default charset. time, alert, data, txt,
        // utype and the remaining fields come only from this JSON.
        PushMessageBean bean = GsonHelper.objectFromData(PushMessageBean.class, new String(yqjPackage.data));
        bean.fromId = yqjPackage.fromId.toLowerCase();
        bean.toId = yqjPackage.toId.toLowerCase();
        bean.groupId = yqjPackage.groupId.toLowerCase();
        bean.pkgId = yqjPackage.pkgId;
        YQJPkgType yqjpt = YQJPkgType.create().set(yqjPackage.pkgType);
        // pushType is a single int combined from the main, business and sub types of the package
        // type.
        bean.pushType = SysPkgTypeRelay.convertToInt(yqjpt.getMainType(), yqjpt.getBusinessType(), yqjpt.getSubType());
        // Every message built here starts with optStatus 0.
        bean.optStatus = 0;

        return bean;
    }
    @Override
    public String toString(){
        return GsonHelper.toJsonString(this);
    }

    public String getAlert(){
        // Returns null when there is no alert object or when its "content" member is absent or
        // JSON null; otherwise returns that member as a string.
        if(alert==null){
            return null;
        }
        JsonElement jsonElement=alert.get("content");
        if(jsonElement==null || jsonElement.isJsonNull()){
            return null;
        }
        return jsonElement.getAsString();
    }
}
