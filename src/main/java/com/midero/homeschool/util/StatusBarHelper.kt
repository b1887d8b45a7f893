/*
 * Colours the status bar according to API level and switches it to dark icons on API 23 and later.
 */
package com.midero.homeschool.util

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

object StatusBarHelper {

    val isLollipopOrLater: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    val isMarshmallowOrLater: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /**
     * 设置状态栏动态色值
     *
     * @param activity 目标Activity
     * @param color    目标颜色值
     */
    fun setStatusBarColor(activity: Activity, color: Int) {
        if (isLollipopOrLater) {
            val window = activity.window
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for statusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // On API 21 and 22 the requested colour is ignored and a fixed dark translucent colour
            // is set; dark icons only become available from API 23.
            window.statusBarColor = if (isMarshmallowOrLater) color else Color.parseColor("#3c000000")
        }
        if (isMarshmallowOrLater) {
            val window = activity.window
            val decorView = window.decorView
            // Or-ing keeps every other systemUiVisibility flag and adds the
            // light-status-bar flag.
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}
