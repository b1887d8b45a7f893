// Stand-in for CameraX 1.0.0-alpha (androidx.camera:camera-core alpha, not served by any registry).
// The camera is a device: this stand-in opens none; it keeps the configuration the app sets.
package androidx.camera.core;

public final class ImageCaptureConfig {
    ImageCapture.CaptureMode captureMode = ImageCapture.CaptureMode.MIN_LATENCY;
    FlashMode flashMode = FlashMode.OFF;

    public static final class Builder {
        private final ImageCaptureConfig config = new ImageCaptureConfig();

        public Builder setCaptureMode(ImageCapture.CaptureMode mode) {
            config.captureMode = mode;
            return this;
        }

        public Builder setFlashMode(FlashMode mode) {
            config.flashMode = mode;
            return this;
        }

        public ImageCaptureConfig build() {
            return config;
        }
    }
}
