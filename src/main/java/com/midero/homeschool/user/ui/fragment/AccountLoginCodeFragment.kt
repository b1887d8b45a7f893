/*
 * Turns the shared password page into code-only login: the password row is hidden, OK is enabled
 * by the code alone, and a non-null login result posts a sticky EmptyHolderN event and finishes
 * the activity. Touching or focusing the code field stores a scroll-to-button action in
 * pendingRunnable, which the parent class is left to run later.
 */
package com.midero.homeschool.user.ui.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.midero.homeschool.R
import com.midero.homeschool.main.holder.EmptyHolderN
import com.midero.homeschool.util.EventBusHelper

/**
 * 验证码登录
 */
class AccountLoginCodeFragment:AccountPasswordFragment() {
    /**
     * Only the code is checked, because this page has no password input.
     */
    override val isOkEnabled: Boolean
        get() = isValidCode(verifyCode)

    override fun onBtnOkClick() {
        showLoading()
        loginViewModel.codeLogin(verifyCode) {
            hideLoading()
            if (it!=null) {
                EventBusHelper.postSticky(EmptyHolderN())
                baseActivity.finish()
            }
        }
    }

    override fun onDelayedLoad() {
        super.onDelayedLoad()
        findViewCached<LinearLayout>(R.id.llPasswordView).visibility=View.GONE
        findViewCached<LinearLayout>(R.id.subFunLayoutView).visibility=View.VISIBLE
        findViewCached<TextView>(R.id.pageTitleView).text = getString(R.string.welcome_back)
        setClickableText(findViewCached<TextView>(R.id.subFunTvLeftView), getString(R.string.pwd_login_str)) {
            goBack()
        }
        // Scroll so the OK button stays visible above the keyboard
        verifyEditText?.let {
            it.setOnTouchListener { _, _ ->
                this.pendingRunnable = Runnable {
                    // The target is the button layout's bottom edge minus the viewport height,
                    // e.g. y 900 + height 120 − scroll height 600 = 420.
                    findViewCached<ScrollView>(R.id.scrollView).smoothScrollTo(0,  (findViewCached<FrameLayout>(R.id.btnOkLayout).y+findViewCached<FrameLayout>(R.id.btnOkLayout).height - findViewCached<ScrollView>(R.id.scrollView).height).toInt())
                }
                // Returning false leaves the touch unconsumed, so the field still takes focus and
                // places the cursor.
                false
            }
        }
        verifyEditText?.let {
            it.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    this.pendingRunnable = Runnable {
                        findViewCached<ScrollView>(R.id.scrollView).smoothScrollTo(0,  (findViewCached<FrameLayout>(R.id.btnOkLayout).y+findViewCached<FrameLayout>(R.id.btnOkLayout).height - findViewCached<ScrollView>(R.id.scrollView).height).toInt())
                    }
                }
            }
        }
    }

}
