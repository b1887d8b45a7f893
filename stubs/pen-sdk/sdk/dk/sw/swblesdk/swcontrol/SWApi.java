/*
 * Stand-in for the SW BLE reading-pen SDK (vendor library, not served). A plain stand-in of the
 * device: there is no radio here; it reports to the registered callback what a test or a run
 * feeds it (a pen found, the link state, a tap with the pen's JSON message).
 */
package sdk.dk.sw.swblesdk.swcontrol;

import android.content.Context;

import sdk.dk.sw.swblesdk.swsdk.SWCallBack;

public class SWApi {

    private static SWApi instance;
    private SWCallBack callback;
    private boolean gattState;

    public static synchronized SWApi getInstance(Context context, String key, boolean debug) {
        if (instance == null) {
            instance = new SWApi();
        }
        return instance;
    }

    /** The instance the app holds, or null before the app asked for one. */
    public static synchronized SWApi current() {
        return instance;
    }

    public void registerBLEMessage(SWCallBack callback) {
        this.callback = callback;
    }

    public void unregisterBLE() {
        callback = null;
        synchronized (SWApi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public boolean isRegistered() {
        return callback != null;
    }

    /** A pen was found nearby: its name, MAC and connected link are reported. */
    public void feedPen(String name, String mac) {
        if (callback == null) {
            return;
        }
        callback.onDeviceName(name);
        callback.onMsg(mac);
        callback.onMacAddress(mac);
        gattState = true;
        callback.onGattStatus(true);
    }

    /** Whether the link to the pen is up. */
    public boolean getGattState() {
        return gattState;
    }

    /** Closes the link to the pen and reports it to the callback. */
    public void disconnect() {
        if (!gattState) {
            return;
        }
        gattState = false;
        if (callback != null) {
            callback.onGattStatus(false);
        }
    }

    /** The pen touched a printed code; message is the JSON the pen sends with it. */
    public void feedTap(int oid, String message) {
        if (callback != null) {
            callback.onOIDcode(oid, message);
        }
    }
}
