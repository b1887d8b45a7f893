/*
 * Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer2, not served): makes the MediaPlayer-backed player.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * Always builds the MediaPlayer-backed player from the application context alone; the track
 * selector, load control, DRM manager and extension mode are ignored, while ExoPlayer builds its
 * renderers, track selection and buffering from them.
 */
public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector,
                                                    DefaultLoadControl loadControl, Object drmSessionManager,
                                                    int extensionRendererMode) {
        return new SimpleExoPlayer(context.getApplicationContext());
    }
}
