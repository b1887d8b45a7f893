/*
 * Stores the user info in preferences as the text that UserInfo.toString produces, under
 * "KEY_LOGIN_USER_INFO"; anything that reads it back depends on that format.
 */
package com.midero.homeschool.user

import android.content.Context
import com.midero.homeschool.main.AppPreferenceStore
import com.midero.homeschool.user.bean.UserInfo
import io.reactivex.functions.Function

internal class SaveUserInfoFunction(private val context: Context, private val userInfo: UserInfo) : Function<String, Boolean> {
    override fun apply(it: String): Boolean {
        saveUserInfo(it)
        // 无论保存结果如何都返回true
        return true
    }

    private fun saveUserInfo(it: String): Boolean {
        return AppPreferenceStore.putString(context, "KEY_LOGIN_USER_INFO", userInfo.toString())
    }
}
