/*
 * Extension helpers that change an activity's window: hiding the title and status bar, colouring
 * the status bar through StatusBarHelper, or laying content under a transparent status bar and
 * into a display cutout.
 */
package com.midero.homeschool.util

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

fun Activity.fullScreen() {
    // requestWindowFeature has to run before setContentView, so this must be called before the
    // layout is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    window.setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
}

fun Activity.setStatusBarColor(color: Int) {
    StatusBarHelper.setStatusBarColor(this, color)
}

fun Activity.translucentStatusBar() {
    if (StatusBarHelper.isLollipopOrLater) {
        if (StatusBarHelper.isMarshmallowOrLater) {
            // From API 23 the translucent flag is cleared, and content is laid out under a fully
            // transparent bar with dark icons instead.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val lp = window.attributes
        lp.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        // The attributes are written back because changing the fetched LayoutParams alone does not
        // update the window.
        window.attributes = lp
    }
}
