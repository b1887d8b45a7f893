/*
 * Reads and writes two preference values for the IM feature. The unread message count, default 0,
 * goes through static methods. The notification setting, default 1, goes through the
 * soft-referenced singleton.
 */
package com.midero.homeschool.thirdparty.im.biz;

import android.content.Context;

import com.midero.homeschool.util.data.PreferenceUtil;

import java.lang.ref.SoftReference;

public class RongBiz {

    /**
     * The instance is stateless, so it may be reclaimed under memory pressure and recreated on
     * demand under the lock.
     */
    private static SoftReference<RongBiz> _biz;
    private static final Object _lock = new Object();

    public static RongBiz getInstance() {
        synchronized (_lock) {
            RongBiz biz = _biz == null ? null : _biz.get();
            if (biz == null) {
                biz = new RongBiz();
                _biz = new SoftReference<RongBiz>(biz);
            }
            return biz;
        }
    }

    public static void saveUnReadMessageCount(Context ctx, int count) {
        PreferenceUtil.putInteger(ctx, "im_unread_count", count);
    }

    public static int getUnReadMessageCount(Context ctx) {
        return PreferenceUtil.getInteger(ctx, "im_unread_count", 0);
    }

    public @interface SettingKey {
    }

    public static final String KEY_SYS_SETTING_IM = "key_sys_setting_im";

    public void saveSettingToSp(Context ctx, int status) {
        PreferenceUtil.putInteger(ctx, "im_notification", status);
    }

    /**
     * Returns 1 when nothing has been saved yet under this key.
     */
    public int getSettingInt(Context ctx) {
        return PreferenceUtil.getInteger(ctx, "im_notification", 1);
    }

}
