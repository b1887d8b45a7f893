/*
 * Clears the parent lock after checking an SMS code sent to the current user's phone. Tapping the
 * verify button disables it and requests a code. A successful reply focuses the code field and
 * starts a 60-second countdown that keeps the button disabled. The clear button is enabled only at
 * exactly four characters, and it passes the code to the view model. The screen closes whenever
 * the shared lock LiveData holds no lock or one that is not set.
 */
package com.midero.homeschool.user.ui.activity

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jakewharton.rxbinding3.widget.textChanges
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.bindString
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.bean.ParentLock
import com.midero.homeschool.user.viewmodel.ParentLockViewModel
import com.midero.homeschool.util.CommonUtils
import com.midero.homeschool.util.MyCountDownTimer
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.util.showToastRes
import com.midero.toolkit.util.KeyboardHelper
import com.midero.toolkit.util.ViewClickHelper
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_parent_lock_clear.*

@Route(path = "/needLogin/ParentLockClear", group = "needLogin")
class ParentLockClearActivity : BaseActivity() {

    // Created lazily on first access, which is the clear-button click.
    val viewModel by lazy {
        ViewModelProviders.of(this).get(ParentLockViewModel::class.java)
    }

    companion object {
        fun navigate() {
            val args = Bundle()
            ARouter.getInstance().build("/needLogin/ParentLockClear").with(args).navigation()
        }
    }

    val verifyLabel by bindString(R.string.get_verify)
    // Runs 60 s in 1 s ticks, showing the remaining count with a retry suffix and restoring the
    // label at zero; the button is enabled only while the timer is not ticking.
    private val countDownTimer: MyCountDownTimer by lazy {
        MyCountDownTimer(60000, 1000) { l ->
            btnVerify.text = if (l > 0) "$l" + "秒后重试" else verifyLabel
            btnVerify.isEnabled = !countDownTimer.ticking
        }
    }

    // A null reply does nothing. A failed reply shows a toast and re-enables the button for
    // another try.
    fun onVerifyResult(entity: NetResultEntity?) {
        if (entity == null) {
            return
        }
        if (!entity.isSuccess()) {
            showToastRes(R.string.verifycode_error)
            btnVerify.isEnabled = true
            return
        }
        etVerifyView.requestFocus()
        KeyboardHelper.showSoftInput(etVerifyView)
        countDownTimer.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent_lock_clear)
        var parentTitle = getString(R.string.parent_lock_clear1)
        setTitle(parentTitle)
        // Lets the timer receive this activity's lifecycle events.
        lifecycle.addObserver(countDownTimer)
        val userInfo = UserBiz.instance().getCurrentUserInfo()
        phoneNumberView.text = "${getString(R.string.phone)}： ${CommonUtils.maskPhone(this, userInfo?.phone ?: "")}"
        // This LiveData lives in the companion, so it is shared across instances.
        ParentLockViewModel.parentLockLiveData.observe(this, Observer<ParentLock> {
            if (it == null || !it.hasSet()) {
                goBack()
            }
        })
        // The clear button is only enabled once a 4-digit code has been entered
        etVerifyView.textChanges().subscribe(Consumer<CharSequence> {
            // For example, "123" disables the button at alpha 0.48, and "1234" enables it at alpha
            // 1.
            btnClearPwd.isEnabled = etVerifyView.text.length == 4
            if (btnClearPwd.isEnabled) {
                btnClearPwd.alpha = 1f
            } else {
                btnClearPwd.alpha = 0.48f
            }
        })
        ViewClickHelper.bindClick(btnVerify) {
            // Disabled while the request is pending; the error callback re-enables it.
            btnVerify.isEnabled = false
            UserBiz.instance().verifyPhone(this, userInfo?.phone ?: "", error = {
                btnVerify.isEnabled = true
            }) { onVerifyResult(it) }
        }
        ViewClickHelper.bindClick(btnClearPwd) {
            viewModel.resetLock(this, etVerifyView.text.toString())
        }
    }

}
