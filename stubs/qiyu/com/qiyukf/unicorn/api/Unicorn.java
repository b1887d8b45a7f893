/*
 * Stand-in for the NetEase Qiyu (Unicorn) customer-service SDK (com.qiyukf.unicorn.api, not served): no service behind it: init keeps the options, the service is never available, so no chat opens.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Unicorn {
    private static YSFOptions options;
    private static YSFUserInfo userInfo;
    private static final List<UnreadCountChangeListener> listeners = new ArrayList<>();

    private Unicorn() {
    }

    public static boolean init(Context context, String appKey, YSFOptions ysfOptions, UnicornImageLoader imageLoader) {
        options = ysfOptions;
        return true;
    }

    public static boolean isServiceAvailable() {
        return false;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean register) {
        if (register) {
            listeners.add(listener);
        } else {
            listeners.remove(listener);
        }
    }
}
