/*
 * Finds the device's most recent known position, turns it into an AMapLocation with city and
 * district filled in by reverse geocoding, and hands it to a callback on the main thread.
 * requestLocation runs its work on one background thread, so lookups are handled one at a time in
 * the order they were asked for; the result is posted back through mainHandler. The single
 * instance comes from getInstance and keeps only the application context. A null result means no
 * location permission, no location service or no stored position.
 */
package com.midero.homeschool.thirdparty.amap

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.amap.api.location.AMapLocation
import java.util.Locale
import java.util.concurrent.Executors

/**
 * 定位：取系统最近一次的位置，反查所在城市和区县；没有定位权限或没有位置时回调 null
 */
class AmapHelper private constructor(private val context: Context) {

    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun requestLocation(activity: Activity, callback: (AMapLocation?) -> Unit) {
        executor.execute {
            val result = lastLocation()?.let { toAMapLocation(it) }
            mainHandler.post {
                // If the activity is finishing by the time the result arrives, the callback is
                // skipped, so that caller never hears back.
                if (!activity.isFinishing) callback(result)
            }
        }
    }

    private fun lastLocation(): Location? {
        // Either coarse or fine permission is enough; the method gives up only when both are
        // denied.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        return try {
            // Asks each enabled provider for its cached fix and keeps the newest by time. No
            // enabled provider, or no cached fix, gives null. No fresh fix is requested, so the
            // position may be old.
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }

    private fun toAMapLocation(location: Location): AMapLocation {
        val result = AMapLocation(location)
        try {
            // Asks for at most one address. city takes locality and falls back to adminArea, while
            // district may stay null.
            Geocoder(context, Locale.CHINA).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()?.let {
                result.city = it.locality ?: it.adminArea
                result.district = it.subLocality
            }
        } catch (e: Exception) {
            // no geocoder on this device: the position stays without a city
        }
        return result
    }

    companion object {
        @Volatile
        private var instance: AmapHelper? = null

        fun getInstance(context: Context): AmapHelper {
            return instance ?: synchronized(this) {
                // The volatile field is checked again inside the lock, so two threads racing here
                // still build only one helper.
                instance ?: AmapHelper(context.applicationContext).also { instance = it }
            }
        }
    }
}
