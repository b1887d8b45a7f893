/*
 * Shows the parent-lock screen that asks the user to bind a phone. createView inflates the layout,
 * and onDelayedLoad then sets the title and makes the bind button open
 * ParentLockBindPhoneActivity.
 */
package com.midero.homeschool.user.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.midero.homeschool.BaseFragment
import com.midero.homeschool.R
import com.midero.homeschool.user.ui.activity.ParentLockBindPhoneActivity
import com.midero.homeschool.user.viewmodel.ParentLockViewModel
import com.midero.homeschool.view.HeadBarView
import com.midero.toolkit.util.ViewClickHelper

class ParentLockBindPhoneFragment : BaseFragment() {
    /**
     * Scoped to the host activity, so every fragment of that activity that asks for
     * ParentLockViewModel gets the same instance.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(baseActivity).get(ParentLockViewModel::class.java)
    }

    /**
     * Looked up in rootView on first use, so it must not be read before createView has assigned
     * rootView.
     */
    private val titleView by lazy {
        rootView.findViewById<HeadBarView>(R.id.defineHeadBarView)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_parent_lock_bind_phone, container, false)
        return rootView
    }

    override fun onDelayedLoad() {
        super.onDelayedLoad()
        titleView.setTitle(getString(R.string.parent_lock))
        ViewClickHelper.bindClick(requireView().findViewById<TextView>(R.id.tvBindPhone)) {
            ParentLockBindPhoneActivity.launch()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
