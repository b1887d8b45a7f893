/*
 * Stand-in for the SW BLE reading-pen SDK (vendor library, not served): the callback the SDK
 * reports the pen's events to.
 */
package sdk.dk.sw.swblesdk.swsdk;

public interface SWCallBack {

    void onGattStatus(boolean status);

    void onDeviceName(String deviceName);

    void onMsg(String message);

    void onOIDcode(int oidCode, String oidCb);

    void onMacAddress(String macAddress);
}
