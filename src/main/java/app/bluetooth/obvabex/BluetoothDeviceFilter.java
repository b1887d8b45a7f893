/*
 * Accepts a Bluetooth device only when its name exactly equals one of two fixed names; both scan
 * callbacks and the bonded-device check in the scanner call it.
 */
package app.bluetooth.obvabex;

import android.bluetooth.BluetoothDevice;

import app.bluetooth.pen.log.BleLog;

public class BluetoothDeviceFilter {
	public static boolean isTargetDevice(BluetoothDevice BluetoothDevice){
		if(BluetoothDevice != null) {
			String deviceName = BluetoothDevice.getName();
			if(deviceName == null) {
				BleLog.error("BluetoothDevice #getName == null");
				return false;
			}

			String[] deviceNames = {"点题笔", "自习笔"};
			int deviceNameLen = deviceNames.length;

			for(int i=0; i<deviceNameLen; i++) {
				if(deviceName.equals(deviceNames[i])) {
					BleLog.info("device is name very correct");
					return true;
				}
			}
		}
		
		// Reached for a null device or a name that matches neither entry.
		return false;
	}
}
