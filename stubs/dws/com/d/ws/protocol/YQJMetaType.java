/*
 * Stand-in for the com.d.ws push client library (not served): a small WebSocket client (OkHttp) of
 * the stand-in server's push endpoint, written from its callers. Frames are YQJPackage binaries.
 */
package com.d.ws.protocol;

import com.d.ws.model.thrift.YQJ_MS_Pkg_Meta_Types;

/** A set of meta flags, one bit each. */
public class YQJMetaType {
    public byte value;

    public static YQJMetaType build() {
        return new YQJMetaType();
    }

    public YQJMetaType addMeta(YQJ_MS_Pkg_Meta_Types meta) {
        value |= (byte) meta.getValue();
        return this;
    }
}
