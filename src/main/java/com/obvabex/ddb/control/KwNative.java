/*
 * Loads the native library kwddb and exposes its command calls through one shared instance; native
 * code reports events back through onCallback, which logs them and passes them to the listener
 * given to setListener.
 */
package com.obvabex.ddb.control;

import app.bluetooth.obvabex.DataListener;
import app.bluetooth.obvabex.DeviceConnection;
import app.bluetooth.pen.log.BleLog;

public class KwNative {

  public static KwNative instance;
  public DataListener response;

  static {
    System.loadLibrary("kwddb");
  }

  public static KwNative getInstance() {
    if (instance == null) {
      synchronized (KwNative.class) {
        if (instance == null) {
          instance = new KwNative();
        }
      }
    }
    return instance;
  }

  // Called from native code with an event id and its payload
  public void onCallback(int event, byte[] data) {
    BleLog.d("onCallback , event:" + event);
    BleLog.e(data);
    // Read once into a local so the null check and the call use the same listener even if
    // setListener runs in between; the listener must be a DeviceConnection or the cast fails.
    DataListener listener = this.response;
    if (listener != null) {
      ((DeviceConnection) listener).onData(event, data);
    }
  }

  public native void enableDdbCommand(byte[] data, boolean enable);

  public native boolean isKwRCUResponse(byte[] data);

  public native void jniClose();

  public native void jniInitial();

  public native void sendGetBatteryCommand(byte[] data);

  public native void sendGetVersionCommand(byte[] data);

  public void setListener(DataListener listener) {
    this.response = listener;
  }
}
