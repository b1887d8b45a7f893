/*
 * Shows a short toast by posting it to the App's handler, so callers need not be on that handler's
 * thread; the application context must be the App class.
 */
package com.midero.homeschool.util

import android.content.Context
import android.widget.Toast
import com.midero.homeschool.App

fun Context.showToast(resId: Int) {
    (applicationContext as App).handler.post {
        Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show()
    }
}

fun Context.showToast(text: String) {
    (applicationContext as App).handler.post {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }
}
