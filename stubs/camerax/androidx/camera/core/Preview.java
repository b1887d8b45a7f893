// Stand-in for CameraX 1.0.0-alpha (androidx.camera:camera-core alpha, not served by any registry).
// The camera is a device: this stand-in opens none; it keeps the configuration the app sets.
package androidx.camera.core;

import android.graphics.SurfaceTexture;

public class Preview extends UseCase {
    public interface OnPreviewOutputUpdateListener {
        void onUpdated(PreviewOutput output);
    }

    public static final class PreviewOutput {
        private final SurfaceTexture surfaceTexture;

        PreviewOutput(SurfaceTexture surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
        }

        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }
    }

    private final PreviewConfig config;
    private OnPreviewOutputUpdateListener listener;
    private boolean torch;

    public Preview(PreviewConfig config) {
        this.config = config;
    }

    /** No camera frames come without a device, so the listener is only kept. */
    public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
        this.listener = listener;
    }

    public void enableTorch(boolean torch) {
        this.torch = torch;
    }

    public boolean isTorchOn() {
        return torch;
    }
}
