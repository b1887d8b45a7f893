/*
 * Registration variant of the code-and-password screen: it submits both values through
 * loginViewModel.regist and, after layout, sets the registration title. A non-null result posts a
 * sticky EmptyHolderN and finishes the activity; a null result only ends the loading state.
 */
package com.midero.homeschool.user.ui.fragment

import android.text.method.HideReturnsTransformationMethod
import com.midero.homeschool.R
import com.midero.homeschool.main.holder.EmptyHolderN
import com.midero.homeschool.util.EventBusHelper
import kotlinx.android.synthetic.main.fragment_account_password_layout.*

class AccountRegistFragment: AccountPasswordFragment() {
    override fun onBtnOkClick() {
        showLoading()
        loginViewModel.regist(verifyCode, password) {
            hideLoading()
            it?.let {
                EventBusHelper.postSticky(EmptyHolderN())
                baseActivity.finish()
            }
        }
    }

    override fun onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete()
        pageTitleView.text = getString(R.string.regist_str)
        // Overrides the base masked default to show the password as plain text, and unchecks the
        // eye to match.
        etPwdView.transformationMethod = HideReturnsTransformationMethod.getInstance()
        btnPwdEye.isChecked = false
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
