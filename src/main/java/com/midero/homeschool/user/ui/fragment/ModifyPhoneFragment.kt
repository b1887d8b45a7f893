/*
 * Sets up the shared account form from BaseAccountFragment for changing the phone number. It hides
 * the password and tvPhone views and sets the title and the phone hint. Tapping continue validates
 * the phone with CommonUtils.isValidPhone, then sends only phone and code to the view model's
 * modifyPhone, or shows a toast when the check fails.
 */
package com.midero.homeschool.user.ui.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.util.CommonUtils
import com.midero.homeschool.util.showToastText
import com.midero.homeschool.view.EditTextWithDel

class ModifyPhoneFragment : BaseAccountFragment() {


    override fun onStart() {
        super.onStart()
        // The password is hidden because modifyPhone takes no password and the enable check below
        // ignores it.
        requireView().findViewById<View>(R.id.passwordLayout).visibility = View.GONE
        requireView().findViewById<View>(R.id.tvPhone).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.modify_phone_str)
        requireView().findViewById<EditTextWithDel>(R.id.phoneNumberView).setHint(R.string.modify_phone_hint)
        requireView().findViewById<View>(R.id.btnContinueLayout).setOnClickListener {
            // context!! throws if the click comes while the fragment is detached.
            val mContext = context!!
            if (CommonUtils.isValidPhone(
                    mContext,
                    phone
                )
            ) {
                // The host activity must be a BaseActivity, or this cast throws.
                getViewModel().modifyPhone(activity as BaseActivity, phone, code)
            } else {
                mContext.showToastText( getString(R.string.phone_error))
            }
        }
    }

    override fun onInputChanged() {
        // Verify turns on only when the phone has exactly 11 characters.
        requireView().findViewById<TextView>(R.id.btnVerify).setEnabled(
            phone.isNotEmpty()
                    && phone.length == 11
        )
        // Continue needs a 4-character code and an 11-character phone; unlike binding, no password
        // length is checked.
        requireView().findViewById<FrameLayout>(R.id.btnContinueLayout).setEnabled(
            code.isNotEmpty()
                    && code.length == 4 && phone.isNotEmpty()
                    && phone.length == 11
        )
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }
}
