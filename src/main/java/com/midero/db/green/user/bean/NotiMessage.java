/*
 * Plain holder for one notification row with fourteen fields: a long pkgId, the id, alert, data,
 * fromId, toId and groupId Strings, a long time, txt, userType, a version String, windowType,
 * pushType and optStatus. Each field has a getter and a setter.
 */
package com.midero.db.green.user.bean;

/**
 * Entity of table "_NOTI_MESSAGE" (greenDAO).
 */
public class NotiMessage {

    /**
     * A primitive long, so the no-arg constructor leaves it 0 rather than null.
     */
    private long pkgId;
    private String id;
    private String alert;
    private String data;
    private String fromId;
    private String toId;
    private String groupId;
    private long time;
    private String txt;
    /**
     * userType, pushType and optStatus are plain ints, and this class places no range check on
     * them.
     */
    private int userType;
    /**
     * version is held as a String, not a number.
     */
    private String version;
    private String windowType;
    private int pushType;
    private int optStatus;

    /**
     * The Strings start null and the numeric fields 0.
     */
    public NotiMessage() {
    }

    /**
     * Takes all fourteen values in field order. The six Strings from id to groupId come one after
     * another, so passing two of them swapped, such as fromId and toId, still compiles and stores
     * each in the other's field.
     */
    public NotiMessage(long pkgId, String id, String alert, String data, String fromId, String toId, String groupId, long time, String txt, int userType, String version, String windowType, int pushType, int optStatus) {
        this.pkgId = pkgId;
        this.id = id;
        this.alert = alert;
        this.data = data;
        this.fromId = fromId;
        this.toId = toId;
        this.groupId = groupId;
        this.time = time;
        this.txt = txt;
        this.userType = userType;
        this.version = version;
        this.windowType = windowType;
        this.pushType = pushType;
        this.optStatus = optStatus;
    }

    public long getPkgId() {
        return pkgId;
    }

    public void setPkgId(long pkgId) {
        this.pkgId = pkgId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getWindowType() {
        return windowType;
    }

    public void setWindowType(String windowType) {
        this.windowType = windowType;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public int getOptStatus() {
        return optStatus;
    }

    /**
     * optStatus is a primitive int here, so it reads 0 when it has never been set.
     */
    public void setOptStatus(int optStatus) {
        this.optStatus = optStatus;
    }
}
