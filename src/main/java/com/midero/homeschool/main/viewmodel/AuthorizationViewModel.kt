/*
 * Gates work behind the user's consent. checkAuthorization reads a stored boolean from the
 * GLOBAL_USER_SETTING preferences and either shows PrivacyFragment or runs the callback stored by
 * setAuthorizedCallback. Set the callback before the check, because a missing callback makes the
 * consented path do nothing.
 */
package com.midero.homeschool.main.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.main.ui.fragment.PrivacyFragment
import com.midero.toolkit.util.PreferenceUtil

/**
 * 获取授权
 */
class AuthorizationViewModel(application: Application) : AndroidViewModel(application) {
    private var authorizedCallback: (() -> Unit)? = null

    /**获取授权*/
    fun checkAuthorization(activity: BaseActivity) {
        val agreeIs = PreferenceUtil
            .getValue(
                activity,
                "user_give_authorize",
                false,
                "GLOBAL_USER_SETTING"
            )
        // The flag defaults to false when absent, so a first launch always shows the privacy
        // screen.
        if (!agreeIs) {
            PrivacyFragment.show(activity)
        } else {
            authorizedCallback?.invoke()
        }
    }

    /**同意用户协议和隐私政策后回调：[PrivacyFragment]*/
    fun setAuthorizedCallback(authorizedCallback: (() -> Unit)?) {
        this.authorizedCallback = authorizedCallback
    }
}
