/*
 * Answers connectivity questions from the system's ConnectivityManager and reads the Wi-Fi MAC
 * address from WifiManager. Both network checks go through activeNetwork, which yields null when
 * the service or an active network is missing, and each check turns that null into false. The MAC
 * lookup turns each missing step into an empty string, so callers never get null.
 */
package com.midero.homeschool.util.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Network state for the J5 code.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiEnable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // True only when the active network is itself Wi-Fi and connected, not merely when the
        // Wi-Fi radio is switched on.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The Wi-Fi adapter's MAC address, "" when unknown. */
    @SuppressLint("HardwareIds")
    public static String getWifiMacAddress(Context context) {
        // The manager is taken from the application context, not from the caller's context.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
