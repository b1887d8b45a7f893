/*
 * Handles the set-password page: OK sends the verification code and new password through
 * loginViewModel, and a non-null result posts a sticky EmptyHolderN event and closes the hosting
 * activity.
 */
package com.midero.homeschool.user.ui.fragment

import android.widget.TextView
import com.midero.homeschool.R
import com.midero.homeschool.main.holder.EmptyHolderN
import com.midero.homeschool.util.EventBusHelper

/**
 * 忘记密码
 */
class AccountForgetPwdFragment:AccountPasswordFragment() {
    override fun onBtnOkClick() {
        showLoading()
        loginViewModel.setPassword(verifyCode, password, {
            hideLoading()
            // A null result leaves the page open.
            if (it!=null) {
                EventBusHelper.postSticky(EmptyHolderN())
                baseActivity.finish()
            }
        })
    }

    override fun onDelayedLoad() {
        super.onDelayedLoad()
        findViewCached<TextView>(R.id.pageTitleView).text = getString(R.string.set_pwd_str)
    }

}
