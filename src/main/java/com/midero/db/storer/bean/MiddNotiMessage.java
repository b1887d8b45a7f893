/*
 * Represents a notification message both as JSON and as the NotiMessage database entity. JSON goes
 * through Gson, using serializeNulls and the SerializedName keys. fromString parses a payload into
 * the bean, toNotiMessage copies all fourteen fields into a new entity for storage, and
 * fromNotiMessage copies them back.
 */
package com.midero.db.storer.bean;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.midero.db.green.user.bean.NotiMessage;

@SuppressWarnings("unused") // 首先继承自Middleware
public class MiddNotiMessage extends Middleware {
    // ==================================== 经验与标准属性 ====================================
    @SerializedName(value = "alert")
    public String alert;

    @SerializedName(value = "data")
    public String data;

    @SerializedName(value = "fromId")
    public String fromId;

    @SerializedName(value = "id")
    public String id;

    @SerializedName(value = "pkgId")
    public long pkgId;

    @SerializedName(value = "time")
    public long time;

    @SerializedName(value = "toId")
    public String toId;

    @SerializedName(value = "txt")
    public String txt;

    @SerializedName(value = "userType")
    public int userType;

    @SerializedName(value = "version")
    public String version;

    @SerializedName(value = "windowType")
    public String windowType;

    @SerializedName(value = "pushType")
    public int pushType;

    @SerializedName(value = "groupId")
    public String groupId;

    @SerializedName(value = "optStatus")
    public int optStatus;

    // ==================================== 常量与接口回调 ====================================
    @Override
    public String toString() {
        // serializeNulls writes null strings as explicit JSON nulls, so the output always carries
        // all fourteen keys; static constants inherited from Middleware are not serialized.
        return new GsonBuilder().serializeNulls().create().toJson(this);
    }

    public static MiddNotiMessage fromString(String dataJson) {
        // Null or empty input returns null; malformed JSON makes Gson throw instead.
        if (TextUtils.isEmpty(dataJson)) {

            return null;
        }
        // Keys missing from the JSON leave numbers at 0 and strings null; for example, a payload
        // holding only an id yields time 0 and optStatus 0, which equals OPT_STATUS_UNREAD.
        return new GsonBuilder().serializeNulls().create().fromJson(dataJson, MiddNotiMessage.class);
    }

    // ==================================== 构造与初始化 ====================================
    @Override
    public boolean isValid() {
        return false;
    }

    // ==================================== 业务逻辑 ====================================

    public final NotiMessage toNotiMessage() {
        // Every field is copied, including id, so the entity keeps the message's own id.
        NotiMessage dao = new NotiMessage();
        dao.setAlert(alert);
        dao.setData(data);
        dao.setFromId(fromId);
        dao.setGroupId(groupId);
        dao.setPkgId(pkgId);
        dao.setTime(time);
        dao.setToId(toId);
        dao.setTxt(txt);
        dao.setUserType(userType);
        dao.setVersion(version);
        dao.setWindowType(windowType);
        dao.setPushType(pushType);
        dao.setOptStatus(optStatus);
        dao.setId(id);
        return dao;
    }

    public static MiddNotiMessage fromNotiMessage(NotiMessage message) {
        // A null entity returns null, so a lookup with no result can be passed straight in.
        if (message == null) {

            return null;
        }
        MiddNotiMessage middle = new MiddNotiMessage();
        middle.alert = message.getAlert();
        middle.data = message.getData();
        middle.fromId = message.getFromId();
        middle.groupId = message.getGroupId();
        middle.pkgId = message.getPkgId();
        middle.time = message.getTime();
        middle.toId = message.getToId();
        middle.txt = message.getTxt();
        middle.pushType = message.getPushType();
        middle.userType = message.getUserType();
        middle.version = message.getVersion();
        middle.windowType = message.getWindowType();
        middle.optStatus = message.getOptStatus();
        middle.id = message.getId();
        return middle;
    }
}
