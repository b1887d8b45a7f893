/*
 * Stand-in for the com.d.ws push client library (not served): a small WebSocket client (OkHttp) of
 * the stand-in server's push endpoint, written from its callers. Frames are YQJPackage binaries.
 */
package com.d.ws.model.thrift;

/** Meta flags of a package. */
public enum YQJ_MS_Pkg_Meta_Types {
    Compressed(1), ToAPP(2), FromAndroid(4);

    private final int value;

    YQJ_MS_Pkg_Meta_Types(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
