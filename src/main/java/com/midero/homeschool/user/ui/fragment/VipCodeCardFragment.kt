/*
 * Lets the user type a card code and redeem it. The submit button is enabled only when the field
 * holds exactly 16 characters. A click passes the text to redeemCardCode on a VipCodeViewModel
 * scoped to the host activity.
 */
package com.midero.homeschool.user.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.midero.homeschool.BaseFragment
import com.midero.homeschool.R
import com.midero.homeschool.bindView
import com.midero.homeschool.user.viewmodel.VipCodeViewModel
import com.midero.homeschool.view.EditTextWithDel
import com.midero.toolkit.util.ViewClickHelper

class VipCodeCardFragment : BaseFragment() {

    /**
     * Fetched through the activity's provider, so fragments of the same activity share one
     * VipCodeViewModel instance.
     */
    private val viewModel  by lazy {
        ViewModelProviders.of(baseActivity).get(VipCodeViewModel::class.java)
    }

    private val inputField by bindView<EditTextWithDel>(R.id.input_field)

    private val submitButton by bindView<View>(R.id.submit_button)

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_vipcode_card, container, false)
        return rootView
    }

    override fun onDelayedLoad() {
        super.onDelayedLoad()
        inputField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Uses exact equality, so 15 or 17 characters disable the button, and a pasted
                // 16-character code enables it at once.
                submitButton.setEnabled(inputField.getText()!!.length == 16)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        ViewClickHelper.bindClick(submitButton) {
            // Sends the field text as typed, with no trimming, as the code.
            viewModel.redeemCardCode(baseActivity, inputField.text.toString())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
