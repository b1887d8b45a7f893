package com.midero.homeschool

import android.view.View

inline fun BaseFragment.bindString(res: Int): Lazy<String> {
    return lazy { this.resources.getString(res) }
}

inline fun <T : View> BaseFragment.bindView(res: Int): Lazy<T> {
    // requireView throws if this is first read before the fragment's view exists.
    return lazy { this.requireView().findViewById<T>(res) }
}

/**
 * Looks the view up in the fragment's rootView, so it can be read inside createView, before the
 * fragment's view is set.
 */
@JvmName("bindViewOfRoot")
fun <T : View> bindView(fragment: BaseFragment, res: Int): Lazy<T> {
    return lazy { fragment.rootView.findViewById<T>(res) }
}
