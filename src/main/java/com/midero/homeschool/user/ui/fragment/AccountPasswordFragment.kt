/*
 * Screen for entering a verification code and a new password for the phone number held by
 * loginViewModel; each subclass supplies the submit action in onBtnOkClick. Once layout completes,
 * text-change streams copy both inputs into password and verifyCode and recompute whether the OK
 * button is enabled. Touching or focusing the password field queues a scroll, which runs on the
 * next keyboard-height change. The fragment also builds a clickable hint containing the help phone
 * number and a customer-service link, and retries the phone call once the permission request with
 * code 1000 returns.
 */
package com.midero.homeschool.user.ui.fragment

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jakewharton.rxbinding3.widget.textChanges
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.PermissionHelper
import com.midero.homeschool.R
import com.midero.homeschool.thirdparty.qiyucs.QiyuCSBiz
import com.midero.homeschool.util.DeviceInfoHelper
import com.midero.toolkit.util.ViewClickHelper
import kotlinx.android.synthetic.main.fragment_account_password_layout.*

abstract class AccountPasswordFragment(): BaseLoginFragment() {
    // 键盘高度变化后执行
    protected var pendingRunnable: Runnable? = null
    // Refreshed from loginViewModel.phone each time layout completes, and only displayed.
    private var phoneNumber: String = ""
    // 密码
    protected var password = ""
        private set
    // 验证码
    protected var verifyCode = ""
        private set

    abstract fun onBtnOkClick()


    override fun onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete()
        btnOkLayout.isEnabled = false
        phoneNumber = loginViewModel.phone
        phoneNumberView.visibility = View.VISIBLE
        phoneNumberView.text = phoneNumber
        // password and verifyCode are fragment fields, so a rebuilt view is refilled with what was
        // typed before.
        if (!TextUtils.isEmpty(verifyCode)) {
            verifyEditText!!.setText(verifyCode)
        }
        if (!TextUtils.isEmpty(password)) {
            etPwdView!!.setText(password)
        }
        // The field starts masked. With the eye toggle checked the text is masked, and unchecked
        // shows plain text.
        etPwdView.transformationMethod = PasswordTransformationMethod.getInstance()
        btnPwdEye.setOnCheckedChangeListener { _, isChecked ->
            etPwdView.transformationMethod = if (isChecked) {
                PasswordTransformationMethod.getInstance()
            } else {
                HideReturnsTransformationMethod.getInstance()
            }
            // After swapping the transformation, this puts the cursor back at the end of the text.
            etPwdView.setSelection(etPwdView.text!!.length)
        }
        ViewClickHelper.bindClick(btnOkLayout) {
            onBtnOkClick()
        }

