/*
 * Stand-in for the com.d.ws push client library (not served): a small WebSocket client (OkHttp) of
 * the stand-in server's push endpoint, written from its callers. Frames are YQJPackage binaries.
 */
package com.d.ws.protocol;

import java.io.Serializable;

/** Where a client connects: host (ws address) + method ("/app/<session>"), as user mFromId. */
public class YQJUri implements Serializable {
    private static final long serialVersionUID = 1L;
    public String mHost;
    public String mMethod;
    public String mFromId;

    public boolean isValid() {
        return mHost != null && mHost.length() > 0 && mMethod != null && mFromId != null && mFromId.length() > 0;
    }

    public String toUrl() {
        String host = mHost.contains("://") ? mHost : "ws://" + mHost;
        if (host.endsWith("/") && mMethod.startsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + mMethod;
    }
}
