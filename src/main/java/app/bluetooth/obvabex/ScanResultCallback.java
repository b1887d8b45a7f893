/*
 * Scan callback for API 21 and later that applies the same rules as the scanner's legacy callback:
 * unnamed devices are dropped, target devices are handed to connect, and every named device is
 * reported through the scanner's KwCallback.
 */
package app.bluetooth.obvabex;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

public class ScanResultCallback extends ScanCallback {
    public final BluetoothScanner scanner;

    public ScanResultCallback(BluetoothScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        BluetoothDevice BluetoothDevice = result.getDevice();
        if (BluetoothDevice == null || BluetoothDevice.getName() == null) {
            //扫描到未命名的设备,不认为是我们希望的设备
            return;
        }
        if (BluetoothDeviceFilter.isTargetDevice(BluetoothDevice)) {
            scanner.connect(BluetoothDevice);
        }
        BluetoothScanner.getCallback(scanner).onScanDevice(BluetoothDevice);
    }
}
