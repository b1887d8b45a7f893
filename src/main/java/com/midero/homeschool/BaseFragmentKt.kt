package com.midero.homeschool

import android.view.View

inline fun BaseFragment.bindString(res: Int): Lazy<String> {
    return lazy { this.resources.getString(res) }
}

inline fun <T : View> BaseFragment.bindView(res: Int): Lazy<T> {
    // Looked up under rootView, which createView sets before the views are first read (the
    // fragment's own view exists only once onCreateView has returned). Kept in the view cache,
    // which onDestroyView clears, so a fragment whose view is made again reads the new views.
    return object : Lazy<T> {
        override val value: T get() = findViewCached(res)
        override fun isInitialized() = true
    }
}

/**
 * Looks the view up in the fragment's rootView, so it can be read inside createView, before the
 * fragment's view is set; through the view cache, so a view made again is read anew.
 */
@JvmName("bindViewOfRoot")
fun <T : View> bindView(fragment: BaseFragment, res: Int): Lazy<T> {
    return fragment.bindView(res)
}
