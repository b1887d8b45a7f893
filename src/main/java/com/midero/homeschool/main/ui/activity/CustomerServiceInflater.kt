/*
 * Hands the customer-service text view from a freshly inflated stub to
 * SearchBookViewModel.setNotFoundHint, and does nothing when the view or that child is absent.
 */
package com.midero.homeschool.main.ui.activity

import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.midero.homeschool.R
import com.midero.homeschool.main.viewmodel.SearchBookViewModel

internal object CustomerServiceInflater : ViewStub.OnInflateListener {
    override fun onInflate(stub: ViewStub?, inflated: View?) {
        inflated?.findViewById<TextView>(R.id.contact_customer_service_view)
            ?.let { SearchBookViewModel.setNotFoundHint(it) }
    }

}
