/*
 * Lazy helpers that read a string, colour or view on first access and keep it, plus appCtx, which
 * casts the application context to App.
 */
package com.midero.homeschool

import android.content.Context
import android.view.View

inline fun Context.appCtx(): App {
    return this.applicationContext as App
}

inline fun Context.bindString(res: Int): Lazy<String> {
    return lazy { this.resources.getString(res) }
}

inline fun Context.bindColor(res: Int): Lazy<Int> {
    return lazy { this.resources.getColor(res) }
}

inline fun <T : View> View.bindView(res: Int): Lazy<T> {
    return lazy { this.findViewById<T>(res) }
}

inline fun View.bindString(res: Int): Lazy<String> {
    return lazy { this.resources.getString(res) }
}
