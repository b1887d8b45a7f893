/*
 * Stand-in for ExoPlayer r2.1 (com.google.android.exoplayer2, not served): the chosen tracks (not told apart here).
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
