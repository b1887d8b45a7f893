/*
 * Lets a user enter a phone number and a verification code, then submits both to bind the phone.
 * Edits in either field run updateOkButton. It copies the phone into loginViewModel and the code
 * field's text into phoneNumber, and enables the OK button only when both pass their checks. A
 * click checks the phone again with CommonUtils, calls bindPhone, and on a non-null result posts
 * EmptyHolderN and finishes the activity. While the code field has focus, the scroll view keeps
 * the OK button in sight above the keyboard.
 */
package com.midero.homeschool.user.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding3.widget.textChanges
import com.midero.homeschool.R
import com.midero.homeschool.main.holder.EmptyHolderN
import com.midero.homeschool.util.CommonUtils
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.showToastText
import com.midero.toolkit.util.KeyboardHelper
import com.midero.toolkit.util.ViewClickHelper
import kotlinx.android.synthetic.main.fragment_account_add_phone_number.*

class ThirdPlatformAddPhoneFragment : BaseLoginFragment() {

    // Holds the text of verifyEditText, refreshed by updateOkButton, and is sent to bindPhone as
    // the argument after the phone.
    private var phoneNumber: String = ""

    private fun updateOkButton() {
        loginViewModel.phone = phoneNumberView.text.toString()
        phoneNumber = verifyEditText?.text.toString()
        // Both checks must pass, so a phone that fails isValidPhoneLength keeps the button
        // disabled whatever the code field holds.
        btnOkLayout.isEnabled = isValidCode(phoneNumber) && isValidPhoneLength(loginViewModel.phone.length)
    }

    override fun onKeyboardChanged(keyboardHeight: Int) {
        super.onKeyboardChanged(keyboardHeight)
        if (verifyEditText!!.hasFocus()) {
            // Keep the OK button visible above the keyboard
            handler.post {
                scrollView.smoothScrollTo(0, (btnOkLayout.y + btnOkLayout.height - scrollView.height).toInt())
            }
        }
    }

    fun showLoading() {
        btnOk.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        maskView.visibility = View.GONE
    }

    fun hideLoading() {
        btnOk.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        maskView.visibility = View.VISIBLE

    }


    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_account_add_phone_number, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // updateOkButton writes the phone onto loginViewModel on every edit, so it is reset here
        // when the view goes away.
        loginViewModel.phone = ""

    }

    override fun onDelayedLoad() {
        super.onDelayedLoad()
        verifyEditText?.let {
            it.textChanges().subscribe { updateOkButton() }
        }
        phoneNumberView.textChanges().subscribe { updateOkButton() }
        verifyEditText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                handler.post {
                    // Scrolls to the button's bottom minus the viewport height: with y 800, height
                    // 100 and viewport 600, it scrolls to 300, so the button's bottom edge meets
                    // the visible bottom.
                    scrollView.smoothScrollTo(0, (btnOkLayout.y + btnOkLayout.height - scrollView.height).toInt())
                }
            }
        }
        ViewClickHelper.bindDebouncedClick(btnOkLayout, 1000) {

            // The full phone check runs only here, because the button state uses just a length
            // check; a number of the right length that fails this check gets the phone_error
            // toast.
            val isPhoneValid = CommonUtils.isValidPhone(context!!, loginViewModel.phone)
            if (isPhoneValid) {
                hideLoading()
                loginViewModel.bindPhone(this.baseActivity, loginViewModel.phone, phoneNumber) {
                    showLoading()
                    if (it != null) {
                        EventBusHelper.postSticky(EmptyHolderN())
                        baseActivity.finish()
                    }
                }
            } else {
                showToastText(baseActivity, getString(R.string.phone_error))
            }
            // Runs on both branches, so every click clears focus from both fields and hides the
            // keyboard, even while bindPhone has not yet answered.
            phoneNumberView.clearFocus()
            verifyEditText?.clearFocus()
            KeyboardHelper.hideKeyboard(activity)
        }
    }
}