        // textChanges emits the current text as soon as it is subscribed, so the button state is
        // computed once right away.
        verifyEditText?.textChanges()?.subscribe { updateOkButton() }
        etPwdView.textChanges().subscribe { updateOkButton() }
        // Returning false lets the EditText handle the touch as usual. The queued scroll runs only
        // when onKeyboardChanged fires.
        etPwdView.setOnTouchListener { _, _ ->
            setKeyboardChangeAction(Runnable {
                // Scrolls so the OK button's bottom edge meets the bottom of the scroll view, e.g.
                // y 900 + height 120 − view height 800 scrolls to 220.
                scrollView.smoothScrollTo(0, (btnOkLayout.y + btnOkLayout.height - scrollView.height).toInt())
            })
            false
        }
        etPwdView.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                setKeyboardChangeAction(Runnable {
                    scrollView.smoothScrollTo(
                        0,
                        (btnOkLayout.y + btnOkLayout.height - scrollView.height).toInt()
                    )
                })
            }
        }
        setCodeFaqHintVisibility(View.VISIBLE)
    }

    override fun onKeyboardHidden() {

    }
    // Shared by both text streams, so it rereads both fields whichever one changed.
    private fun updateOkButton() {
        password = etPwdView.text.toString()
        verifyCode = verifyEditText?.text.toString()
        btnOkLayout.isEnabled = isOkEnabled
    }

    // The queued action runs once and is then cleared, so later keyboard changes do not repeat the
    // scroll.
    override fun onKeyboardChanged(keyboardHeight: Int) {
        pendingRunnable?.let {
            handler.post(it)
            pendingRunnable = null
        }
    }

    // Replaces any earlier pending action; passing null cancels it.
    protected fun setKeyboardChangeAction(runnable: Runnable?) {
        pendingRunnable = runnable
    }

    // By default, both the password and the code must pass their checks; subclasses may override
    // this.
    protected open val isOkEnabled: Boolean
        get() {
            return isValidPassword(password) && isValidCode(verifyCode)
        }
    // Reverses showLoading by bringing back the OK button and hiding the spinner and mask.
    protected open fun hideLoading() {
        btnOk.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        mask.visibility = View.GONE
    }

    // Lazy because getString needs the fragment to be attached; the value is read on first use.
    private val customerLabelLazy = lazy { getString(R.string.online_customer_service_label_str) }
    val customerLabelStr get() = customerLabelLazy.value

    private val helpPhoneLazy = lazy { getString(R.string.help_phone) }
    val helpPhone get() = helpPhoneLazy.value

    protected fun setCodeFaqHintVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            // The help phone is substituted into the hint, and its first occurrence becomes a span
            // that dials it.
            val str = getString(R.string.code_faq_hint_str, helpPhone)
            val indexOfPhone = str.indexOf(helpPhone)
            val spannable = SpannableString(str)
            spannable.setSpan(object : ColoredClickableSpan() {
                override fun onClick(widget: View) {
                    // 1000 is the same request code that onRequestPermissionsResult checks.
                    DeviceInfoHelper.callPhone(this@AccountPasswordFragment, helpPhone,
                        true, 1000)
                }
            }, indexOfPhone, indexOfPhone + helpPhone.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The customer-service label in the same string opens the support centre through
            // RegistLinkSpan.
            val indexOfCustomer = str.indexOf(customerLabelStr)
            spannable.setSpan(RegistLinkSpan(), indexOfCustomer, indexOfCustomer + customerLabelStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            codeFaqHintView.text = spannable
            // A zero highlight colour suppresses the tap highlight on the spans.
            codeFaqHintView.highlightColor = 0
            // LinkMovementMethod is what lets the ClickableSpans receive clicks.
            codeFaqHintView.movementMethod = LinkMovementMethod.getInstance()
        }
        // Visibility and centring are applied for any value; only VISIBLE rebuilds the text.
        codeFaqHintView.visibility = visibility
        codeFaqHintView.gravity = Gravity.CENTER
    }

    // Makes the whole string one gray clickable span that forwards the clicked view to click.
    protected fun setClickableText(tv: TextView, str: String, click: (View)->Unit) {
        val spannable = SpannableString(str)
        spannable.setSpan(CallbackClickSpan(click), 0, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv.text = spannable
        tv.highlightColor = 0
        tv.movementMethod = LinkMovementMethod.getInstance()
    }

    class CallbackClickSpan(private val click: (View) -> Unit) : ClickableSpan() {

        override fun onClick(widget: View) {
            click(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            // Draws the span in gray with no underline.
            ds.color = Color.parseColor("#777B8B")
            ds.isUnderlineText = false
        }
    }
    class RegistLinkSpan: ColoredClickableSpan() {
        override fun onClick(widget: View) {
            // Assumes the widget's context is a BaseActivity.
            QiyuCSBiz.toCustomerServiceCentre(widget.context as BaseActivity, "", "登录注册", "")
        }
    }

    // Hides the OK button and shows the spinner plus a mask over the form until hideLoading is
    // called.
    protected open fun showLoading() {
        btnOk.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        mask.visibility = View.VISIBLE
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_account_password_layout, container, false)
        return rootView
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Retries the call only for request code 1000 and only if CALL_PHONE is now granted,
        // passing false this time.
        if (1000 == requestCode) {
            if (PermissionHelper.hasPermission(requireContext(), Manifest.permission.CALL_PHONE)) {
                DeviceInfoHelper.callPhone(this@AccountPasswordFragment, helpPhone, false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
