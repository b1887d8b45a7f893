/*
 * Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer2, not served): track choice.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
