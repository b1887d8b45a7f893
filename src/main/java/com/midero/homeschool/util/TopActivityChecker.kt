package com.midero.homeschool.util

import android.app.ActivityManager
import android.content.Context

/** Tells whether the app is in the foreground, so a pen event may open a screen at once. */
object TopActivityChecker {

    fun isAppOnTop(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val processes = manager?.runningAppProcesses ?: return false
        val packageName = context.packageName
        return processes.any {
            it.processName == packageName &&
                    it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }
}
