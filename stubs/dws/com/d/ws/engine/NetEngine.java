/*
 * Stand-in for the com.d.ws push client library (not served): a small WebSocket client (OkHttp) of
 * the stand-in server's push endpoint, written from its callers. Frames are YQJPackage binaries.
 */
package com.d.ws.engine;

import com.d.ws.model.CloseReason;
import com.d.ws.model.KeyValuePair;
import com.d.ws.model.NetHandler;
import com.d.ws.protocol.YQJHead;
import com.d.ws.protocol.YQJPackage;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/** One WebSocket to url; close codes 4000+n from the server mean status n (2: logged in elsewhere). */
public class NetEngine {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.MILLISECONDS).pingInterval(30, TimeUnit.SECONDS).build();

    private final String url;
    private final NetHandler handler;
    private final NetEngineStatus engineStatus = new NetEngineStatus();
    private List<KeyValuePair<String, String>> headers;
    private WebSocket socket;
    private boolean destroyed;

    public NetEngine(String url, NetHandler handler) {
        this.url = url;
        this.handler = handler;
    }

    public void setHeaders(List<KeyValuePair<String, String>> headers) {
        this.headers = headers;
    }

    public NetEngineStatus getEngineStatus() {
        return engineStatus;
    }

    public boolean isReady() {
        return engineStatus.isWorking() && socket != null;
    }

    public synchronized void open() {
        destroyed = false;
        engineStatus.status = NetEngineStatus.CONNECTING;
        Request.Builder b = new Request.Builder().url(url);
        if (headers != null) {
            for (KeyValuePair<String, String> h : headers) {
                if (h.key != null && h.value != null) {
                    b.addHeader(h.key, h.value);
                }
            }
        }
        socket = CLIENT.newWebSocket(b.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                engineStatus.status = NetEngineStatus.WORKING;
                handler.onOpen(engineStatus);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                YQJPackage pkg = YQJPackage.decode(bytes.toByteArray());
                if (pkg != null) {
                    handler.onBinaryMessage(engineStatus, pkg);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                closed(code >= 4000 ? code - 4000 : 1, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                closed(1, String.valueOf(t));
            }
        });
    }

    private void closed(int status, String reason) {
        boolean quiet;
        synchronized (this) {
            engineStatus.status = NetEngineStatus.CLOSED;
            socket = null;
            quiet = destroyed;
        }
        if (quiet) {
            return;
        }
        YQJHead head = new YQJHead();
        try {
            head.setPkgId(Long.parseLong(reason));
        } catch (NumberFormatException e) {
            head.setPkgId(System.currentTimeMillis());
        }
        YQJPackage frame = new YQJPackage(head, null);
        handler.onClose(status, new CloseReason(status, reason, frame));
        handler.onClose(status, reason);
    }

    public synchronized boolean send(YQJHead head, byte[] data) {
        return socket != null && socket.send(ByteString.of(new YQJPackage(head, data).encode()));
    }

    public synchronized void close() {
        destroyed = true;
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
        }
        engineStatus.status = NetEngineStatus.CLOSED;
    }
}
