/*
 * Offers one entry point over the shared BluetoothScanner for scanning, connecting and closing,
 * and for reading the connected device's battery, version, address and name. The calls that read
 * from the connection assume the scanner already holds one.
 */
package com.obvabex.ddb.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import app.bluetooth.obvabex.BluetoothScanner;
import app.bluetooth.obvabex.DeviceConnection;

import java.util.ArrayList;

public class KwInterface {

  public static volatile KwInterface instance;
  public BluetoothScanner kwManager;

  public KwInterface(Context context) {
    this.kwManager = BluetoothScanner.getInstance(context);
  }

  /**
   * Only the first call's context is used; later calls return the same instance whatever context
   * they pass.
   */
  public static KwInterface getInstance(Context context) {
    if (instance == null) {
      synchronized (KwInterface.class) {
        if (instance == null) {
          instance = new KwInterface(context);
        }
      }
    }
    return instance;
  }

  public static ArrayList<BluetoothDevice> getPairDevices() {
    return BluetoothScanner.getBondedDevices2();
  }

  /**
   * Stops scanning first, then disconnects only if a connection object exists.
   */
  public void GattClose() {
    BluetoothScanner bluetoothScanner = this.kwManager;
    bluetoothScanner.stopScan();
    DeviceConnection deviceConnection = bluetoothScanner.connection;
    if (deviceConnection != null) {
      deviceConnection.disconnect();
    }
  }

  public void connectGatt(BluetoothDevice bluetoothDevice) {
    this.kwManager.connect(bluetoothDevice);
  }

  /**
   * Like getMac, getName and getVersion, this dereferences the connection with no null check, so
   * it needs an existing connection.
   */
  public void getBattery() {
    this.kwManager.connection.requestBattery();
  }

  /**
   * Returns false while no connection object exists.
   */
  public boolean getGattState() {
    DeviceConnection deviceConnection = this.kwManager.connection;
    return deviceConnection != null ? deviceConnection.isConnected() : false;
  }

  public String getMac() {
    return this.kwManager.connection.getDevice().getAddress();
  }

  public String getName() {
    return this.kwManager.connection.getDevice().getName();
  }

  public void getVersion() {
    this.kwManager.connection.requestVersion();
  }

  /**
   * Replaces any callback stored earlier.
   */
  public void registerKwCallback(KwCallback kwCallback) {
    this.kwManager.callback = kwCallback;
  }

  public void resolverClose() {
    this.kwManager.close();
  }

  public void resolverOpen() {
    this.kwManager.init();
  }

  public void startScan() {
    this.kwManager.startScan2();
  }
}
