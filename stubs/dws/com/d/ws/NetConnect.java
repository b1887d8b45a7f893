/*
 * Stand-in for the com.d.ws push client library (not served): a small WebSocket client (OkHttp) of
 * the stand-in server's push endpoint, written from its callers. Frames are YQJPackage binaries.
 */
package com.d.ws;

import android.content.Context;

import com.d.ws.engine.NetEngine;
import com.d.ws.model.KeyValuePair;
import com.d.ws.model.NetHandler;
import com.d.ws.protocol.YQJHead;
import com.d.ws.protocol.YQJUri;

import java.util.List;

/** A push connection for one client uri: ws://host + method. */
public class NetConnect {
    private final NetEngine engine;

    private NetConnect(NetEngine engine) {
        this.engine = engine;
    }

    public static NetConnect create(Context context, YQJUri uri, NetHandler handler) {
        return new NetConnect(new NetEngine(uri.toUrl(), handler));
    }

    public void setHeader(List<KeyValuePair<String, String>> headers) {
        engine.setHeaders(headers);
    }

    public NetEngine getNetEngine() {
        return engine;
    }

    public void connect() {
        engine.open();
    }

    public void reconnect() {
        engine.close();
        engine.open();
    }

    public boolean send(YQJHead head, byte[] data) {
        return engine.send(head, data);
    }

    public void destroy() {
        engine.close();
    }
}
