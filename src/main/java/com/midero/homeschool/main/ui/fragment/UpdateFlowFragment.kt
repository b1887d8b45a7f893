/*
 * Shows a full-screen, non-cancelable dialog whose two buttons are wired in onCreateView.
 * onCreateView must assign rootView before the lazy button lookups are read, because those lookups
 * search inside it. "Not now" hands a clear to RxHelper and closes at once. "OK" waits on the
 * activity-shared VipStudyViewModel before running the callback and closing.
 */
package com.midero.homeschool.main.ui.fragment

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.viewmodel.EditionSettingViewModel
import com.midero.homeschool.main.viewmodel.VipStudyViewModel
import com.midero.toolkit.thirdparty.reactivex.RxHelper
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.ViewClickHelper

/**
 * Dialog for the update step. "Not now" clears a cache and closes; "OK" runs the version update
 * and then calls updateCompleteCallback. Made anew by Android through the empty constructor (after
 * a turn or a restart of the process), it has no callback and goes away.
 */
class UpdateFlowFragment(val updateCompleteCallback: () -> Unit = {}) : DialogFragment() {

    lateinit var rootView: View

    val baseActivity by lazy {
        requireActivity() as BaseActivity
    }

    // Scoped to the activity, so the same instance is shared with other fragments of that
    // activity.
    val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(VipStudyViewModel::class.java)
    }

    val btnNot by lazy {
        rootView.findViewById<TextView>(R.id.btnNot)
    }

    val btnOk by lazy {
        rootView.findViewById<TextView>(R.id.btnOk)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also {
            // White with zero alpha, i.e. a transparent window background
            it.window?.setBackgroundDrawable(ColorDrawable(0xFFFFFF))
            it.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Back press and outside touches cannot close the dialog.
            this@UpdateFlowFragment.isCancelable = false
            it.setCanceledOnTouchOutside(false)
            if (savedInstanceState != null) dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the DialogFragment places the returned view into its
        // dialog itself.
        rootView = LayoutInflater.from(baseActivity).inflate(
            R.layout.dialog_update_flow_view,
            container,
            false
        )

        ViewClickHelper.bindClick(btnNot) {
            // Captured before dismiss, so the background clear does not need the fragment to stay
            // attached.
            val ctx = requireContext()
            RxHelper.subscribe({
                // Returns a String only to fit the observer, whose EmptyConsumer discards it.
                EditionSettingViewModel.requestClearReferenceBooks(ctx, false)
                ""
            }, RxObserver(EmptyConsumer))
            // Closes right away without waiting for the clear to finish.
            this.dismiss()
        }

        ViewClickHelper.bindClick(btnOk) {
            baseActivity.showLoading()
            // Loading stays visible until clearFlowSetting calls back, and the callback runs
            // before the dialog is dismissed.
            viewModel.clearFlowSetting {
                baseActivity.hideLoading()
                updateCompleteCallback()
                this.dismiss()
            }
        }

        return rootView
    }

    companion object {
        fun show(activity: BaseActivity, updateCompleteCallback: () -> Unit) {
            UpdateFlowFragment(updateCompleteCallback).show(activity.supportFragmentManager,"")
        }
    }

}
