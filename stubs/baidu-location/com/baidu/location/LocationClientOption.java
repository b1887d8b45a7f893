/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served): a device service that
 * cannot be had here. The client answers each start with a result of type TypeServerError (no
 * fix), so the callers go to their "could not locate, choose a city" state.
 */
package com.baidu.location;

/** Settings of a location request (kept, not used: there is no location service). */
public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setScanSpan(int millis) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setTimeOut(int millis) {
    }
}
