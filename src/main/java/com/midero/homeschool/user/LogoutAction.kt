/*
 * Clears local state on logout: every shared preference held through SharedPrefsUtil is wiped,
 * then user-related rows are deleted from the string-key data table of the app database.
 */
package com.midero.homeschool.user

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.database.AppDbHelper
import com.midero.toolkit.util.prefs.SharedPrefsUtil

/**
 * 注销操作
 */

internal class LogoutAction(private val activity: BaseActivity) : () -> Unit {

    override fun invoke() {
        SharedPrefsUtil.instance.clearAll(activity)
        val dao = AppDbHelper.getInstance(activity).getAppDb().getStringKeyDataDao()
        dao.deleteUserRelateData()
    }
}
