/*
 * Stand-in for the com.d.ws push client library (not served): a small WebSocket client (OkHttp) of
 * the stand-in server's push endpoint, written from its callers. Frames are YQJPackage binaries.
 */
package com.d.ws.model;

import com.d.ws.engine.NetEngineStatus;
import com.d.ws.protocol.YQJPackage;

/** Connection events. Both close forms are called: the status with the reason frame, and with its text. */
public abstract class NetHandler {
    public void onOpen(NetEngineStatus status) {
    }

    public void onClose(int status, CloseReason reason) {
    }

    public void onClose(int status, String reason) {
    }

    public void onBinaryMessage(NetEngineStatus status, YQJPackage pkg) {
    }
}
