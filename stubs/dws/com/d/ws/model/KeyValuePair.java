/*
 * Stand-in for the com.d.ws push client library (not served): a small WebSocket client (OkHttp) of
 * the stand-in server's push endpoint, written from its callers. Frames are YQJPackage binaries.
 */
package com.d.ws.model;

/** A handshake header. */
public class KeyValuePair<K, V> {
    public K key;
    public V value;

    public KeyValuePair(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
