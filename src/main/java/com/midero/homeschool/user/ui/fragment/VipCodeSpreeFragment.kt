/*
 * Lets the user type a gift code and redeem it. The submit button is enabled only when the field
 * holds exactly 12 characters. A click passes the text to redeemSpreeCode on the activity-scoped
 * VipCodeViewModel and then reports a fixed action label through VipStudyViewModel.uploadAction.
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
import com.midero.homeschool.main.viewmodel.VipStudyViewModel
import com.midero.homeschool.user.viewmodel.VipCodeViewModel
import com.midero.homeschool.view.EditTextWithDel
import com.midero.toolkit.util.ViewClickHelper

class VipCodeSpreeFragment : BaseFragment() {


    /**
     * Taken from the host activity's provider, so it is the same VipCodeViewModel instance that
     * VipCodeCardFragment gets within that activity.
     */
    private val viewModel  by lazy {
        ViewModelProviders.of(baseActivity).get(VipCodeViewModel::class.java)
    }

    private val inputField by bindView<EditTextWithDel>(R.id.input_field)

    private val submitButton by bindView<View>(R.id.submit_button)

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_vipcode_spree, container, false)
        return rootView
    }

    override fun onDelayedLoad() {
        inputField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Exactly 12 characters enables submit; 11 or 13 disable it.
                submitButton.setEnabled(inputField.getText()!!.length == 12)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        ViewClickHelper.bindClick(submitButton) {

            // Both calls run on every click in this order, and uploadAction runs right after
            // redeemSpreeCode returns, without checking its outcome.
            viewModel.redeemSpreeCode(baseActivity, inputField.text.toString())
            VipStudyViewModel.uploadAction(baseActivity,"礼包兑换")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
