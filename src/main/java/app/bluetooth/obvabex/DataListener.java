package app.bluetooth.obvabex;

/**
 * Receives the frames the pen's native layer decodes (KwNative.onCallback).
 */
public interface DataListener {

    void onData(int frameType, byte[] packet);
}
