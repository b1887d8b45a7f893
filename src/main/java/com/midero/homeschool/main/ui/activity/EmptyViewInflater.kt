/*
 * When the empty-results stub inflates, finds the contact customer service TextView and lets
 * SearchBookViewModel set its not-found hint; nothing happens if the inflated view or the TextView
 * is absent.
 */
package com.midero.homeschool.main.ui.activity

import android.view.View
import android.view.ViewStub
import android.widget.TextView

import com.midero.homeschool.R
import com.midero.homeschool.main.viewmodel.SearchBookViewModel

internal object EmptyViewInflater : ViewStub.OnInflateListener {

    override fun onInflate(stub: ViewStub?, inflated: View?) {
        inflated?.run {
            val contactCustmerServiceView =
                inflated.findViewById<TextView>(R.id.contact_customer_service_view)
            contactCustmerServiceView?.let {
                SearchBookViewModel.setNotFoundHint(it)
            }
        }

    }
}
