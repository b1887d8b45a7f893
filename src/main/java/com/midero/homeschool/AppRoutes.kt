package com.midero.homeschool

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * Hands the app's route table (com.alibaba.android.arouter.routes.ARouter$$...$$app) to ARouter before
 * ARouter.init: ARouter reads its list of route classes from its own cache when the app version is the
 * cached one, so no dex scan is needed (there is none to scan under Robolectric).
 */
object AppRoutes {
    private const val PACKAGE = "com.alibaba.android.arouter.routes."

    /** ARouter's own route classes and the app's */
    private val CLASSES = setOf(
        PACKAGE + "ARouter\$\$Root\$\$arouterapi",
        PACKAGE + "ARouter\$\$Providers\$\$arouterapi",
        PACKAGE + "ARouter\$\$Root\$\$app",
        PACKAGE + "ARouter\$\$Interceptors\$\$app"
    )

    fun install(ctx: Context) {
        val info = try {
            ctx.packageManager.getPackageInfo(ctx.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return
        }
        @Suppress("DEPRECATION")
        val code = if (Build.VERSION.SDK_INT >= 28) info.longVersionCode.toInt() else info.versionCode
        ctx.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
            .putStringSet("ROUTER_MAP", CLASSES)
            .putString("LAST_VERSION_NAME", info.versionName ?: "")
            .putInt("LAST_VERSION_CODE", code)
            .commit()
    }
}
