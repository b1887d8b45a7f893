/*
 * Stand-in for the com.d.ws push client library (not served): a small WebSocket client (OkHttp) of
 * the stand-in server's push endpoint, written from its callers. Frames are YQJPackage binaries.
 */
package com.d.ws.model.thrift;

/** Payload kinds of a package. */
public enum YQJ_MS_Pkg_Data_Types {
    None(0), Json(1);

    private final int value;

    YQJ_MS_Pkg_Data_Types(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
