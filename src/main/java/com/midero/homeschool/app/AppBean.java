/*
 * Serializable holder for the result of an app update check. It carries the current version, the
 * download URL, the update log and an update method. The update method is compared against the
 * three constants, whose values are FORCE_UPDATE 1, PROMPT_UPDATE 2 and NO_UPDATE 3.
 */
package com.midero.homeschool.app;

import java.io.Serializable;

/**
 * appupdate恢复的bean类
 *
 */
public class AppBean implements Serializable {
    //强制更新 一定要去做更新
    public static final int FORCE_UPDATE = 1;
    //提示更新 自由选择
    public static final int PROMPT_UPDATE = FORCE_UPDATE + 1;
    //不更新 不作处理
    public static final int NO_UPDATE = PROMPT_UPDATE + 1;

    private String currentVersion;
    private String dlUrl;
    private String updateLog;
    /**
     * Holds one of the update constants. If it is never set it stays 0, which matches none of
     * them.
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
}
