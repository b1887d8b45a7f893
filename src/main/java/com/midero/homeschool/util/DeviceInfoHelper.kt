/*
 * Reads device and app facts from Build, Settings.Secure and PackageManager, turning each null
 * into an empty string. It also builds the intents for the dialler, a direct call and the package
 * installer. systemVersion, modelVersion and appVersion are aliases that call the same readers as
 * their counterparts.
 */
package com.midero.homeschool.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File

/** Facts about the device and app, and the phone / installer intents. */
object DeviceInfoHelper {
    @JvmStatic
    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    @JvmStatic
    fun systemVersion(): String = getOsVersion()

    @JvmStatic
    fun getSdkVersion(): Int = Build.VERSION.SDK_INT

    @JvmStatic
    fun getDeviceModel(): String = Build.MODEL ?: ""

    @JvmStatic
    fun modelVersion(): String = getDeviceModel()

    @JvmStatic
    fun getDeviceBrand(): String = Build.BRAND ?: ""

    @JvmStatic
    fun getDeviceUid(ctx: Context): String =
        Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @JvmStatic
    fun getAppVersion(ctx: Context): String = try {
        ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    @JvmStatic
    fun appVersion(ctx: Context): String = getAppVersion(ctx)

    /**
     * ctx is unused; the channel is the fixed text "official".
     */
    @JvmStatic
    fun getChannel(ctx: Context): String = "official"

    @JvmStatic
    fun isTablet(): Boolean {
        val layout = android.content.res.Resources.getSystem().configuration.screenLayout
        // Only the size bits of screenLayout count, so large and xlarge screens are tablets. The
        // system configuration is read, not an app's.
        return (layout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /** opens the dialler with the number */
    @JvmStatic
    fun dial(activity: Activity, phone: String) {
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    /** dials the number (asking for the call permission with [requestCode] when [direct] and not granted) */
    @JvmStatic
    @JvmOverloads
    fun callPhone(fragment: Fragment, phone: String, direct: Boolean, requestCode: Int = 0) {
        val ctx = fragment.context ?: return
        // ACTION_DIAL needs no permission, so only the direct path checks CALL_PHONE.
        if (direct && ctx.checkSelfPermission(android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(arrayOf(android.Manifest.permission.CALL_PHONE), requestCode)
            // After asking, nothing here places the call; the call happens only if callPhone runs
            // again once the permission is granted.
            return
        }
        val action = if (direct) Intent.ACTION_CALL else Intent.ACTION_DIAL
        fragment.startActivity(Intent(action, Uri.parse("tel:$phone")))
    }

    /** hands the downloaded package to the system installer */
    @JvmStatic
    fun installApk(ctx: Context, file: File) {
        val uri = if (Build.VERSION.SDK_INT >= 24) {
            FileProvider.getUriForFile(ctx, ctx.packageName + ".fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        ctx.startActivity(intent)
    }
}
