/*
 * Stand-in for the com.d.ws push client library (not served): a small WebSocket client (OkHttp) of
 * the stand-in server's push endpoint, written from its callers. Frames are YQJPackage binaries.
 */
package com.d.ws.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0;
    }
}
