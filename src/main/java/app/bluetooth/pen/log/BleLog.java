/*
 * Static helpers log text at four levels under one tag, and printBytes logs a byte array as one
 * line of hex.
 */
package app.bluetooth.pen.log;

import android.util.Log;

/**
 * Log of the pen's Bluetooth layer.
 */
public class BleLog {

    private static final String TAG = "BleLog";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        debug(msg);
    }

    /**
     * Goes through printBytes, so the bytes are logged at debug level.
     */
    public static void e(byte[] data) {
        printBytes(data);
    }

    public static void printBytes(byte[] data) {
        if (data == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Each byte becomes two uppercase hex digits and a space: {10, -1} gives "0A FF ".
            sb.append(String.format("%02X ", b));
        }
        Log.d(TAG, sb.toString());
    }
}
