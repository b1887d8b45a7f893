// Stand-in for CameraX 1.0.0-alpha (androidx.camera:camera-core alpha, not served by any registry).
// The camera is a device: this stand-in opens none; it keeps the configuration the app sets.
package androidx.camera.core;

import android.util.Size;

public final class PreviewConfig {
    CameraX.LensFacing lensFacing = CameraX.LensFacing.BACK;
    Size targetResolution;
    int targetRotation;

    public static final class Builder {
        private final PreviewConfig config = new PreviewConfig();

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            config.lensFacing = lensFacing;
            return this;
        }

        public Builder setTargetResolution(Size size) {
            config.targetResolution = size;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            config.targetRotation = rotation;
            return this;
        }

        public PreviewConfig build() {
            return config;
        }
    }
}
