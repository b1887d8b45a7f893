/*
 * Keeps an activity's screen from turning off, or lets it turn off again, by adding or clearing
 * the keep-screen-on flag on that activity's window.
 */
package com.midero.homeschool.util.telephone;

import android.app.Activity;

public class SystemSettingUtil {
    /**
     * 启动屏幕常亮
     */
    public final static void startScreenKeepOn(Activity activity){
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 停止屏幕常亮
     */
    public final static void stopScreenKeepOn(Activity activity){
        activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
