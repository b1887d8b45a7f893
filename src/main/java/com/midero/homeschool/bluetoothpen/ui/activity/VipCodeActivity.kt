/*
 * Lets the user enter a VIP code and redeem it. A text watcher turns the OK button on only while
 * the field holds exactly 16 characters, and tapping OK passes the field's current text to the
 * view model's exchangeVipCode. onCreate sets the layout and title before it wires the listeners,
 * because the listeners use views from that layout.
 */
package com.midero.homeschool.bluetoothpen.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.ViewModelProviders
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.user.viewmodel.VipCodeViewModel
import com.midero.homeschool.util.ActivityStack
import kotlinx.android.synthetic.main.activity_vip_code.*

class VipCodeActivity : BaseActivity() {

    companion object {

        /**
         * Opens this screen through ActivityStack from any BaseActivity.
         */
        fun start(activity: BaseActivity) {
            ActivityStack.startActivity(activity, VipCodeActivity::class.java)
        }
    }

    // The view model is created on first use, which is the first OK tap. ViewModelProviders scopes
    // it to this activity, so the same instance survives configuration changes.
    private val viewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this)[VipCodeViewModel::class.java]
    }

    private fun initListeners() {
        etCode.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(edit: Editable) {
                // A complete VIP code has 16 characters
                tvOk.isEnabled = etCode.text.length == 16
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        tvOk.setOnClickListener {
            // Sends the field's text unchanged to the view model, with this activity as the
            // context.
            viewModel.exchangeVipCode(this, etCode.text.toString())
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_code)
        val title = getString(R.string.vip_code)
        setTitle(title)
        initListeners()
    }

}
