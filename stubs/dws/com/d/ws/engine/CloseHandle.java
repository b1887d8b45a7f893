/*
 * Stand-in for the com.d.ws push client library (not served): a small WebSocket client (OkHttp) of
 * the stand-in server's push endpoint, written from its callers. Frames are YQJPackage binaries.
 */
package com.d.ws.engine;

import android.content.Context;
import android.content.SharedPreferences;

import com.d.ws.model.CloseReason;

/** What to do when the connection closes with a given status. */
public abstract class CloseHandle {
    protected Context context;
    protected SharedPreferences preferences;

    public CloseHandle(Context context) {
        this.context = context;
    }

    public void setSharedPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public abstract void handle(int status, CloseReason reason);
}
