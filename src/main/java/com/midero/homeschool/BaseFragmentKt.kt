package com.midero.homeschool

import android.view.View

inline fun BaseFragment.bindString(res: Int): Lazy<String> {
    return lazy { this.resources.getString(res) }
}

inline fun <T : View> BaseFragment.bindView(res: Int): Lazy<T> {
    // Looked up under rootView, which createView sets before the views are first read (the
    // fragment's own view exists only once onCreateView has returned).
    return lazy { this.rootView.findViewById<T>(res) }
}

/**
 * Looks the view up in the fragment's rootView, so it can be read inside createView, before the
 * fragment's view is set.
 */
@JvmName("bindViewOfRoot")
fun <T : View> bindView(fragment: BaseFragment, res: Int): Lazy<T> {
    return lazy { fragment.rootView.findViewById<T>(res) }
}
