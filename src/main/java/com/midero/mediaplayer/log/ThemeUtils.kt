/*
 * Reads a color attribute from the theme declared for this app's own package. It creates a package
 * context, applies the theme from ApplicationInfo, and resolves attr through
 * obtainStyledAttributes.
 */
package com.midero.mediaplayer.log

import android.content.Context
import android.content.pm.PackageManager

object ThemeUtils {
    fun getThemeColor(context: Context, attr: Int, defaultColor: Int): Int {
        val packageName = context.packageName
        var themedContext: Context?
        try {
            themedContext = context.createPackageContext(packageName, 0)
            val applicationInfo = context.packageManager.getApplicationInfo(packageName, 0)
            themedContext!!.setTheme(applicationInfo.theme)
            val ta = themedContext.theme.obtainStyledAttributes(intArrayOf(attr))
            // If the theme does not resolve attr, defaultColor is returned.
            val color = ta.getColor(0, defaultColor)
            ta.recycle()
            return color

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // On NameNotFoundException the result is 0, not defaultColor.
            return 0
        }
    }
}
