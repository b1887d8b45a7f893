/*
 * Stand-in for Umeng Push's PushAgent (com.umeng.message, not served): a plain push client with no
 * service behind it. It keeps its settings, registers with no device token (the callback hears a
 * failure), and adds no alias.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;
    private boolean debugMode;
    private boolean notificationOnForeground = true;
    private int displayNotificationNumber;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setNotificaitonOnForeground(boolean show) {
        this.notificationOnForeground = show;
    }

    public void setDisplayNotificationNumber(int number) {
        this.displayNotificationNumber = number;
    }

    public void register(IUmengRegisterCallback callback) {
        if (callback != null) {
            callback.onFailure("no push service", "stand-in");
        }
    }

    public void onAppStart() {
    }

    /** Empty: the stand-in has no device token. */
    public String getRegistrationId() {
        return "";
    }

    public void addExclusiveAlias(String alias, String type, UTrack.ICallBack callback) {
        if (callback != null) {
            callback.onMessage(false, "no push service");
        }
    }
}
