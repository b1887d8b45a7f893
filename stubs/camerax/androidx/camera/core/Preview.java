// Stand-in for CameraX 1.0.0-alpha (androidx.camera:camera-core alpha, not served by any registry).
// The camera is a device: this stand-in opens none; it keeps the configuration the app sets and hands
// a bound preview its output.
package androidx.camera.core;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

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

    public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
        this.listener = listener;
    }

    /** Bound: the listener gets the preview's output on the main thread, a texture that no camera frames reach without a device. */
    void handOutput() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bound && listener != null) {
                    listener.onUpdated(new PreviewOutput(new SurfaceTexture(0)));
                }
            }
        });
    }

    public void enableTorch(boolean torch) {
        this.torch = torch;
    }

    public boolean isTorchOn() {
        return torch;
    }
}
