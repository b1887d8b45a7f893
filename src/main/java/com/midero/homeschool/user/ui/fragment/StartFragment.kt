/*
 * Runs the first login screen, where the user enters a phone number or chooses QQ or WeChat login.
 * Typed text is copied into loginViewModel.phone, and the continue button is enabled only while
 * the length passes isValidPhoneLength. A tap then runs the full isValidPhone check before
 * continueByPhone. showLoadingState and showIdleState swap the button label for a spinner and a
 * mask until the callback fires. A tappable agreement line opens the user agreement or the privacy
 * page in WebViewActivity.
 */
package com.midero.homeschool.user.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import com.jakewharton.rxbinding3.widget.textChanges
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.activity.WebViewActivity
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.CommonUtils
import com.midero.homeschool.util.showToastText
import com.midero.homeschool.view.EditTextWithDel
import com.midero.toolkit.util.KeyboardHelper
import com.midero.toolkit.util.ViewClickHelper

class StartFragment : BaseLoginFragment() {

    @SuppressLint("CheckResult")
    override fun onDelayedLoad() {
        super.onDelayedLoad()
        // Starts disabled; the textChanges subscription below enables it once the text reaches a
        // valid length.
        requireView().findViewById<FrameLayout>(R.id.btnContinueLayout).isEnabled = false
        ViewClickHelper.bindClick(requireView().findViewById<FrameLayout>(R.id.btnContinueLayout)) {
            KeyboardHelper.hideKeyboard(activity)
            // The length check only gates the button, so the number is fully validated here;
            // context!! throws if the fragment has been detached.
            if (CommonUtils.isValidPhone(context!!, loginViewModel.phone)) {
                showLoadingState()
                // The loading state stays on until continueByPhone invokes this lambda.
                loginViewModel.continueByPhone {
                    showIdleState()
                }
            } else {
                showToastText(context!!, getString(R.string.phone_error))
            }
        }

        requireView().findViewById<TextView>(R.id.tvAgreementView).movementMethod = LinkMovementMethod.getInstance()
        // Color 0 is fully transparent, so tapping a link leaves no highlight behind.
        requireView().findViewById<TextView>(R.id.tvAgreementView).highlightColor = 0
        val text = getString(R.string.agreement_str)
        val spanText = SpannableString(text)
        // The span ranges are fixed character offsets into agreement_str, so they depend on its
        // current wording; the second range runs to the end of the text.
        spanText.setSpan(object : ColoredClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.startWithUrl(
                    requireActivity() as BaseActivity,
                    AppConfig.instance.getUserAgreementUrl()
                )
            }
        }, 9, 15, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        spanText.setSpan(object : ColoredClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.startWithUrl(
                    requireActivity() as BaseActivity,
                    "https://www.learning-app.example/privacy.html"
                )
            }
        }, 16, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tvAgreementView).text = spanText
        // RxBinding's textChanges emits the current text as soon as it is subscribed, so the phone
        // value and the button state are set right away, not only after the first edit.
        requireView().findViewById<EditTextWithDel>(R.id.phoneNumberView).textChanges()
            .subscribe {
                loginViewModel.phone = it.toString()
                requireView().findViewById<FrameLayout>(R.id.btnContinueLayout).isEnabled =
                    BaseLoginFragment.isValidPhoneLength(loginViewModel.phone.length)
            }

        requireView().findViewById<LinearLayout>(R.id.llQQLogin).setOnClickListener {
            loginViewModel.loginWithQq(activity as BaseActivity)
        }
        requireView().findViewById<LinearLayout>(R.id.llWechatLogin).setOnClickListener {
            loginViewModel.loginWithWechat(activity as BaseActivity)
        }
    }

    override fun onKeyboardChanged(keyboardHeight: Int) {
        // When the keyboard appears, the view scrolls to the bottom and focus stays on the phone
        // field.
        requireView().findViewById<ScrollView>(R.id.scrollView).fullScroll(ScrollView.FOCUS_DOWN)
        requireView().findViewById<EditTextWithDel>(R.id.phoneNumberView).requestFocus()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_login_start, container, false)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Runs every time this screen resumes, not only the first time it is shown.
        loginViewModel.clearFragments()
    }

    override fun goBack(): Boolean {
        // Focus is dropped before the base class handles the back press.
        if (requireView().findViewById<EditTextWithDel>(R.id.phoneNumberView).hasFocus()) {
            requireView().findViewById<EditTextWithDel>(R.id.phoneNumberView).clearFocus()
        }
        return super.goBack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showIdleState() {
        requireView().findViewById<TextView>(R.id.btnContinueView).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.loadingView).visibility = View.GONE
        requireView().findViewById<View>(R.id.maskView).visibility = View.GONE
    }

    fun showLoadingState() {
        requireView().findViewById<TextView>(R.id.btnContinueView).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.loadingView).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.maskView).visibility = View.VISIBLE
    }

    override fun onKeyboardHidden() {

    }
}
