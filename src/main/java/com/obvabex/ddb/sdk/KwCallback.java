package com.obvabex.ddb.sdk;

import android.bluetooth.BluetoothDevice;

/**
 * What the pen layer reports: found devices, the GATT link, battery, firmware version and the
 * codes the pen reads.
 */
public interface KwCallback {

    void onScanDevice(BluetoothDevice device);

    void onGattStatus(boolean connected);

    void onBattery(int battery);

    void onVersion(String version);

    void onOid(String oid, String flag, int type);
}
