/*
 * Shows a full-screen consent dialog that cannot be cancelled and has two tappable ranges in its
 * text, each opening a web page. Declining finishes the host activity. Accepting stores a flag
 * under GLOBAL_USER_SETTING, asks the activity-scoped AuthorizationViewModel to check
 * authorization, then dismisses. onCreateView must assign rootView before any lazy view property
 * is read, because each one looks itself up in rootView on first access.
 */
package com.midero.homeschool.main.ui.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.activity.WebViewActivity
import com.midero.homeschool.main.viewmodel.AuthorizationViewModel
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.user.ui.fragment.BaseLoginFragment
import com.midero.toolkit.util.prefs.SharedPrefsUtil

/**
 * 服务协议
 */
class PrivacyFragment : DialogFragment() {
    companion object {
        /**
         * show() adds the fragment through the activity's supportFragmentManager.
         */
        fun show(activity: BaseActivity) {
            val frag = PrivacyFragment()
            frag.show(activity.supportFragmentManager, "")
        }
    }
    /**
     * Scoped to the activity, so the activity and its other fragments share this
     * AuthorizationViewModel instance.
     */
    private val viewModel: AuthorizationViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProvider(requireActivity()).get(AuthorizationViewModel::class.java)
    }

    /**
     * Assigned in onCreateView; reading it or a lazy view earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    private val notButton: TextView by lazy {
        rootView.findViewById<TextView>(R.id.btnNot)
    }
    private val okButton: TextView by lazy {
        rootView.findViewById<TextView>(R.id.btnOk)
    }
    private val contentView: TextView by lazy {
        rootView.findViewById<TextView>(R.id.contentView)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(0x00FFFFFF))//设置dialog背景
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Both are needed: isCancelable blocks the back key and setCanceledOnTouchOutside blocks
        // outside taps, so only the two buttons close the dialog.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Not attached here, since DialogFragment adds the returned view itself.
        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy_view, container, false)
        // A transparent highlight hides the press flash, and LinkMovementMethod is what sends taps
        // to the ClickableSpans.
        contentView.highlightColor = Color.TRANSPARENT
        contentView.movementMethod = LinkMovementMethod.getInstance()
        val spannableString = SpannableString(resources.getString(R.string.authorize_des_str))

        // Offsets index characters of authorize_des_str with an exclusive end, so 62 to 68 covers
        // six characters, 62 through 67. If the string text changes, both ranges must be moved to
        // match it.
        spannableString.setSpan(object : BaseLoginFragment.ColoredClickableSpan(resources.getColor(R.color.font_color_yellow)) {
            override fun onClick(view: View) {
                WebViewActivity.startWithUrl(requireActivity() as BaseActivity, AppConfig.apiServiceUrl)
            }
        }, 62, 68, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Second link covers characters 69 through 74.
        spannableString.setSpan(object : BaseLoginFragment.ColoredClickableSpan(resources.getColor(R.color.font_color_yellow)) {
            override fun onClick(view: View) {
                WebViewActivity.startWithUrl(requireActivity() as BaseActivity, "https://www.app.example/privacy.html")
            }
        }, 69, 75, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        contentView.text = spannableString
        notButton.setOnClickListener {
            // Declining ends the whole activity, because nothing else closes the dialog.
            requireActivity().finish()
        }
        okButton.setOnClickListener {
            //记录用户已同意授权
            SharedPrefsUtil.instance.putValue(requireActivity(), "user_give_authorize", true, "GLOBAL_USER_SETTING")
            viewModel.checkAuthorization(requireActivity() as BaseActivity)
            dismiss()
        }
        return rootView
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
