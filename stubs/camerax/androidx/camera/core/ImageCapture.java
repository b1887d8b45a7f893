// Stand-in for CameraX 1.0.0-alpha (androidx.camera:camera-core alpha, not served by any registry).
// The camera is a device: this stand-in opens none; it keeps the configuration the app sets.
package androidx.camera.core;

import android.util.Rational;

public class ImageCapture extends UseCase {
    public enum CaptureMode { MIN_LATENCY, MAX_QUALITY }

    private final ImageCaptureConfig config;
    private Rational targetAspectRatio;

    public ImageCapture(ImageCaptureConfig config) {
        this.config = config;
    }

    public void setTargetAspectRatio(Rational ratio) {
        this.targetAspectRatio = ratio;
    }
}
