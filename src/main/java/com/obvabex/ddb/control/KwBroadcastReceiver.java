/*
 * Listens for Bluetooth HID connection-state broadcasts and hands each connected device that has
 * both an address and a name to the ScanListener in manager. Other states are dropped, and a
 * missing device, address or name is only logged.
 */
package com.obvabex.ddb.control;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.bluetooth.obvabex.ScanListener;
import app.bluetooth.pen.log.BleLog;

public class KwBroadcastReceiver extends BroadcastReceiver {

  /**
   * Must be set before a connected broadcast arrives, since it is called without a null check.
   */
  public ScanListener manager;

  @Override
  public void onReceive(Context context, Intent intent) {
    String message;
    String action = intent.getAction();
    BleLog.d("KwBroadcastReceiver action == " + action);
    if (action.equals("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED")) {
      // -1 is returned when the extra is missing; it equals no profile state, so that case ends at
      // the silent return.
      final int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
      final BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
      BleLog.d("CONNECTION_STATE_CHANGED:" + state);
      if (bluetoothDevice == null) {
        message = "btDevice == null";
      } else if (bluetoothDevice.getAddress() == null) {
        message = "btDevice.getAddress() == null";
      } else if (bluetoothDevice.getName() == null) {
        message = "btDevice.getName() == null";
      } else if (state == BluetoothProfile.STATE_CONNECTED) {
        this.manager.onHidStateChange(state, bluetoothDevice);
        return;
      } else {
        return;
      }
      BleLog.d(message);
    }
  }
}
