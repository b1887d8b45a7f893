/*
 * Stand-in for the com.d.ws push client library (not served): a small WebSocket client (OkHttp) of
 * the stand-in server's push endpoint, written from its callers. Frames are YQJPackage binaries.
 */
package com.d.ws.model.thrift;

/** Packs main, business and sub type into one int: main << 16 | business << 8 | sub. */
public final class SysPkgTypeRelay {
    /** client asks the server for the messages queued while it was away */
    public static final int CSRequestOfflinePkg = convertToInt((byte) 1, (byte) 0, (byte) 1);

    private SysPkgTypeRelay() {
    }

    public static int convertToInt(byte main, byte business, byte sub) {
        return (main & 0xff) << 16 | (business & 0xff) << 8 | (sub & 0xff);
    }
}
