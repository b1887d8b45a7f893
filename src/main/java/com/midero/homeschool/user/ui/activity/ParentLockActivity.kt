/*
 * Shows the parent lock screen, where a logged-in user turns a numeric parent lock on or off
 * through bottom-sheet dialogs. If the current user has no phone number, a bind-phone fragment is
 * placed over the screen, and onResume removes it once a number exists. The switch state comes
 * from the shared parent-lock LiveData in ParentLockViewModel and decides which dialog the lock
 * button opens. The set dialog asks for the code twice and saves it only when both entries match.
 * The clear dialog checks the typed code against the cached lock and then asks the view model to
 * verify it.
 */
package com.midero.homeschool.user.ui.activity

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.BaseFragment
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.view.OperationFragmentDialog
import com.midero.homeschool.postToHandler
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.bean.ParentLock
import com.midero.homeschool.user.ui.fragment.ParentLockBindPhoneFragment
import com.midero.homeschool.user.viewmodel.ParentLockViewModel
import com.midero.homeschool.view.CodeInputView
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.view.BoardShadowDrawable
import kotlin.LazyThreadSafetyMode

/**
 * The route path must match the string built in navigateToParentLock.
 */
@Route(path = "/needLogin/ParentLock", group = "needLogin")
class ParentLockActivity : BaseActivity() {

