/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served): a device service that
 * cannot be had here. The client answers each start with a result of type TypeServerError (no
 * fix), so the callers go to their "could not locate, choose a city" state.
 */
package com.baidu.location;

/** One location result. */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType = TypeServerError;
    private String province;
    private String city;
    private String addrStr;

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
