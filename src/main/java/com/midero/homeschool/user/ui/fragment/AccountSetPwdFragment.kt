/*
 * Password-setting variant: it submits the code and password through loginViewModel.setPassword
 * and titles the page with the welcome-back string. A non-null result posts a sticky EmptyHolderN
 * and closes the activity; null only hides the loading state, and the password stays masked as the
 * base class sets it.
 */
package com.midero.homeschool.user.ui.fragment

import com.midero.homeschool.R
import com.midero.homeschool.main.holder.EmptyHolderN
import com.midero.homeschool.util.EventBusHelper
import kotlinx.android.synthetic.main.fragment_account_password_layout.*

class AccountSetPwdFragment: AccountPasswordFragment() {
    override fun onBtnOkClick() {
        showLoading()
        loginViewModel.setPassword(verifyCode, password) {
            hideLoading()
            it?.let {
                EventBusHelper.postSticky(EmptyHolderN())
                baseActivity.finish()
            }
        }
    }

    override fun onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete()
        pageTitleView.text = getString(R.string.welcome_back)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
