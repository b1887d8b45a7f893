/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served): a device service that
 * cannot be had here. The client answers each start with a result of type TypeServerError (no
 * fix), so the callers go to their "could not locate, choose a city" state.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
