// Stand-in for CameraX 1.0.0-alpha (androidx.camera:camera-core alpha, not served by any registry).
// The camera is a device: this stand-in opens none; it keeps the configuration the app sets.
package androidx.camera.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public final class CameraX {
    public enum LensFacing { FRONT, BACK }

    private CameraX() {
    }

    /** Binds the use cases to the owner's lifecycle; they are unbound when it is destroyed. */
    public static void bindToLifecycle(LifecycleOwner owner, final UseCase... useCases) {
        for (UseCase useCase : useCases) {
            if (useCase != null) {
                useCase.bound = true;
                if (useCase instanceof Preview) {
                    ((Preview) useCase).handOutput();
                }
            }
        }
        owner.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                for (UseCase useCase : useCases) {
                    if (useCase != null) {
                        useCase.bound = false;
                    }
                }
            }
        });
    }
}
