package app.bluetooth.obvabex;

import android.bluetooth.BluetoothDevice;

/**
 * Told when the pen's input profile changes its connection state (KwBroadcastReceiver).
 */
public interface ScanListener {

    void onHidStateChange(int hidState, BluetoothDevice device);
}
