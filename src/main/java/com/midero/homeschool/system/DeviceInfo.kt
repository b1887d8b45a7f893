/*
 * Holds the device UID and a cached user-agent string for the process. initDisplay stores the UID
 * and fills the cache. The user agent joins OS version, model, UID, app version, brand, SDK
 * version and channel with slashes. It is built once and then reused.
 */
package com.midero.homeschool.system

import android.content.Context
import android.text.TextUtils
import com.midero.homeschool.util.DeviceInfoHelper

object DeviceInfo {
    val instance: DeviceInfo get() = this

    var deviceUid = ""
        private set

    private var userAgent = "none"

    /**
     * Synchronized, so concurrent first calls cannot build the string at the same time.
     */
    @Synchronized
    fun getUserAgent(context: Context?): String {
        // The string is rebuilt only while the cache is empty or still "none"; a null context
        // returns the cached value as it is. Slashes are stripped from model and brand so they
        // cannot add extra fields.
        if (context != null && (TextUtils.isEmpty(userAgent) || "none" == userAgent)) {
            userAgent =
                "android/${DeviceInfoHelper.getOsVersion()}/${DeviceInfoHelper.getDeviceModel().replace("/", "")}/${
                    DeviceInfoHelper.getDeviceUid(context)
                }/${DeviceInfoHelper.getAppVersion(context)}/${
                    DeviceInfoHelper.getDeviceBrand().replace("/", "")
                }/${DeviceInfoHelper.getSdkVersion()}/${DeviceInfoHelper.getChannel(context)}"
        }
        return userAgent
    }

    fun initDisplay(ctx: Context) {
        try {
            val dm = ctx.resources.displayMetrics
            val density = dm.density
            val densityDpi = dm.densityDpi
            val screenWidthPixels = Math.min(dm.widthPixels, dm.heightPixels)
            val screenHeightPixels = Math.max(dm.widthPixels, dm.heightPixels)
            deviceUid = DeviceInfoHelper.getDeviceUid(ctx)
            getUserAgent(ctx)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
