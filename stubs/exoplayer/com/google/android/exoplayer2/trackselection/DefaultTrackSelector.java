/*
 * Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer2, not served): the track selector given to the player.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
