/*
 * Reads and writes SharedPreferences values by key, picking the typed getter or setter from the
 * runtime type of the value passed in. It handles String, Int, Long, Boolean and Float. Each call
 * uses the APP_SYSTEM_USER_SETTING file, opened in private mode, unless another file name is
 * given. Writes use commit, so they are finished when the call returns.
 */
package com.midero.toolkit.util.prefs

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log

object SharedPrefsUtil {
    val instance: SharedPrefsUtil get() = this

    /**
     * 从SharedPreferences指定KEY获取值
     * @param filename 默认为APP_SYSTEM_USER_SETTING
     */
    fun <T> getValue(ctx: Context, keyName: String, value: T, filename: String = "APP_SYSTEM_USER_SETTING"): T {
        val sp = getPreferences(ctx, filename)
        var result: Any? = null
        // The default's runtime type picks the getter, so a null default or an unsupported type
        // such as Double reaches the else branch and throws. If the key holds a value of a
        // different type than the default, the getter throws ClassCastException.
        when (value) {
            is String ->  result = sp.getString(keyName, value)
            is Int ->  result = sp.getInt(keyName, value as Int)
            is Long -> result = sp.getLong(keyName, value as Long)
            is Boolean -> result = sp.getBoolean(keyName, value as Boolean)
            is Float -> result = sp.getFloat(keyName, value as Float)
            else -> {
                throw RuntimeException("错误类型")
            }
        }
        // Unchecked cast: the result fits T only because it came from the getter chosen by the
        // default's own type.
        return result as T
    }

    /**
     * 从SharedPreferences指定文件名获取
     * @param filename 默认为APP_SYSTEM_USER_SETTING
     */
    fun getPreferences(ctx: Context, filename: String = "APP_SYSTEM_USER_SETTING"): SharedPreferences {
        return ctx.getSharedPreferences(filename,
                Activity.MODE_PRIVATE)
    }

    fun <T> putValue(ctx: Context, key: String, value: T, filename: String = "APP_SYSTEM_USER_SETTING") {
            when (value) {
                is Int -> {
                    getPreferences(ctx, filename).edit().putInt(key, value as Int).commit()
                }
                is Long -> {
                    getPreferences(ctx, filename).edit().putLong(key, value as Long).commit()
                }
                is String -> {
                    getPreferences(ctx, filename).edit().putString(key, value as String).commit()
                }
                is Boolean -> {
                    getPreferences(ctx, filename).edit().putBoolean(key, value as Boolean).commit()
                }
                is Float -> {
                    getPreferences(ctx, filename).edit().putFloat(key, value as Float).commit()
                }
                else -> Log.e("", "保存类型错误")
            }
    }

    fun remove2(ctx: Context, key: String, filename: String = "APP_SYSTEM_USER_SETTING") {
        getPreferences(ctx, filename).edit().remove(key).commit()
    }

    fun clearAll(ctx: Context) {
        // Clears only the default file; files named in other calls keep their keys.
        getPreferences(ctx).edit().clear().commit()
    }

}
