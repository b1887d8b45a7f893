package com.midero.toolkit.util

import android.content.Context

/** SharedPreferences access under the name most callers use; the work is done by prefs.SharedPrefsUtil. */
object PreferenceUtil {
    val instance: PreferenceUtil get() = this

    @Suppress("PropertyName")
    val SharedPrefsUtil: com.midero.toolkit.util.prefs.SharedPrefsUtil
        get() = com.midero.toolkit.util.prefs.SharedPrefsUtil

    fun <T> getValue(ctx: Context, keyName: String, value: T, filename: String = "APP_SYSTEM_USER_SETTING"): T =
        SharedPrefsUtil.getValue(ctx, keyName, value, filename)

    fun <T> putValue(ctx: Context, key: String, value: T, filename: String = "APP_SYSTEM_USER_SETTING") =
        SharedPrefsUtil.putValue(ctx, key, value, filename)
}
