package com.midero.homeschool.util.helper

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * Copies text to the system clipboard, and reads the app's version name.
 */
object ClipboardHelper {

    fun copyText(context: Context, text: String) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    fun getVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