    /**
     * Shown under the confirm field when the two entries in the set dialog differ.
     */
    val hintText = "密码不一致，请重新输入"
    /**
     * Holds the last fragment passed to showFragment, so onResume can tell whether the bind-phone
     * fragment is the one to remove.
     */
    private var currentFragment: BaseFragment? = null
    /**
     * Created on first access and scoped to this activity; instance calls such as setParentLock
     * and verifyLockNumber go through it, while the LiveData is read from the companion.
     */
    val viewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this)
            .get(ParentLockViewModel::class.java)
    }

    private fun beginFragmentTransaction(): FragmentTransaction {
        return this.supportFragmentManager.beginTransaction().apply {
            // Pairs of enter and exit animations, so replace and remove both slide horizontally.
            setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right)
        }
    }

    /**
     * Builds the dialog that must be passed before the lock is cleared; "forget password"
     * dismisses it and opens ParentLockClearActivity instead.
     */
    private fun openClearLockDialog() {
        val dialog = OperationFragmentDialog.create().apply {
            setLayout(this@ParentLockActivity, R.layout.dialog_pwd_clear_parent_lock)
        }
        val closeBtnView = dialog.findRootViewById<ImageView>(R.id.closeBtnView)
        val boardParentView = dialog.findRootViewById<ConstraintLayout>(R.id.boardParentView)
        val codeInputView = dialog.findRootViewById<CodeInputView>(R.id.codeInputView)
        val pwdErrorView = dialog.findRootViewById<TextView>(R.id.pwdErrorView)
        val forgetPwdView = dialog.findRootViewById<View>(R.id.forgetPwdView)
        forgetPwdView.setOnClickListener { dialog.dismiss();ParentLockClearActivity.navigate() }
        dialog.setDimRatio(1f)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setShowListener(DialogInterface.OnShowListener {
            // Focus is requested 100 ms after the dialog is shown, not inside the show callback
            // itself.
            postToHandler(this@ParentLockActivity, Runnable { codeInputView.requestInputFocus() }, 100)
        })
        BoardShadowDrawable.applyShadow(boardParentView)
        codeInputView.setInputListener(object : CodeInputView.InputListener {
            override fun onInput(codeText: StringBuilder, codeLength: Int) {
                // Acts only once every digit is typed. With a cached lock of "1234", typing "1243"
                // clears the field and shows the error. A null cached value is treated as a
                // mismatch too.
                if (codeText.length == codeLength) {
                    val result = ParentLockViewModel.parentLockLiveData.value
                    if (result == null || codeText.toString() != result.lockNumber) {
                        codeInputView.setText("")
                        pwdErrorView.visibility = View.VISIBLE
                    } else {
                        // The dialog closes before the view model call, so any result comes back
                        // through the activity.
                        dialog.dismiss()
                        viewModel.verifyLockNumber(this@ParentLockActivity, codeText.toString())
                    }
                }
            }
        })
        closeBtnView.setOnClickListener {
            if (it.id == R.id.closeBtnView) {
                dialog.dismiss()
            } else {
                dialog.dismiss()
            }
        }
        dialog.show(supportFragmentManager, null)
    }

    /**
     * Builds the dialog with two code fields; the confirm field can submit either by filling up or
     * by the keyboard's done key.
     */
    private fun setParentLock() {
        val dialog = OperationFragmentDialog.create().apply {
            setLayout(this@ParentLockActivity, R.layout.dialog_set_parent_lock)
        }
        val closeBtnView = dialog.findRootViewById<ImageView>(R.id.closeBtnView)
        val boardParentView = dialog.findRootViewById<ConstraintLayout>(R.id.boardParentView)
        val codeInputView = dialog.findRootViewById<CodeInputView>(R.id.codeInputView)
        val codeInputConfirmView = dialog.findRootViewById<CodeInputView>(R.id.codeInputConfirmView)
        val codeInputConfirmHintView =
            dialog.findRootViewById<TextView>(R.id.codeInputConfirmHintView)
        dialog.setDimRatio(1f)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.setShowListener(DialogInterface.OnShowListener {
            postToHandler(this@ParentLockActivity, Runnable { codeInputView.requestInputFocus() }, 100)
        })
        BoardShadowDrawable.applyShadow(boardParentView, marginBottom = dpToPx(32F))
        // Done checks whatever has been typed so far. A first entry of "1234" and a confirm of
        // "12" plus done counts as a mismatch.
        codeInputConfirmView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                verifyAndApplyLock(
                    codeInputView.codeText.toString(),
                    codeInputConfirmView.codeText.toString(),
                    onMatch = { dialog.dismiss() },
                    onMismatch = {
                        codeInputConfirmView.setText("")
                        codeInputConfirmHintView.text = hintText
                    })
                // Returning true marks the done action as handled; other actions return false so
                // the default behaviour still applies.
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        codeInputConfirmView.setInputListener(object : CodeInputView.InputListener {
            override fun onInput(codeText: StringBuilder, codeLength: Int) {
                // Runs the same check as the done key, but only when the confirm field is full.
                if (codeText.length == codeLength) {
                    verifyAndApplyLock(
                        codeInputView.codeText.toString(),
                        codeInputConfirmView.codeText.toString(),
                        onMatch = { dialog.dismiss() },
                        onMismatch = {
                            codeInputConfirmView.setText("")
                            codeInputConfirmHintView.text = hintText
                        })
                }
            }
        })
        closeBtnView.setOnClickListener {
            if (it.id == R.id.closeBtnView) {
                dialog.dismiss()
            } else {
                dialog.dismiss()
            }
        }
        dialog.show(supportFragmentManager, null)
    }

    /**
     * Compares the two entries. "1234" against "1234" saves the code through the view model and
     * then runs onMatch. Any difference runs onMismatch only, and nothing is saved.
     */
    private fun verifyAndApplyLock(
        lockNumber: String,
        confirmLockNumber: String,
        onMatch: () -> Unit,
        onMismatch: () -> Unit
    ) {
        if (lockNumber != confirmLockNumber) {
            onMismatch.invoke()
        } else {
            viewModel.setParentLock(this@ParentLockActivity, confirmLockNumber)
            onMatch.invoke()
        }
    }

    @Synchronized
    private fun showFragment(fragment: BaseFragment?) {
        // A null fragment is ignored, and currentFragment keeps its old value.
        if (fragment == null) return
        this.currentFragment = fragment
        val transaction = beginFragmentTransaction()
        // Uses replace, so only one fragment sits in fragmentTargetView.
        transaction.replace(R.id.fragmentTargetView, fragment)
        transaction.commit()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent_lock)
        setTitle(getString(R.string.parent_lock))
        // A missing or empty phone number puts the bind-phone fragment over the screen before
        // anything else is shown.
        if (UserBiz.getInstance().getCurrentUserInfo()?.phone.isNullOrEmpty()) {
            val fragment = ParentLockBindPhoneFragment()
            showFragment(fragment)
        }
        val btnLockView = findViewById<View>(R.id.btnLockView)
        ViewClickHelper.bindClick(btnLockView) {
            val parentLockSwitchView = findViewById<SwitchCompat>(R.id.parentLockSwitchView)
            // A checked switch means a lock is set, so the button opens the clear dialog;
            // otherwise it opens the set dialog.
            if (parentLockSwitchView.isChecked) {
                openClearLockDialog()
            } else {
                setParentLock()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Without a phone number, the method stops here. The bind-phone fragment stays, and the
        // switch is not tied to the lock data yet.
        if (UserBiz.getInstance().getCurrentUserInfo()?.phone.isNullOrEmpty()) {
            return
        }
        // Once a phone is bound, for example after returning from the bind flow, the bind-phone
        // fragment is removed.
        if (currentFragment != null && currentFragment is ParentLockBindPhoneFragment) {
            val transaction = beginFragmentTransaction()
            transaction.remove(currentFragment!!)
            transaction.commit()
        }
        // Runs on each resume with a phone number. The switch follows hasSet() on the lock value,
        // and a null value turns it off.
        ParentLockViewModel.observeParentLock(this, Observer<ParentLock> {
            if (null == it) {
                findViewById<SwitchCompat>(R.id.parentLockSwitchView).isChecked = false
            } else {
                findViewById<SwitchCompat>(R.id.parentLockSwitchView).isChecked = it.hasSet()
            }
        })
    }

    companion object {
        /**
         * Opens this screen through ARouter with an empty bundle; the route sits in the needLogin
         * group.
         */
        fun navigateToParentLock() {
            val bundle = Bundle()
            ARouter.getInstance()
                .build("/needLogin/ParentLock")
                .with(bundle).navigation()
        }
    }

}
