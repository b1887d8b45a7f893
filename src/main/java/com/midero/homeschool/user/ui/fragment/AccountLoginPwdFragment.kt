/*
 * Adapts the shared page for password login: the code row is hidden, OK depends only on the
 * password, and a non-null result posts a sticky EmptyHolderN and finishes the activity. The links
 * below the form pass page switching to loginViewModel through dispatchWindowEvent, 1 for code
 * login and 2 for forgotten password.
 */
package com.midero.homeschool.user.ui.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.midero.homeschool.R
import com.midero.homeschool.main.holder.EmptyHolderN
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.view.EditTextWithDel

/**
 * 密码登录
 */
class AccountLoginPwdFragment:AccountPasswordFragment() {

    override val isOkEnabled: Boolean
        get() = isValidPassword(password)

    override fun onBtnOkClick() {
        showLoading()
        loginViewModel.pwdLogin(password, {
            hideLoading()
            if (it!=null) {
                EventBusHelper.postSticky(EmptyHolderN())
                baseActivity.finish()
            }
        })
    }

    override fun onDelayedLoad() {
        super.onDelayedLoad()
        findViewCached<LinearLayout>(R.id.llVerifyView).visibility = View.GONE
        findViewCached<LinearLayout>(R.id.subFunLayoutView).visibility = View.VISIBLE
        findViewCached<TextView>(R.id.pageTitleView).text = getString(R.string.welcome_back)
        findViewCached<EditTextWithDel>(R.id.etPwdView).hint = getString(R.string.input_pwd_hint_str)
        (findViewCached<TextView>(R.id.subFunTvLeftView)).let {
            setClickableText(it, getString(R.string.code_login_str)) {
                this.loginViewModel.dispatchWindowEvent(1)
            }
        }
        // INVISIBLE hides the left link but keeps its space, so the right link keeps its place;
        // the click handler set above stays attached.
        findViewCached<TextView>(R.id.subFunTvLeftView).visibility = View.INVISIBLE
        (findViewCached<TextView>(R.id.subFunTvRightView)).let {
            setClickableText(it, getString(R.string.forget_pwd_str)+"?") {
                this.loginViewModel.dispatchWindowEvent(2)
            }
        }
    }

}
