/*
 * Stand-in for the com.d.ws push client library (not served): a small WebSocket client (OkHttp) of
 * the stand-in server's push endpoint, written from its callers. Frames are YQJPackage binaries.
 */
package com.d.ws.engine;

public class NetEngineStatus {
    public static final int IDLE = 0;
    public static final int CONNECTING = 1;
    public static final int CLOSED = 2;
    public static final int WORKING = 4096;

    public volatile int status = IDLE;

    public int getStatus() {
        return status;
    }

    public boolean isWorking() {
        return status == WORKING;
    }

    public boolean isConnecting() {
        return status == CONNECTING;
    }
}
