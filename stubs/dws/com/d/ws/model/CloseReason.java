/*
 * Stand-in for the com.d.ws push client library (not served): a small WebSocket client (OkHttp) of
 * the stand-in server's push endpoint, written from its callers. Frames are YQJPackage binaries.
 */
package com.d.ws.model;

import com.d.ws.protocol.YQJPackage;

/** Why the server closed: status 1 = link broken, 2 = the user logged in elsewhere (head pkgId = that login time). */
public class CloseReason {
    public int status;
    public String text;
    public YQJPackage reasonFrame;

    public CloseReason(int status, String text, YQJPackage reasonFrame) {
        this.status = status;
        this.text = text;
        this.reasonFrame = reasonFrame;
    }
}
