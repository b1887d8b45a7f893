/*
 * Provides a shared phone, verify-code and password form that subclasses extend by overriding
 * onInputChanged and reading phone, code and password. A text watcher copies the three fields into
 * those properties on every edit, then calls onInputChanged. The verify button checks the phone,
 * then requests a code through UserBiz. A successful result focuses the code field, opens the
 * keyboard and starts the countdown on the button. createView marks the view as fresh, so the next
 * onStart resets the form before it wires the listeners and calls onInputChanged once.
 */
package com.midero.homeschool.user.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.BaseFragment
import com.midero.homeschool.R
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.viewmodel.AccountViewModel
import com.midero.homeschool.util.CommonUtils
import com.midero.homeschool.util.MyCountDownTimer
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.util.showToastRes
import com.midero.homeschool.util.showToastText
import com.midero.homeschool.view.EditTextWithDel
import com.midero.toolkit.util.KeyboardHelper

import kotlin.LazyThreadSafetyMode

open class BaseAccountFragment : BaseFragment() {
    val verifyText by lazy { getString(R.string.get_verify) }
    var phone: String = ""
    var password: String = ""
    var code: String = ""
    private var viewFresh = false

    /**
     * Scoped to this fragment through ViewModelProviders.of(this) and built on first use, under a
     * lock so one instance is made even across threads.
     */
    private val accountViewModel: AccountViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this).get(AccountViewModel::class.java)
    }

    // Shows the remaining seconds on the verify button while counting down
    private val countDownTimer: MyCountDownTimer by lazy {
        // Runs 60000 ms in 1000 ms steps, so about 60 callbacks. The callback also re-enables the
        // button once the timer no longer reports ticking.
        MyCountDownTimer(millisInFuture = 60 * 1000L, countDownInterval = 1000L) { millis ->
            requireView().findViewById<TextView>(R.id.btnVerify).text =
                if (millis > 0) "${millis}秒后重试" else verifyText
            requireView().findViewById<TextView>(R.id.btnVerify).isEnabled = !countDownTimer.ticking
        }
    }

    /**
     * Only onTextChanged does work. The same instance is attached to all three fields, so any edit
     * refreshes every property.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // While phoneLayout is hidden, phone keeps whatever value it last held, which may be
            // the empty string set by reset.
            if (requireView().findViewById<LinearLayout>(R.id.phoneLayout).visibility == View.VISIBLE) {
                phone = requireView().findViewById<EditTextWithDel>(R.id.phoneNumberView).text.toString()
            }
            code = requireView().findViewById<EditTextWithDel>(R.id.codeView).text.toString()
            password = requireView().findViewById<EditTextWithDel>(R.id.passwordView).text.toString()
            onInputChanged()
        }

    }

    /**
     * On failure the verify button is re-enabled so the user can retry. On success the result goes
     * to onVerifyResult.
     */
    private fun requestVerifyCode() {
        UserBiz.instance.verifyPhone(requireActivity() as BaseActivity,
                phoneNumber = phone, error = {
            requireView().findViewById<TextView>(R.id.btnVerify).isEnabled = true
        }, success = {
            onVerifyResult(it)
        })
    }

    private fun reset() {
        phone = ""
        code = ""
        password = ""
        // Clears the ticking flag alongside cancel, so the button's enabled state and later reset
        // calls see the timer as stopped.
        if (countDownTimer.ticking) {
            countDownTimer.cancel()
            countDownTimer.ticking = false
        }
        requireView().findViewById<TextView>(R.id.btnVerify).text = verifyText
        requireView().findViewById<EditTextWithDel>(R.id.codeView).setText("")
        requireView().findViewById<EditTextWithDel>(R.id.phoneNumberView).setText("")
        requireView().findViewById<EditTextWithDel>(R.id.passwordView).setText("")
    }


    /**
     * Hook for subclasses, called after every field edit and once at the end of onStart. The base
     * does nothing.
     */
    open fun onInputChanged() {

    }

    fun onVerifyResult(result: NetResultEntity?) {
        // A null result returns early and leaves the verify button untouched.
        if (result == null) return
        if (!result.isSuccess()) {
            showToastRes(requireActivity(), R.string.verifycode_error)
            requireView().findViewById<TextView>(R.id.btnVerify).isEnabled = true
            return
        }
        requireView().findViewById<EditTextWithDel>(R.id.codeView).requestFocus()
        KeyboardHelper.showSoftInput(requireView().findViewById<EditTextWithDel>(R.id.codeView))
        countDownTimer.start()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Registers the timer with the fragment lifecycle before the view exists, so it receives
        // lifecycle events.
        lifecycle.addObserver(countDownTimer)
        viewFresh = true
        return inflater.inflate(R.layout.fragment_base_account, container, false)
    }

    override fun onStart() {
        super.onStart()
        // On a newly created view, clears the fields and any running countdown before the listeners below are attached.
        if (viewFresh) {
            viewFresh = false
            reset()
        }
        requireView().findViewById<CheckBox>(R.id.cbView).setOnCheckedChangeListener { _, isChecked ->
            requireView().findViewById<EditTextWithDel>(R.id.passwordView).let { passwordView ->
                if (isChecked) {
                    passwordView.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    passwordView.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                passwordView.setSelection(passwordView.text!!.length)
            }
        }
        requireView().findViewById<TextView>(R.id.btnVerify).setOnClickListener {
            // Checks the phone captured by the watcher, not the field's current text.
            if (!CommonUtils.isValidPhone(context!!, phone)) {

                showToastText(context!!,
                        getString(R.string.phone_error))
            } else {
                requestVerifyCode()
            }
        }
        // Both buttons start disabled on every start, and onInputChanged below gives subclasses
        // the chance to enable them from the current input.
        requireView().findViewById<FrameLayout>(R.id.btnContinueLayout).isEnabled = false
        requireView().findViewById<EditTextWithDel>(R.id.codeView).addTextChangedListener(textWatcher)
        requireView().findViewById<EditTextWithDel>(R.id.phoneNumberView).addTextChangedListener(textWatcher)
        requireView().findViewById<EditTextWithDel>(R.id.passwordView).addTextChangedListener(textWatcher)
        requireView().findViewById<TextView>(R.id.btnVerify).isEnabled = false
        onInputChanged()
    }

    protected fun getViewModel(): AccountViewModel {
        return accountViewModel
    }

}
