/*
 * Reads and writes integer notification settings, voice and vibrate, in shared preferences through
 * one weakly held instance.
 */
package com.midero.homeschool.main.biz;

import android.content.Context;
import android.support.annotation.StringDef;

import com.midero.homeschool.util.data.PreferenceUtil;

import java.lang.ref.WeakReference;

/**
 * 用于本地保存设置信息
 */
public class SystemSettingBiz {
	/**
	 * The lock and weak reference let the stateless instance be freed and recreated on demand.
	 */
	private static final Object _lock = new Object();
	private static WeakReference<SystemSettingBiz> _biz;
	public static final String KEY_SYS_SETTING_NOTI_VOICE = "key_sys_setting_noti_voice";
	public static final String KEY_SYS_SETTING_NOTI_VIBRATE = "key_sys_setting_noti_vibrate";

	/**
	 * Lint-only check that callers pass one of the two setting keys.
	 */
	@StringDef({KEY_SYS_SETTING_NOTI_VOICE, KEY_SYS_SETTING_NOTI_VIBRATE})
	public @interface SettingKey {}

	public static SystemSettingBiz getInstance(){
		synchronized(_lock){
			SystemSettingBiz msgBiz = _biz == null ? null : _biz.get();
			if(msgBiz == null){
				msgBiz = new SystemSettingBiz();
				_biz = new WeakReference<SystemSettingBiz>(msgBiz);
			}
			return msgBiz;
		}
	}

	/**
	 * Overwrites any earlier value stored under the key.
	 */
	public void saveSettingToSp(Context context, @SettingKey String key, int value) {
		PreferenceUtil.putInteger(context, key, value);
	}

	/**
	 * Returns 0 when the setting was never saved.
	 */
	public int getSettingInt(Context context, @SettingKey String key){
		return PreferenceUtil.getInteger(context, key, 0);
	}
}
