/*
 * Sets up the shared account form from BaseAccountFragment for binding a phone: it hides tvPhone
 * and sets the title. Tapping continue checks the phone with CommonUtils.isValidPhone, then passes
 * phone, password and code to the view model's bindPhone, or shows a toast when the check fails.
 * onInputChanged keeps the verify and continue buttons enabled only while the input has the
 * required lengths.
 */
package com.midero.homeschool.user.ui.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.util.CommonUtils
import com.midero.homeschool.util.showToastText

class BindPhoneFragment : BaseAccountFragment() {


    override fun onStart() {
        super.onStart()
        requireView().findViewById<View>(R.id.tvPhone).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.bind_phone_str)
        requireView().findViewById<View>(R.id.btnContinueLayout).setOnClickListener {
            // context!! throws if the click arrives while the fragment is detached.
            val mContext = context!!
            if (CommonUtils.isValidPhone(
                    mContext,
                    phone
                )
            ) {
                // The host activity must be a BaseActivity, or this cast throws
                // ClassCastException.
                getViewModel().bindPhone(activity as BaseActivity, phone, password, code)
            } else {
                mContext.showToastText( getString(R.string.phone_error))
            }
        }
    }

    override fun onInputChanged() {
        // Verify turns on only at exactly 11 characters, so a 10-character phone keeps it
        // disabled.
        requireView().findViewById<TextView>(R.id.btnVerify).setEnabled(
            phone.isNotEmpty()
                    && phone.length == 11
        )
        // Continue needs a 4-character code, an 11-character phone and a password of at least 6
        // characters, so a 5-character password keeps it disabled.
        requireView().findViewById<FrameLayout>(R.id.btnContinueLayout).setEnabled(
            code.isNotEmpty()
                    && code.length == 4 && phone.isNotEmpty()
                    && phone.length == 11
                    && password.isNotEmpty()
                    && password.length >= 6
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }
}
