/*
 * Stand-in for the com.d.ws push client library (not served): a small WebSocket client (OkHttp) of
 * the stand-in server's push endpoint, written from its callers. Frames are YQJPackage binaries.
 */
package com.d.ws.sender;

import com.d.ws.NetConnect;

/** Sends one kind of request over a connection as user fromId. */
public abstract class Sender {
    protected final NetConnect connect;
    protected String fromId;

    public Sender(NetConnect connect) {
        this.connect = connect;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public abstract boolean send();
}
