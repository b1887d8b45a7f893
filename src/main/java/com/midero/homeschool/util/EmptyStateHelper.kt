/*
 * Adds an inflated empty-state view to a container and removes it again. The view is kept from
 * show until hide, and both methods are synchronized on the helper.
 */
package com.midero.homeschool.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.midero.homeschool.R

class EmptyStateHelper(private val container: ViewGroup?) {
    private var emptyView: View? = null
    /**
     * Volatile so isVisible can be read without taking the lock.
     */
    @Volatile
    private var visible = false

    val isVisible: Boolean
        get() = visible

    @Synchronized
    fun show(message: String, showIcon: Boolean, action: EmptyAction?) {
        if (container == null) return

        // Only the first show after construction or after hide inflates; later calls leave the
        // existing message, icon and action unchanged.
        if (emptyView == null) {
            val inflater = LayoutInflater.from(container.context)
            emptyView = inflater.inflate(R.layout.view_collection_bought_empty, container, false)
            emptyView!!.findViewById<View>(R.id.go_to_discovery).setOnClickListener(GoToDiscoveryListener(action))
            (emptyView!!.findViewById<View>(R.id.tv_empty_msg) as TextView).text = message
            emptyView!!.findViewById<View>(R.id.empty_icon).visibility = if (showIcon) View.VISIBLE else View.GONE
            container.addView(emptyView)
            visible = true
        }
    }

    @Synchronized
    fun hide() {
        if (container == null) return
        try {
            emptyView?.let { container.removeView(it) }
            // Clearing emptyView lets the next show inflate a fresh view with new text.
            emptyView = null
            visible = false
        } catch (e: Exception) {
        }
    }

    interface EmptyAction {
        fun onAction()
    }
}
