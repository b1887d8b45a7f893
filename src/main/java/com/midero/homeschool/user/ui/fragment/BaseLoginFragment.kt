/*
 * Base for the login screens: it shares one LoginViewModel scoped to the host activity, wires the
 * verify-code button once layout completes, and forwards keyboard show and hide events to
 * overridable hooks. A tap on the button checks the phone held in the view model and sends a
 * verify request. A successful result focuses the code field, opens the keyboard and starts a
 * countdown that relabels the button on each tick. The timer is added as a lifecycle observer in
 * onCreateView, the views are looked up in onGlobalLayoutComplete, and the keyboard watcher is
 * released in onDestroyView.
 */
package com.midero.homeschool.user.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.BaseFragment
import com.midero.homeschool.R
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.viewmodel.LoginViewModel
import com.midero.homeschool.util.CommonUtils
import com.midero.homeschool.util.MyCountDownTimer
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.util.showToastRes
import com.midero.homeschool.util.showToastText
import com.midero.homeschool.view.EditTextWithDel
import com.midero.homeschool.view.KeyboardRelativeLayout
import com.midero.toolkit.util.KeyboardHelper
import com.midero.toolkit.util.ViewClickHelper
import kotlin.LazyThreadSafetyMode

/**
 * 登录相关Fragment的基类
 */
abstract class BaseLoginFragment : BaseFragment() {

    /**
     * Scoped to the activity, so every fragment of the same activity reads and writes the same
     * phone.
     */
    protected val loginViewModel: LoginViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(baseActivity).get(LoginViewModel::class.java)
    }

    protected val getVerifyStr: String by lazy { getString(R.string.get_verify) }
    protected val mc: MyCountDownTimer by lazy {
        // Each tick shows the remaining count; once it reaches 0 the original label comes back.
        MyCountDownTimer(60 * 1000, 1000) { l ->
            verifyButton?.apply {
                text = if (l > 0) "${l}秒后重试" else getVerifyStr
                // Stays disabled while the countdown runs, so no second request can be sent until
                // it ends.
                isEnabled = !mc.ticking
            }
        }
    }
    protected var verifyEditText: EditTextWithDel? = null
    protected var verifyButton: TextView? = null

    private var keyboardHelper: KeyboardRelativeLayout.GlobalLayoutWatcher? = null

    companion object {
        fun isValidPhoneLength(count: Int): Boolean {
            // Only exactly 11 passes; 10 or 12 both fail.
            return 11 == count
        }

        fun isValidPassword(pwd: String): Boolean {
            // Inclusive range: 5 characters fail, 6 and 16 pass, 17 fail.
            return pwd.length in 6..16
        }

        fun isValidCode(code: String): Boolean {
            return 4 == code.length
        }
    }

    /**
     * A null entity returns at once and changes nothing.
     */
    fun handleVerifyResult(entity: NetResultEntity?) {
        if (null == entity) {
            return
        }

        if (!entity.isSuccess()) {
            showToastRes(requireActivity(), R.string.verifycode_error)
            // A failed request re-enables the button, so the user can try again.
            verifyButton?.isEnabled = true
            return
        }

        verifyEditText?.requestFocus()
        // Needs the verify field in the layout; without it this line throws.
        KeyboardHelper.showSoftInput(verifyEditText!!)
        mc.start()
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        lifecycle.addObserver(mc)
        return super.onCreateView(inflater, parent, savedInstanceState)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the watcher so it does not outlive the view it listens to.
        keyboardHelper?.unregister()
        keyboardHelper = null
        KeyboardHelper.hideKeyboard(activity)
    }

    override fun onGlobalLayoutComplete() {
        // Either lookup may return null when the layout has no such id, which is why these fields
        // are nullable.
        verifyEditText = rootView.findViewById(R.id.et_verify_view)
        verifyButton = rootView.findViewById(R.id.btn_verify)

        keyboardHelper = KeyboardRelativeLayout.GlobalLayoutWatcher(rootView)
        keyboardHelper!!.addListener(object : KeyboardRelativeLayout.KeyboardListener {
            override fun onKeyboardShown(height: Int) {
                this@BaseLoginFragment.onKeyboardChanged(height)
            }

            override fun onKeyboardHidden() {
                this@BaseLoginFragment.onKeyboardHidden()
            }
        })

        if (verifyButton != null) {
            ViewClickHelper.bindClick(verifyButton!!) {
                // Disabled before the request so repeated taps cannot send it twice; the first
                // callback passed to verifyPhone, or an invalid phone, turns it back on.
                verifyButton!!.isEnabled = false
                if (CommonUtils.isValidPhone(context!!, loginViewModel.phone)) {
                    UserBiz.getInstance().verifyPhone(requireActivity() as BaseActivity, loginViewModel.phone, {
                        verifyButton!!.isEnabled = true
                    }, { entity ->
                        handleVerifyResult(entity)
                    })
                } else {
                    verifyButton!!.isEnabled = true
                    showToastText(baseActivity, getString(R.string.phone_error))
                }
            }
        }
    }

    /**
     * Paints linked text in the given color and without an underline.
     */
    abstract class ColoredClickableSpan(private val color: Int = Color.parseColor("#777B8B")) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = false
        }
    }

    /**
     * Default does nothing; subclasses override it to react.
     */
    protected open fun onKeyboardHidden() {

    }

    protected open fun onKeyboardChanged(height: Int) {

    }
}
