package com.midero.homeschool.util.network

import android.bluetooth.BluetoothAdapter

/**
 * The state of the Bluetooth link the reading pen uses: connected means the device's Bluetooth
 * adapter is present and switched on.
 */
object NetworkState {

    fun isConnected(): Boolean {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return false
        return adapter.isEnabled
    }
}
