/*
 * Serializable holder for one update description filled by AppConfigParser, with plain getters and
 * setters and three constants that updateMethod is compared with. Because it is Serializable, it
 * can be passed whole wherever Java serialization is accepted.
 */
package com.midero.homeschool.app;

import com.midero.homeschool.bean.BaseType;

import java.io.Serializable;

public class AppUpdateInfo implements BaseType, Serializable {
    /**
     * Versions are kept as text as received, and an absent field becomes an empty string when the
     * parser sets it.
     */
    private String currentVersion;
    private String forceVersion;
    private String dlUrl;
    private String updateLog;
    /**
     * Read from "updated_at" with optLong, so it is 0 when absent, and its unit is whatever the
     * server sends.
     */
    private long updateTime;
    /**
     * Taken from "update_method", and 0 when that field is absent, which matches none of the
     * constants below.
     */
    private int updateMethod;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getDlUrl() {
        return dlUrl;
    }

    public void setDlUrl(String dlUrl) {
        this.dlUrl = dlUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public int getUpdateMethod() {
        return updateMethod;
    }

    public void setUpdateMethod(int updateMethod) {
        this.updateMethod = updateMethod;
    }

    public static final int FORCE_UPDATE = 1;
    public static final int PROMPT_UPDATE = 2;
    public static final int NO_UPDATE = 3;

    public String getForceVersion() {
        return forceVersion;
    }

    public void setForceVersion(String forceVersion) {
        this.forceVersion = forceVersion;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
