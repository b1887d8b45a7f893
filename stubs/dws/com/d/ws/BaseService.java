/*
 * Stand-in for the com.d.ws push client library (not served): a small WebSocket client (OkHttp) of
 * the stand-in server's push endpoint, written from its callers. Frames are YQJPackage binaries.
 */
package com.d.ws;

import android.app.Service;

/** Base of the push services. */
public abstract class BaseService extends Service {
}
