/*
 * Runnable that stores the user's grade under key USER_SEL_GRADE in the GLOBAL_USER_SETTING
 * preferences, using the context given at construction.
 */
package com.midero.homeschool.user

import android.content.Context
import com.midero.homeschool.user.bean.UserInfo
import com.midero.toolkit.util.prefs.SharedPrefsUtil

class GradeSaveRunnable(private val context: Context, private val info: UserInfo) : Runnable {

    // save grade to shared preferences
    override fun run() {
        SharedPrefsUtil.instance.putValue(context, "USER_SEL_GRADE", info.grade, "GLOBAL_USER_SETTING")
    }

}
