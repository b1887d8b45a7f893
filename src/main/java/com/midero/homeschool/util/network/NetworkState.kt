package com.midero.homeschool.util.network

import android.bluetooth.BluetoothAdapter

/**
 * State of the link the pen uses: connected means the device's Bluetooth adapter is on.
 */
object NetworkState {
    @JvmStatic
    fun isConnected(): Boolean {
        val adapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        return adapter != null && adapter.isEnabled
    }
}
