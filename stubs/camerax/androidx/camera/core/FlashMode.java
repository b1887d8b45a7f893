// Stand-in for CameraX 1.0.0-alpha (androidx.camera:camera-core alpha, not served by any registry).
// The camera is a device: this stand-in opens none; it keeps the configuration the app sets.
package androidx.camera.core;

public enum FlashMode { AUTO, ON, OFF }
